/*
 * Plain stand-in for the app's server: the real one commands devices and cannot be had. It keeps
 * everything in memory and is for runs and tests on this machine only (loopback). It answers every
 * request the app's WebCallSDK sends from what earlier requests stored, pushes the change events the
 * app's HomeManager applies, and relays call signalling between connected clients.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvilio.sdk.rtc.ErrorCode;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import standin.camera.CameraStandIn;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Websocket on ws://host:7000/webcall (JSON frames with "type"; a reply's type is the request's
 * type + "Rsp" and its "result" one of ErrorCode's strings), files over HTTP on host:7001 (see
 * HttpFiles). Start it with {@link #start(String)} or run {@link #main(String[])}.
 */
public class StandInServer {
    public static final int WS_PORT = 7000;
    public static final int HTTP_PORT = 7001;

    /** Types passed unchanged to the client(s) named by "to". */
    private static final Set<String> RELAYED = new HashSet<>(Arrays.asList(
            "ring", "ringaccept", "ringreject", "ringreceive", "ringcheck", "busy", "bye", "signout",
            "offer", "answer", "candidate", "multicandidate", "opencamera", "closecamera",
            "getvideo", "ptz", "getlat", "getlats", "getlatrsp", "getlatsrsp"));

    /** One websocket connection: the user logged in on it, and the ids it sent signalling from. */
    private static class Session {
        String phone;
        final Set<String> ids = new HashSet<>();
    }

    private final String host;
    private final Store store = new Store();
    private final HttpFiles files;
    private final Ws ws;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final Map<WebSocket, Session> sessions = new LinkedHashMap<>();
    /** Cameras the server reaches, by deviceId lower case (the real ones connect to it themselves). */
    private final Map<String, CameraStandIn> cameras = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long minuteMillis = 60_000L;
    private String apkName = "";

    /** Made by {@link #start(Maker, String, File)}; a subclass's constructor hands its arguments on. */
    protected StandInServer(String host, File dir) {
        this.host = host;
        this.files = new HttpFiles(dir);
        this.files.setCameras(this::cameraAnswer);
        this.ws = new Ws(new InetSocketAddress(host, WS_PORT));
    }

    /** Starts on host (127.0.0.1 when null) with a new temporary folder for files. */
    public static StandInServer start(String host) throws Exception {
        return start(host, null);
    }

    /** Starts on host with files kept in dir (a new temporary folder when null). */
    public static StandInServer start(String host, File dir) throws Exception {
        return start(StandInServer::new, host, dir);
    }

    /** How a server (or a subclass of it) is made from its host and folder. */
    public interface Maker {
        StandInServer make(String host, File dir);
    }

