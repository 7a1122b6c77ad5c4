/*
 * Plain stand-in for the app's server (the real one commands devices and cannot be had): its file
 * port, for runs and tests on this machine. Files live in one folder of the stand-in's own.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP on port 7001: {@code GET /getfile?file=<path>} serves a file of the folder, and
 * {@code POST /uploadfile?file=<path>} stores the request body there. The body may be the raw file
 * or a multipart/form-data form, of which the first file part is kept. Paths that leave the folder
 * are refused. {@code /camera/<command>} is passed on to the cameras (CameraSDK's requests).
 */
class HttpFiles {
    /** Answers GET/POST /camera/<command>: passes it on to the camera it names (see StandInServer). */
    interface Cameras {
        String answer(String command, Map<String, String> params);
    }

    private final File root;
    private HttpServer server;
    private Cameras cameras;

    HttpFiles(File root) {
        this.root = root;
    }

    File root() {
        return root;
    }

    void start(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/getfile", this::getFile);
        server.createContext("/uploadfile", this::uploadFile);
        server.createContext("/camera/", this::camera);
        server.start();
    }

    void setCameras(Cameras cameras) {
        this.cameras = cameras;
    }

    /** The command is the path after /camera/; its fields are the query's and a form body's. */
    private void camera(HttpExchange ex) throws IOException {
        String command = ex.getRequestURI().getPath().substring("/camera/".length());
        Map<String, String> params = new LinkedHashMap<>();
        fields(ex.getRequestURI().getRawQuery(), params);
        try (InputStream in = ex.getRequestBody()) {
            fields(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
        }
        reply(ex, 200, cameras == null ? "{\"code\":202}" : cameras.answer(command, params));
    }

    private static void fields(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The file named by a path relative to the folder, or null when it would lie outside. */
    File resolve(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        try {
            File base = root.getCanonicalFile();
            File file = new File(base, name).getCanonicalFile();
            return file.getPath().startsWith(base.getPath() + File.separator) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** md5 (lower-case hex) of a stored file, "" when there is none. */
    String md5(String name) {
        File file = resolve(name);
        if (file == null || !file.isFile()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static String fileParam(HttpExchange ex) {
        String query = ex.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith("file=")) {
                return URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private void getFile(HttpExchange ex) throws IOException {
        File file = resolve(fileParam(ex));
        if (!"GET".equalsIgnoreCase(ex.getRequestMethod()) || file == null || !file.isFile()) {
            reply(ex, 404, "{\"result\":\"not found\"}");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, file.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private void uploadFile(HttpExchange ex) throws IOException {
        File file = resolve(fileParam(ex));
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod()) || file == null) {
            reply(ex, 400, "{\"result\":\"bad request\"}");
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            body = firstFilePart(body, type);
            if (body == null) {
                reply(ex, 400, "{\"result\":\"no file part\"}");
                return;
            }
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
        reply(ex, 200, "{\"result\":\"0\"}");
    }

    /** The content of the first part with a filename, else of the first part; null if none. */
    static byte[] firstFilePart(byte[] body, String contentType) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] first = null;
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int headerStart = pos + delimiter.length;
            if (headerStart + 1 < body.length && body[headerStart] == '-' && body[headerStart + 1] == '-') {
                break;  // closing delimiter
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0) {
                break;
            }
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.ISO_8859_1);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next);
            if (headers.toLowerCase().contains("filename=")) {
                return content;
            }
            if (first == null) {
                first = content;
            }
            pos = next + 2;
        }
        return first;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
