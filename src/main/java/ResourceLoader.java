import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads the MIDlet's resources from its jar. */
public final class ResourceLoader {

    /** Returns the bytes of the resource with this name, or null when there is none. */
    public static final byte[] loadResource(String name) {
        InputStream in = ResourceLoader.class.getResourceAsStream("/" + name);
        if (in == null) return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /** Numbered resources (art, music, font data) are named after their number. */
    public static final byte[] loadResource(int id) {
        return loadResource(String.valueOf(id));
    }
}