    /** Starts the server that make makes, as {@link #start(String, File)} does. */
    public static StandInServer start(Maker make, String host, File dir) throws Exception {
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1";
        }
        if (dir == null) {
            dir = Files.createTempDirectory("standin-server").toFile();
        }
        new File(dir, "picture").mkdirs();
        StandInServer server = make.make(host, dir);
        server.files.start(host, HTTP_PORT);
        server.ws.setReuseAddr(true);
        server.ws.start();
        if (!server.ws.started.await(10, TimeUnit.SECONDS) || server.ws.startError != null) {
            server.stop();
            throw new IOException("websocket did not start on " + host + ":" + WS_PORT, server.ws.startError);
        }
        server.timer.scheduleWithFixedDelay(server::pushWaitingFrames, 100, 100, TimeUnit.MILLISECONDS);
        return server;
    }

    public void stop() {
        timer.shutdownNow();
        files.stop();
        try {
            ws.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Java-WebSocket's server can lose a write asked for while its selector thread ends an earlier
     * write on the same connection (that write sets the connection back to read-only after finding
     * nothing more to send): the frame then waits for the next frame sent on that connection. Frames
     * left waiting are pushed on.
     */
    private void pushWaitingFrames() {
        for (WebSocket conn : ws.getConnections()) {
            if (conn.hasBufferedData()) {
                ws.onWriteDemand(conn);
            }
        }
    }

    public String getHost() {
        return host;
    }

    /** The folder the HTTP port serves (picture/, apk/). */
    public File getFileDir() {
        return files.root();
    }

    // ---- helpers for tests: state the app has no request for ----

    /** The last SMS code sent to phone and not yet used, or null. */
    public synchronized String lastSmsCode(String phone) {
        return store.smsCodes.get(Store.key(phone));
    }

    /** Whether a connection is logged in as the user with this phone (logout ends it). */
    public synchronized boolean isLoggedIn(String phone) {
        return online().contains(Store.key(phone));
    }

    /** Whether the room of this name in the home of this name holds the device. */
    public synchronized boolean isInRoom(String homeName, String room, String deviceId) {
        Store.Home home = store.findHome(homeName);
        Store.Room r = home == null ? null : Store.findRoom(home, room);
        return r != null && r.deviceIds.contains(Store.key(deviceId));
    }

    /** Tests only: how long one minute of a device's delay (updateDeviceDp's delayMinute) lasts. */
    public synchronized void setMinuteMillis(long millis) {
        minuteMillis = millis;
    }

    /** Adds a message for the user with this phone, dated now. */
    public synchronized void addMessage(String phone, String title, String message) {
        Store.Message m = new Store.Message();
        m.id = store.newId();
        m.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        m.title = title;
        m.message = message;
        store.messages.computeIfAbsent(Store.key(phone), k -> new ArrayList<>()).add(0, m);
    }

    /** Offers this apk on getVersion: it is copied to apk/ and its file name is the version. */
    public synchronized void setApk(File apk) throws IOException {
        File target = new File(files.root(), "apk" + File.separator + apk.getName());
        target.getParentFile().mkdirs();
        Files.copy(apk.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        apkName = apk.getName();
    }

    /** Sets the SIM balance (in cents, as the app reads it) and number of the device with this iccid. */
    public synchronized void setSimCharge(String iccid, int amount, String msisdn) {
        Store.Sim sim = store.sims.computeIfAbsent(Store.key(iccid), k -> new Store.Sim());
        sim.amount = amount;
        sim.msisdn = msisdn == null ? "" : msisdn;
    }

    /** Marks a bound device on- or offline and pushes deviceChange "updateOnline". */
    public synchronized void setDeviceOnline(String deviceId, boolean online) {
        Store.Device d = store.findDevice(deviceId);
        if (d != null) {
            d.online = online;
            pushDeviceChange(d, "updateOnline");
        }
    }

    /**
     * A device given the home's Wi-Fi in its hotspot mode (standin.device.HotspotDevice) comes onto
     * the network and registers itself in the home named by the setWifi request's homeId: it is
     * bound there, with its model's datapoints, and every member gets infoChange.
     */
    public synchronized void deviceJoins(String homeName, String deviceId, String model) {
        Store.Home home = store.findHome(homeName);
        if (home == null || store.findDevice(deviceId) != null) {
            return;
        }
        Store.Device d = new Store.Device();
        d.id = store.newId();
        d.deviceId = deviceId;
        d.model = model;
        d.name = model;
        d.home = home;
        d.dps = Store.modelDps(model);
        store.devices.put(Store.key(deviceId), d);
        pushInfoChange(home.members, null);
    }

    /** A recording a device keeps, named like the app expects: x_YYYY_MM_DD_hh_mm_ss.ext. */
    public synchronized void addWarnFile(String deviceId, String file) {
        store.warnFiles.computeIfAbsent(Store.key(deviceId), k -> new ArrayList<>()).add(file);
    }

    /** A camera a device found on its network, as getRtsp lists it. */
    public synchronized void addCameraUrl(String deviceId, String url, String service) {
        JSONObject camera = new JSONObject(true);
        camera.put("url", url);
        camera.put("device_service", service);
        store.cameraUrls.computeIfAbsent(Store.key(deviceId), k -> new JSONArray()).add(camera);
    }

    /** A camera (WF_CA_RTC) with this device id that the server reaches: CameraSDK's requests go to it. */
    public synchronized CameraStandIn addCamera(String deviceId) {
        CameraStandIn camera = new CameraStandIn(deviceId, host);
        cameras.put(Store.key(deviceId), camera);
        return camera;
    }

    /** A camera request passed on to the camera named by deviceId; none: it reads as offline (202). */
    private String cameraAnswer(String command, Map<String, String> params) {
        CameraStandIn camera;
        synchronized (this) {
            camera = cameras.get(Store.key(params.get("deviceId")));
        }
        return camera == null ? "{\"code\":202}" : camera.answer(command, params).toJSONString();
    }

    // ---- websocket ----

    private class Ws extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception startError;

        Ws(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            if (!handshake.getResourceDescriptor().startsWith("/webcall")) {
                conn.close(1008, "unknown path");
                return;
            }
            synchronized (StandInServer.this) {
                sessions.put(conn, new Session());
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            synchronized (StandInServer.this) {
                Session session = sessions.remove(conn);
                if (session != null && session.phone != null) {
                    wentOffline(session.phone);
                }
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            handle(conn, message);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                startError = ex;
                started.countDown();
            } else {
                System.err.println("stand-in server: " + ex);
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    private synchronized void handle(WebSocket conn, String text) {
        Session session = sessions.get(conn);
        if (session == null) {
            return;
        }
        JSONObject req;
        try {
            req = JSON.parseObject(text);
        } catch (Exception e) {
            System.err.println("stand-in server: not JSON: " + text);
            return;
        }
        String type = req.getString("type");
        if (type == null) {
            return;
        }
        String lower = type.toLowerCase();
        if (RELAYED.contains(lower)) {
            relay(conn, session, req, text);
            return;
        }
        JSONObject rsp = answer(conn, session, req, lower);
        if (rsp != null) {
            send(conn, rsp);
        }
    }

    private static JSONObject rsp(JSONObject req, String result) {
        JSONObject o = new JSONObject(true);
        o.put("type", req.getString("type") + "Rsp");
        o.put("result", result);
        return o;
    }

    private void send(WebSocket conn, JSONObject o) {
        if (conn.isOpen()) {
            conn.send(o.toJSONString());
        }
    }

    /** The reply to one request, after applying it; null for requests that get none. */
    private JSONObject answer(WebSocket conn, Session session, JSONObject req, String type) {
        String ok = ErrorCode.ERROR_CODE_SUCC;
        switch (type) {
            case "hr":
                return rsp(req, ok);
            case "getsmscode": {
                String phone = req.getString("phone");
                String code = String.format("%06d", random.nextInt(1_000_000));
                store.smsCodes.put(Store.key(phone), code);
                System.out.println("SMS code for " + phone + ": " + code);
                return rsp(req, ok);
            }
            case "register": {
                String phone = str(req, "phone"), email = str(req, "email");
                if (store.users.containsKey(Store.key(phone))) {
                    return rsp(req, ErrorCode.ERROR_CODE_PHONE_ISEXIT);
                }
                if (!email.isEmpty() && store.findUser(email) != null) {
                    return rsp(req, ErrorCode.ERROR_CODE_EMAIL_ISEXIT);
                }
                if (!codeMatches(phone, req.getString("code"))) {
                    return rsp(req, ErrorCode.ERROR_CODE_SMS_CODE);
                }
                Store.User user = new Store.User();
                user.id = store.newId();
                user.phone = phone;
                user.email = email;
                user.name = str(req, "name");
                user.password = str(req, "password");
                store.users.put(Store.key(phone), user);
                String homeName = str(req, "homeId");
                store.homeOrCreate(homeName.isEmpty() ? phone : homeName, user);
                return rsp(req, ok);
            }
            case "checkuserexist":
                return rsp(req, store.findUser(req.getString("phone")) != null ? ok : ErrorCode.ERROR_CODE_USER_NOT_EXIT);
            case "login": {
                Store.User user = store.findUser(req.getString("phone"));
                if (user == null) {
                    return rsp(req, ErrorCode.ERROR_CODE_USER_NOT_EXIT);
                }
                if (!user.password.equals(str(req, "password"))) {
                    return rsp(req, ErrorCode.ERROR_CODE_USER_PASSWORD);
                }
                if (session.phone != null && !session.phone.equals(user.phone)) {
                    String before = session.phone;
                    session.phone = null;
                    wentOffline(before);
                }
                boolean wasOnline = online().contains(Store.key(user.phone));
                session.phone = user.phone;
                JSONObject o = rsp(req, ok);
                o.put("token", UUID.randomUUID().toString());
                o.putAll(payload(user));
                send(conn, o);
                if (!wasOnline) {
                    pushUserChange(user, "updateOnline", true);
                }
                return null;
            }
            case "logout": {
                if (session.phone != null) {
                    String phone = session.phone;
                    session.phone = null;
                    wentOffline(phone);
                }
                return rsp(req, ok);
            }
            case "forgetpassword": {
                Store.User user = store.findUser(req.getString("phone"));
                if (user == null) {
                    return rsp(req, ErrorCode.ERROR_CODE_USER_NOT_EXIT);
                }
                if (!codeMatches(user.phone, req.getString("code"))) {
                    return rsp(req, ErrorCode.ERROR_CODE_SMS_CODE);
                }
                user.password = str(req, "password");
                return rsp(req, ok);
            }
            case "changepassword": {
                Store.User user = store.findUser(req.getString("phone"));
                if (user == null) {
                    return rsp(req, ErrorCode.ERROR_CODE_USER_NOT_EXIT);
                }
                user.password = str(req, "password");
                return rsp(req, ok);
            }
            case "updateuser": {
                Store.User user = store.findUser(req.getString("phone"));
                if (user == null) {
                    return rsp(req, ErrorCode.ERROR_CODE_USER_NOT_EXIT);
                }
                String email = str(req, "email");
                Store.User other = email.isEmpty() ? null : store.findUser(email);
                if (other != null && other != user) {
                    return rsp(req, ErrorCode.ERROR_CODE_EMAIL_ISEXIT);
                }
                user.email = email;
                user.name = str(req, "name");
                user.identity = str(req, "identity");
                pushUserChange(user, "update", online().contains(Store.key(user.phone)));
                return rsp(req, ok);
            }
            case "deleteuser":
                return deleteUser(conn, req);
            case "addusertohome":
            case "deleteuserfromhome":
                return membership(conn, session, req, type.equals("addusertohome"));
            case "addroom":
            case "updateroomname":
            case "deleteroom":
                return rooms(conn, req, type);
            case "adddevice":
                return addDevice(conn, session, req);
            case "deletedevice":
            case "updatedevicename":
            case "updatedevicedp":
            case "updatedevicedpname":
            case "updatedevicelowpower":
            case "adddevicedp":
            case "deletedevicedp":
            case "getdevicestate":
                return device(conn, req, type);
            case "getqrcode": {
                JSONObject o = rsp(req, ok);
                Map<String, JSONObject> history = store.boundHistory.get(Store.key(req.getString("phone")));
                o.put("qrcode", history == null ? new JSONArray() : new JSONArray(new ArrayList<>(history.values())));
                return o;
            }
            case "addscene":
            case "updatescene":
            case "deletescene":
            case "enablescene":
            case "execscene":
                return scene(conn, req, type);
            case "getmessage": {
                String time = str(req, "time");
                JSONArray data = new JSONArray();
                for (Store.Message m : store.messages.getOrDefault(Store.key(req.getString("homeId")), new ArrayList<>())) {
                    if (time.isEmpty() || m.date.compareTo(time) > 0) {
                        JSONObject o = new JSONObject(true);
                        o.put("id", m.id);
                        o.put("date", m.date);
                        o.put("title", m.title);
                        o.put("message", m.message);
                        data.add(o);
                    }
                }
                JSONObject o = rsp(req, ok);
                o.put("data", data);
                return o;
            }
            case "deletemessage":
                store.messages.remove(Store.key(req.getString("homeId")));
                return rsp(req, ok);
            case "getwarn": {
                JSONArray list = new JSONArray();
                for (String file : store.warnFiles.getOrDefault(Store.key(req.getString("to")), new ArrayList<>())) {
                    JSONObject f = new JSONObject(true);
                    f.put("file", file);
                    list.add(f);
                }
                JSONObject o = rsp(req, ok);
                o.put("files", list.toJSONString());
                return o;
            }
            case "deletewarnmessage":
                store.warnFiles.remove(Store.key(req.getString("to")));
                return rsp(req, ok);
            case "getrtsp": {
                JSONObject o = rsp(req, ok);
                o.put("urls", store.cameraUrls.getOrDefault(Store.key(req.getString("to")), new JSONArray()).toJSONString());
                return o;
            }
            case "getversion": {
                JSONObject o = rsp(req, ok);
                o.put("name", str(req, "name"));
                o.put("version", apkName);
                o.put("link", apkName.isEmpty() ? "" : "http://" + host + ":" + HTTP_PORT + "/getfile?file=apk/" + apkName);
                o.put("md5", apkName.isEmpty() ? "" : files.md5("apk/" + apkName));
                return o;
            }
            case "getcharge":
            case "recharge":
            case "getwechatcharge":
                return charge(req, type);
            case "meetentry":
            case "meetquit":
                return meet(conn, req, type);
            default:
                System.err.println("stand-in server: no handler for " + req.getString("type"));
                return null;
        }
    }

    private boolean codeMatches(String phone, String code) {
        String sent = store.smsCodes.get(Store.key(phone));
        if (sent != null && sent.equals(code)) {
            store.smsCodes.remove(Store.key(phone));
            return true;
        }
        return false;
    }

    private JSONObject deleteUser(WebSocket conn, JSONObject req) {
        Store.User user = store.findUser(req.getString("phone"));
        if (user == null) {
            return rsp(req, ErrorCode.ERROR_CODE_USER_NOT_EXIT);
        }
        Set<String> others = coMembers(user.phone);
        Store.Home own = store.findHome(user.phone);
        Set<String> lostHome = own == null ? new HashSet<>() : new LinkedHashSet<>(own.members);
        if (own != null) {
            for (Store.Device d : new ArrayList<>(store.devices.values())) {
                if (d.home == own) {
                    unbind(d);
                }
            }
            store.scenes.removeIf(s -> s.home == own);
            store.homes.remove(own);
        }
        for (Store.Home home : store.homes) {
            home.members.remove(user.phone);
        }
        store.users.remove(Store.key(user.phone));
        store.messages.remove(Store.key(user.phone));
        for (Session s : sessions.values()) {
            if (user.phone.equals(s.phone)) {
                s.phone = null;
            }
        }
        // A delete names the user only: it has no name or online state any more.
        JSONObject gone = new JSONObject(true);
        gone.put("id", String.valueOf(user.id));
        gone.put("phone", user.phone);
        JSONObject change = new JSONObject(true);
        change.put("type", "userChange");
        change.put("subType", "delete");
        change.put("user", gone);
        for (String phone : others) {
            sendToUser(phone, change, conn);
        }
        lostHome.remove(user.phone);
        pushInfoChange(lostHome, conn);
        return rsp(req, ErrorCode.ERROR_CODE_SUCC);
    }

    /**
     * addUserToHome / deleteUserFromHome: homeId names the requester's home (the app sends its own
     * phone). Family ties go both ways, as the app expects: the member joins that home and the
     * requester joins the member's own home; deleting undoes both.
     */
    private JSONObject membership(WebSocket conn, Session session, JSONObject req, boolean add) {
        Store.User member = store.findUser(req.getString("phone"));
        if (member == null) {
            return rsp(req, ErrorCode.ERROR_CODE_USER_NOT_EXIT);
        }
        Store.Home home = store.findHome(req.getString("homeId"));
        if (home == null) {
            return rsp(req, ErrorCode.ERROR_CODE_DEVICE_NOT_EXIT);
        }
        Store.User requester = store.findUser(session.phone != null ? session.phone : home.name);
        Store.Home memberHome = store.findHome(member.phone);
        Set<String> affected = new LinkedHashSet<>(home.members);
        if (memberHome != null) {
            affected.addAll(memberHome.members);
        }
        if (add) {
            home.members.add(member.phone);
            if (memberHome != null && requester != null) {
                memberHome.members.add(requester.phone);
            }
        } else {
            if (!home.name.equalsIgnoreCase(member.phone)) {
                home.members.remove(member.phone);
            }
            if (memberHome != null && requester != null && !memberHome.name.equalsIgnoreCase(requester.phone)) {
                memberHome.members.remove(requester.phone);
            }
        }
        affected.add(member.phone);
        pushInfoChange(affected, conn);
        JSONObject o = rsp(req, ErrorCode.ERROR_CODE_SUCC);
        if (add && requester != null) {
            o.putAll(payload(requester));
        }
        return o;
    }

    private JSONObject rooms(WebSocket conn, JSONObject req, String type) {
        Store.Home home = store.findHome(req.getString("homeId"));
        if (home == null) {
            return rsp(req, ErrorCode.ERROR_CODE_DEVICE_NOT_EXIT);
        }
        JSONObject o = rsp(req, ErrorCode.ERROR_CODE_SUCC);
        if (type.equals("addroom")) {
            String name = str(req, "name");
            if (Store.findRoom(home, name) != null) {
                return rsp(req, ErrorCode.ERROR_CODE_NAME_ISEXIT);
            }
            Store.Room room = new Store.Room();
            room.id = store.newId();
            room.name = name;
            for (String id : str(req, "deviceIds").split(",")) {
                Store.Device d = store.findDevice(id.trim());
                if (d != null && d.home == home) {
                    room.deviceIds.add(Store.key(d.deviceId));
                }
            }
            home.rooms.add(room);
            o.put("id", room.id);
        } else {
            Store.Room room = Store.findRoom(home, str(req, "room"));
            if (room == null) {
                return rsp(req, ErrorCode.ERROR_CODE_DEVICE_NOT_EXIT);
            }
            if (type.equals("updateroomname")) {
                Store.Room same = Store.findRoom(home, str(req, "name"));
                if (same != null && same != room) {
                    return rsp(req, ErrorCode.ERROR_CODE_NAME_ISEXIT);
                }
                room.name = str(req, "name");
            } else {
                home.rooms.remove(room);
            }
            o.put("id", room.id);
        }
        pushInfoChange(home.members, conn);
        return o;
    }

    private JSONObject addDevice(WebSocket conn, Session session, JSONObject req) {
        String deviceId = str(req, "deviceId");
        Store.Home home = store.findHome(req.getString("homeId"));
        if (deviceId.isEmpty() || home == null) {
            return rsp(req, ErrorCode.ERROR_CODE_DEVICE_NOT_EXIT);
        }
        if (store.findDevice(deviceId) != null) {
            return rsp(req, ErrorCode.ERROR_CODE_DEVICE_BIND_ALREADY);
        }
        Store.Device d = new Store.Device();
        d.id = store.newId();
        d.deviceId = deviceId;
        d.model = str(req, "deviceType");
        d.sn = str(req, "deviceSn");
        d.name = d.model.isEmpty() ? deviceId : d.model;
        d.home = home;
        d.dps = Store.modelDps(d.model);
        store.devices.put(Store.key(deviceId), d);
        Store.Room room = Store.findRoom(home, str(req, "room"));
        if (room != null) {
            room.deviceIds.add(Store.key(deviceId));
        }
        String owner = session.phone != null ? session.phone : home.name;
        JSONObject entry = new JSONObject(true);
        entry.put("type", d.model);
        entry.put("deviceId", d.deviceId);
        entry.put("deviceSn", d.sn);
        store.boundHistory.computeIfAbsent(Store.key(owner), k -> new LinkedHashMap<>()).put(Store.key(deviceId), entry);

        pushInfoChange(home.members, conn);
        JSONObject o = rsp(req, ErrorCode.ERROR_CODE_SUCC);
        o.put("device", deviceRecord(d));
        return o;
    }

    private void unbind(Store.Device d) {
        store.devices.remove(Store.key(d.deviceId));
        for (Store.Room room : d.home.rooms) {
            room.deviceIds.remove(Store.key(d.deviceId));
        }
        store.dropScenesOf(d.deviceId);
    }

    private JSONObject device(WebSocket conn, JSONObject req, String type) {
        Store.Device d = store.findDevice(req.getString("deviceId"));
        if (d == null) {
            return rsp(req, ErrorCode.ERROR_CODE_DEVICE_NOT_EXIT);
        }
        String parentDpid = str(req, "parentDpid"), dpid = str(req, "dpid");
        switch (type) {
            case "deletedevice": {
                String roomName = str(req, "room");
                if (roomName.isEmpty()) {
                    unbind(d);
                } else {
                    Store.Room room = Store.findRoom(d.home, roomName);
                    if (room == null) {
                        return rsp(req, ErrorCode.ERROR_CODE_DEVICE_NOT_EXIT);
                    }
                    room.deviceIds.remove(Store.key(d.deviceId));
                }
                break;
            }
            case "updatedevicename": {
                String name = str(req, "name");
                for (Store.Device other : store.devices.values()) {
                    if (other != d && other.home == d.home && other.name.equalsIgnoreCase(name)) {
                        return rsp(req, ErrorCode.ERROR_CODE_NAME_ISEXIT);
                    }
                }
                d.name = name;
                pushDeviceChange(d, "update");
                return rsp(req, ErrorCode.ERROR_CODE_SUCC);
            }
            case "updatedevicedp":
                if (!Store.setDp(d, parentDpid, dpid, req.get("value"))) {
                    return rsp(req, ErrorCode.ERROR_CODE_DEVICE_NOT_EXIT);
                }
                pushDeviceChange(d, "update");
                closeLater(d, parentDpid, dpid, req.getIntValue("delayMinute"));
                return rsp(req, ErrorCode.ERROR_CODE_SUCC);
            case "updatedevicedpname": {
                JSONObject dp = Store.findDp(d, parentDpid, dpid);
                if (dp == null) {
                    return rsp(req, ErrorCode.ERROR_CODE_DEVICE_NOT_EXIT);
                }
                JSONArray siblings = parentDpid.isEmpty() ? d.dps : Store.findDp(d, "", parentDpid).getJSONArray("value");
                String name = str(req, "name");
                for (int i = 0; i < siblings.size(); i++) {
                    JSONObject other = siblings.getJSONObject(i);
                    if (other != dp && name.equalsIgnoreCase(other.getString("name"))) {
                        return rsp(req, ErrorCode.ERROR_CODE_NAME_ISEXIT);
                    }
                }
                dp.put("name", name);
                break;
            }
            case "updatedevicelowpower":
                d.supportTimeSleep = "true".equalsIgnoreCase(req.getString("supportTimeSleep"));
                d.supportBatSleep = "true".equalsIgnoreCase(req.getString("supportBatSleep"));
                d.supportDeepSleep = "true".equalsIgnoreCase(req.getString("supportDeepSleep"));
                d.supportWeatherSleep = "true".equalsIgnoreCase(req.getString("supportWeatherSleep"));
                d.supportNightSleep = "true".equalsIgnoreCase(req.getString("supportNightSleep"));
                d.highBatValue = req.getIntValue("highBatValue");
                d.lowBatValue = req.getIntValue("lowBatValue");
                d.entrySleepHour = req.getIntValue("entrySleepHour");
                d.entrySleepMinute = req.getIntValue("entrySleepMinute");
                d.wakeupSleepHour = req.getIntValue("wakeupSleepHour");
                d.wakeupSleepMinute = req.getIntValue("wakeupSleepMinute");
                break;
            case "adddevicedp": {
                if (Store.findDp(d, "", dpid) != null) {
                    return rsp(req, ErrorCode.ERROR_CODE_DP_EXIST);
                }
                JSONObject dp;
                try {
                    dp = JSON.parseObject(str(req, "dp"), com.alibaba.fastjson.parser.Feature.OrderedField);
                } catch (Exception e) {
                    dp = null;
                }
                if (dp == null) {
                    return rsp(req, ErrorCode.ERROR_CODE_DEVICE_NOT_EXIT);
                }
                dp.put("dpid", dpid);
                d.dps.add(dp);
                break;
            }
            case "deletedevicedp": {
                JSONObject dp = Store.findDp(d, "", dpid);
                if (dp == null) {
                    return rsp(req, ErrorCode.ERROR_CODE_DEVICE_NOT_EXIT);
                }
                d.dps.remove(dp);
                break;
            }
            case "getdevicestate":
                // the device's current state goes back as a deviceChange to the asker only
                send(conn, deviceChange(d, "update"));
                return null;
            default:
                return null;
        }
        pushInfoChange(d.home.members, conn);
        return rsp(req, ErrorCode.ERROR_CODE_SUCC);
    }

    /**
     * A switch opened with a delay (updateDeviceDp's delayMinute, which the app shows as "open, close
     * after N minutes") closes again after that many minutes, and the change is pushed.
     */
    private void closeLater(Store.Device d, String parentDpid, String dpid, int delayMinute) {
        JSONObject dp = Store.findDp(d, parentDpid, dpid);
        if (delayMinute <= 0 || dp == null || !"bool".equalsIgnoreCase(dp.getString("dataType"))
                || !"1".equals(String.valueOf(dp.get("value")))) {
            return;
        }
        timer.schedule(() -> {
            synchronized (StandInServer.this) {
                if (store.findDevice(d.deviceId) == d && Store.setDp(d, parentDpid, dpid, 0)) {
                    pushDeviceChange(d, "update");
                }
            }
        }, delayMinute * minuteMillis, TimeUnit.MILLISECONDS);
    }

    private JSONObject scene(WebSocket conn, JSONObject req, String type) {
        Store.Scene s;
        if (type.equals("addscene")) {
            Store.Home home = store.findHome(req.getString("homeId"));
            if (home == null) {
                return rsp(req, ErrorCode.ERROR_CODE_DEVICE_NOT_EXIT);
            }
            s = new Store.Scene();
            s.home = home;
        } else {
            s = store.findScene(req.getIntValue("sceneId"));
            if (s == null) {
                return rsp(req, ErrorCode.ERROR_CODE_DEVICE_NOT_EXIT);
            }
        }
        switch (type) {
            case "addscene":
            case "updatescene": {
                String name = str(req, "sceneName");
                for (Store.Scene other : store.scenes) {
                    if (other != s && other.home == s.home && other.name.equalsIgnoreCase(name)) {
                        return rsp(req, ErrorCode.ERROR_CODE_NAME_ISEXIT);
                    }
                }
                s.name = name;
                s.fullCondition = str(req, "fullCondition");
                s.condition = str(req, "condition");
                s.action = str(req, "action");
                if (s.id == 0) {
                    s.id = store.newId();
                    store.scenes.add(s);
                }
                break;
            }
            case "deletescene":
                store.scenes.remove(s);
                break;
            case "enablescene":
                s.enabled = !"false".equalsIgnoreCase(req.getString("enable"));
                break;
            case "execscene":
                // the run is acknowledged first; the devices then report their new states
                send(conn, rsp(req, ErrorCode.ERROR_CODE_SUCC));
                execScene(s);
                return null;
            default:
                return null;
        }
        pushInfoChange(s.home.members, conn);
        JSONObject o = rsp(req, ErrorCode.ERROR_CODE_SUCC);
        o.put("id", s.id);
        return o;
    }

    /**
     * Applies the scene's device tasks to the datapoints in order; a "time" task (minute, second)
     * delays the tasks after it. Changed devices are pushed as deviceChange.
     */
    private void execScene(Store.Scene s) {
        JSONArray tasks;
        try {
            tasks = JSON.parseArray(s.action);
        } catch (Exception e) {
            tasks = null;
        }
        if (tasks == null) {
            return;
        }
        long delay = 0;
        Set<Store.Device> changed = new LinkedHashSet<>();
        for (int i = 0; i < tasks.size(); i++) {
            JSONObject task = tasks.getJSONObject(i);
            if ("time".equalsIgnoreCase(task.getString("type"))) {
                delay += (task.getIntValue("minute") * 60L + task.getIntValue("second")) * 1000L;
            } else if ("device".equalsIgnoreCase(task.getString("type"))) {
                if (delay == 0) {
                    applyTask(task, changed);
                } else {
                    timer.schedule(() -> {
                        synchronized (StandInServer.this) {
                            Set<Store.Device> later = new LinkedHashSet<>();
                            applyTask(task, later);
                            later.forEach(d -> pushDeviceChange(d, "update"));
                        }
                    }, delay, TimeUnit.MILLISECONDS);
                }
            }
        }
        changed.forEach(d -> pushDeviceChange(d, "update"));
    }

    private void applyTask(JSONObject task, Set<Store.Device> changed) {
        Store.Device d = store.findDevice(task.getString("deviceId"));
        if (d != null && Store.setDp(d, str(task, "parentDpid"), str(task, "dpid"), task.get("value"))) {
            changed.add(d);
        }
    }

    /** getCharge / reCharge / getWechatCharge, on the SIM balances and orders kept by iccid. */
    private JSONObject charge(JSONObject req, String type) {
        if (type.equals("getcharge")) {
            Store.Sim sim = store.sims.get(Store.key(req.getString("iccid")));
            if (sim == null) {
                return rsp(req, ErrorCode.ERROR_CODE_DEVICE_NOT_EXIT);
            }
            JSONObject o = rsp(req, ErrorCode.ERROR_CODE_SUCC);
            o.put("iccid", req.getString("iccid"));
            o.put("amount", String.valueOf(sim.amount));
            o.put("msisdn", sim.msisdn);
            return o;
        }
        if (type.equals("recharge")) {
            Store.Order order = new Store.Order();
            // The prepay id is made up here from a random UUID, and no order is placed with
            // WeChat's pay service as on the app's server, so an order can only read as paid when
            // a subclass overrides wechatTradeState.
            order.prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
            order.iccid = str(req, "iccid");
            try {
                order.amount = Integer.parseInt(str(req, "amount"));
            } catch (NumberFormatException e) {
                order.amount = 0;
            }
            store.orders.put(order.prepayId, order);
            String nonce = Long.toHexString(random.nextLong());
            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            JSONObject o = rsp(req, ErrorCode.ERROR_CODE_SUCC);
            o.put("iccid", order.iccid);
            o.put("prepayId", order.prepayId);
            o.put("nonceStr", nonce);
            o.put("timeStamp", timeStamp);
            // The sign is an upper-case MD5 of prepayId, nonce and time stamp joined by '&', made
            // with no key at all, whereas WeChat Pay's own signatures are made with the merchant's
            // key.
            o.put("sign", md5(order.prepayId + "&" + nonce + "&" + timeStamp));
            return o;
        }
        Store.Order order = store.orders.get(str(req, "prepayId"));
        String tradeState = order == null ? "NOTPAY" : wechatTradeState(order.prepayId);
        boolean paid = order != null && "SUCCESS".equals(tradeState);
        if (paid && !order.credited) {
            order.credited = true;
            Store.Sim sim = store.sims.computeIfAbsent(Store.key(order.iccid), k -> new Store.Sim());
            sim.amount += order.amount;
        }
        JSONObject o = rsp(req, ErrorCode.ERROR_CODE_SUCC);
        o.put("prepayId", str(req, "prepayId"));
        o.put("iccid", order == null ? "" : order.iccid);
        o.put("total", order == null ? 0 : order.amount);
        o.put("tradeState", tradeState);
        o.put("tradeStateDesc", paid ? "paid" : "not paid");
        o.put("transactionId", paid ? order.prepayId.substring(2) : "");
        o.put("successTime", paid ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : "");
        o.put("bankType", "");
        return o;
    }

    /**
     * The trade state WeChat's pay service reports for an order. The stand-in has no pay service
     * behind it: every order is unpaid.
     */
    protected String wechatTradeState(String prepayId) {
        return "NOTPAY";
    }

    /** meetEntry checks the user and tells the home's other members; meetQuit only tells them. */
    private JSONObject meet(WebSocket conn, JSONObject req, String type) {
        Store.Home home = store.findHome(req.getString("homeId"));
        if (type.equals("meetentry")) {
            Store.User user = store.findUser(req.getString("userId"));
            if (user == null) {
                return rsp(req, ErrorCode.ERROR_CODE_USER_NOT_EXIT);
            }
            if (!user.password.equals(str(req, "password"))) {
                return rsp(req, ErrorCode.ERROR_CODE_USER_PASSWORD);
            }
            if (home == null) {
                return rsp(req, ErrorCode.ERROR_CODE_DEVICE_NOT_EXIT);
            }
        }
        if (home != null) {
            JSONObject event = new JSONObject(true);
            event.put("type", req.getString("type"));
            event.put("userId", str(req, "userId"));
            event.put("homeId", home.name);
            for (String phone : home.members) {
                sendToUser(phone, event, conn);
            }
        }
        return type.equals("meetentry") ? rsp(req, ErrorCode.ERROR_CODE_SUCC) : null;
    }

    /** Passes signalling on unchanged to every other connection known by the "to" id. */
    private void relay(WebSocket conn, Session session, JSONObject req, String text) {
        String from = req.getString("from");
        if (from != null && !from.isEmpty()) {
            session.ids.add(Store.key(from));
        }
        String to = Store.key(req.getString("to"));
        for (Map.Entry<WebSocket, Session> e : sessions.entrySet()) {
            Session s = e.getValue();
            boolean named = (s.phone != null && Store.key(s.phone).equals(to)) || s.ids.contains(to);
            if (e.getKey() != conn && named && e.getKey().isOpen()) {
                e.getKey().send(text);
            }
        }
    }

    // ---- pushes ----

    private Set<String> online() {
        Set<String> phones = new HashSet<>();
        for (Session s : sessions.values()) {
            if (s.phone != null) {
                phones.add(Store.key(s.phone));
            }
        }
        return phones;
    }

    private JSONObject payload(Store.User user) {
        return store.loginPayload(user, online(), files::md5);
    }

    private JSONObject deviceRecord(Store.Device d) {
        return store.deviceRecord(d, files.md5("picture/" + d.model + ".png"));
    }

    /** Sends to every connection logged in as phone, except the one given. */
    private void sendToUser(String phone, JSONObject o, WebSocket except) {
        for (Map.Entry<WebSocket, Session> e : sessions.entrySet()) {
            if (e.getKey() != except && phone.equalsIgnoreCase(e.getValue().phone)) {
                send(e.getKey(), o);
            }
        }
    }

    /** infoChange carries the recipient's whole login payload; the requesting connection has its answer. */
    private void pushInfoChange(Collection<String> phones, WebSocket except) {
        for (String phone : new ArrayList<>(phones)) {
            Store.User user = store.findUser(phone);
            if (user == null) {
                continue;
            }
            JSONObject o = new JSONObject(true);
            o.put("type", "infoChange");
            o.putAll(payload(user));
            sendToUser(phone, o, except);
        }
    }

    private JSONObject deviceChange(Store.Device d, String subType) {
        JSONObject o = new JSONObject(true);
        o.put("type", "deviceChange");
        o.put("subType", subType);
        o.put("device", deviceRecord(d));
        return o;
    }

    /** To every logged-in member of the device's home, the requester included (it clears its spinners on it). */
    private void pushDeviceChange(Store.Device d, String subType) {
        JSONObject o = deviceChange(d, subType);
        for (String phone : d.home.members) {
            sendToUser(phone, o, null);
        }
    }

    private Set<String> coMembers(String phone) {
        Set<String> phones = new LinkedHashSet<>();
        for (Store.Home home : store.homes) {
            if (home.members.contains(phone)) {
                phones.addAll(home.members);
            }
        }
        phones.remove(phone);
        return phones;
    }

    private JSONObject userChange(Store.User user, String subType, boolean online) {
        JSONObject o = new JSONObject(true);
        o.put("type", "userChange");
        o.put("subType", subType);
        o.put("user", store.userRecord(user, online));
        return o;
    }

    /** To the users sharing a home with this one. */
    private void pushUserChange(Store.User user, String subType, boolean online) {
        JSONObject o = userChange(user, subType, online);
        for (String phone : coMembers(user.phone)) {
            sendToUser(phone, o, null);
        }
    }

    private void wentOffline(String phone) {
        Store.User user = store.findUser(phone);
        if (user != null && !online().contains(Store.key(phone))) {
            pushUserChange(user, "updateOnline", false);
        }
    }

    private static String str(JSONObject o, String key) {
        String value = o.getString(key);
        return value == null ? "" : value;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Runs until killed: {@code StandInServer [host] [--dir DIR] [--apk FILE]}. */
    public static void main(String[] args) throws Exception {
        String host = "127.0.0.1";
        File dir = null, apk = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--dir") && i + 1 < args.length) {
                dir = new File(args[++i]);
            } else if (args[i].equals("--apk") && i + 1 < args.length) {
                apk = new File(args[++i]);
            } else {
                host = args[i];
            }
        }
        StandInServer server = start(host, dir);
        if (apk != null) {
            server.setApk(apk);
        }
        System.out.println("stand-in server: ws://" + host + ":" + WS_PORT + "/webcall, http://" + host + ":" + HTTP_PORT
                + " (files in " + server.getFileDir() + ")");
        Thread.currentThread().join();
    }
}
