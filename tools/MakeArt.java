/*
 * Each spec line that is neither blank nor a '#' comment becomes one transparent 72 x 72
 * antialiased image holding a single filled shape in one colour, saved as NAME.png in the output
 * directory, which is created first.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;

/**
 * Build step (tools/prepare-android.sh): draws the placeholder images that src/main/art/mipmaps.txt
 * lists, one solid shape each, as 72 x 72 PNG files. Usage: java MakeArt.java SPEC OUTPUT_DIR
 */
public class MakeArt {
    public static void main(String[] args) throws Exception {
        File out = new File(args[1]);
        out.mkdirs();
        for (String line : Files.readAllLines(new File(args[0]).toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Fields are name, shape and colour; a line with fewer than three throws
            // ArrayIndexOutOfBoundsException, and extra fields are ignored.
            String[] f = line.split("\\s+");
            // A new TYPE_INT_ARGB image starts fully transparent, so only "fill" covers every
            // pixel.
            BufferedImage image = new BufferedImage(72, 72, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Color.decode reads text such as "#3366CC" or "0x3366CC" and throws
            // NumberFormatException on anything else.
            g.setColor(Color.decode(f[2]));
            switch (f[1]) {
                // Every shape except fill and bar is centred on pixel 36, here a 68-wide circle
                // inside a 2-pixel margin.
                case "circle": g.fillOval(2, 2, 68, 68); break;
                case "square": g.fillRoundRect(4, 4, 64, 64, 12, 12); break;
                case "fill": g.fillRect(0, 0, 72, 72); break;
                case "pill": g.fillRoundRect(4, 22, 64, 28, 28, 28); break;
                case "bar": g.fillRect(0, 18, 72, 36); break;
                case "diamond": g.fillPolygon(new Polygon(new int[] {36, 68, 36, 4}, new int[] {4, 36, 68, 36}, 4)); break;
                case "triangle-up": g.fillPolygon(new Polygon(new int[] {36, 68, 4}, new int[] {8, 64, 64}, 3)); break;
                case "triangle-down": g.fillPolygon(new Polygon(new int[] {4, 68, 36}, new int[] {8, 8, 64}, 3)); break;
                case "triangle-left": g.fillPolygon(new Polygon(new int[] {8, 64, 64}, new int[] {36, 4, 68}, 3)); break;
                case "triangle-right": g.fillPolygon(new Polygon(new int[] {8, 64, 8}, new int[] {4, 36, 68}, 3)); break;
                // An unknown shape stops the whole run; PNG files already written for earlier
                // lines stay.
                default: throw new IllegalArgumentException("unknown shape in: " + line);
            }
            g.dispose();
            ImageIO.write(image, "png", new File(out, f[0] + ".png"));
        }
    }
}
