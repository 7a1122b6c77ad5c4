import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step run by tools/prepare-android.sh: java tools/Jetify.java JAR OUTDIR.
 *
 * Some served AARs were compiled against the old Android support library (android.support.*),
 * which is not served here; this app uses its AndroidX successors. Like the Android build's
 * jetifier, this rewrites the class names in each .class file of JAR to their AndroidX names and
 * writes every class it changed to OUTDIR (where prepare-android.sh has already unpacked JAR),
 * keeping the entry's path. Only the names in MAP are rewritten; any other android.support class
 * (for example the AIDL classes that androidx core itself ships under android.support.v4.app)
 * stays as it is. Only constant-pool UTF-8 entries change, so descriptors, signatures and
 * annotations follow; everything after the constant pool is copied byte for byte.
 */
public class Jetify {

    /** Old internal name (or package prefix, ending in '/') -> AndroidX internal name. */
    private static final Map<String, String> MAP = new LinkedHashMap<>();

    static {
        MAP.put("android/support/annotation/", "androidx/annotation/");
        MAP.put("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat");
        MAP.put("android/support/v4/view/NestedScrollingChildHelper", "androidx/core/view/NestedScrollingChildHelper");
        MAP.put("android/support/v4/view/NestedScrollingParentHelper", "androidx/core/view/NestedScrollingParentHelper");
        MAP.put("android/support/v4/view/NestedScrollingChild", "androidx/core/view/NestedScrollingChild");
        MAP.put("android/support/v4/view/NestedScrollingParent", "androidx/core/view/NestedScrollingParent");
        MAP.put("android/support/v4/view/ScrollingView", "androidx/core/view/ScrollingView");
        MAP.put("android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat");
        MAP.put("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager");
        MAP.put("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView");
        MAP.put("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView");
        MAP.put("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout");
        MAP.put("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout");
    }

    public static void main(String[] args) throws IOException {
        Path out = Paths.get(args[1]);
        try (ZipFile jar = new ZipFile(args[0])) {
            Enumeration<? extends ZipEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory() || !entry.getName().endsWith(".class")) {
                    continue;
                }
                byte[] original;
                try (InputStream in = jar.getInputStream(entry)) {
                    original = in.readAllBytes();
                }
                byte[] rewritten = rewrite(original);
                if (rewritten != null) {
                    Path target = out.resolve(entry.getName());
                    Files.createDirectories(target.getParent());
                    Files.write(target, rewritten);
                }
            }
        }
    }

    /** The class file with its names rewritten, or null when nothing in it changes. */
    static byte[] rewrite(byte[] classFile) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(classFile));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(classFile.length + 256);
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeInt(in.readInt());        // magic
        out.writeShort(in.readUnsignedShort()); // minor
        out.writeShort(in.readUnsignedShort()); // major
        int count = in.readUnsignedShort();
        out.writeShort(count);
        boolean changed = false;
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: { // Utf8: names here are ASCII, and ISO-8859-1 keeps other bytes as they are
                    byte[] bytes = new byte[in.readUnsignedShort()];
                    in.readFully(bytes);
                    String text = new String(bytes, StandardCharsets.ISO_8859_1);
                    String mapped = map(text);
                    if (!mapped.equals(text)) {
                        changed = true;
                        bytes = mapped.getBytes(StandardCharsets.ISO_8859_1);
                    }
                    out.writeShort(bytes.length);
                    out.write(bytes);
                    break;
                }
                case 7: case 8: case 16: case 19: case 20: // Class, String, MethodType, Module, Package
                    out.writeShort(in.readUnsignedShort());
                    break;
                case 15: // MethodHandle
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                    break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: // 4-byte entries
                    out.writeInt(in.readInt());
                    break;
                case 5: case 6: // Long, Double: 8 bytes, two slots
                    out.writeLong(in.readLong());
                    i++;
                    break;
                default:
                    throw new IOException("unknown constant pool tag " + tag);
            }
        }
        if (!changed) {
            return null;
        }
        in.transferTo(out);
        out.flush();
        return buffer.toByteArray();
    }

    private static String map(String text) {
        if (!text.contains("android/support/")) {
            return text;
        }
        String result = text;
        for (Map.Entry<String, String> e : MAP.entrySet()) {
            String from = e.getKey();
            if (from.endsWith("/")) {
                result = result.replace(from, e.getValue());
            } else {
                // A whole class name: followed by ';', '$' (a nested class), '<' or the end.
                result = replaceWhole(result, from, e.getValue());
            }
        }
        return result;
    }

    private static String replaceWhole(String text, String from, String to) {
        StringBuilder sb = new StringBuilder();
        int start = 0;
        int at;
        while ((at = text.indexOf(from, start)) >= 0) {
            int end = at + from.length();
            boolean whole = end == text.length() || ";$<".indexOf(text.charAt(end)) >= 0;
            sb.append(text, start, at).append(whole ? to : from);
            start = end;
        }
        return sb.append(text.substring(start)).toString();
    }
}
