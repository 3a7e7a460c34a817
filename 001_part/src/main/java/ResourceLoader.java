/*
 * Reads bundled resources: readResource copies a stream byte by byte, loadImage confirms a
 * resource exists before building an image, and loadSinTable keeps /sin.bin's bytes for sinScaled.
 * loadSinTable must run before sinScaled, which otherwise indexes a null table.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourceLoader
{

    /**
     * Exists only to supply a Class for resolving resource paths.
     */
    private static final ResourceLoader INSTANCE = new ResourceLoader();
    private static byte[] sinTable;

    private ResourceLoader()
    {
    }

    /**
     * Returns null when the resource is missing or unreadable; a null stream fails at read and the
     * catch swallows it.
     */
    public static byte[] readResource(String resourceFile)
    {
        byte[] data = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = INSTANCE.getClass().getResourceAsStream(resourceFile);
        try
        {
            int c;
            while ((c = in.read()) != -1)
            {
                out.write(c);
            }
            data = out.toByteArray();
            System.gc();
        }
        catch (Exception err)
        {
            System.out.println("Error: readDataFromJar: " + resourceFile);
        }
        finally
        {
            try
            {
                if (out != null)
                {
                    out.close();

                }
                if (in != null)
                {
                    in.close();
                }
            }
            catch (Exception ex) {
            }
            out = null;
            in = null;
            System.gc();
        }
        return data;
    }

    public static Image loadImage(String filename) throws Exception
    {
        Image image = null;

        System.gc();
        // Without the leading slash the path would resolve relative to the class package.
        if (!filename.startsWith("/"))
        {
            filename = "/" + filename;
        }
        InputStream in = INSTANCE.getClass().getResourceAsStream(filename);


        if (in != null)
        {
            in.close();
            in = null;
            image = Image.createImage(filename);
        }
        return image;
    }

    public static final void loadSinTable() throws Exception
    {
        sinTable = readResource("/sin.bin");
    }

    public static int sinScaled(int index, int f)
    {
        // Wraps any index, negatives included, into 0..255, so -1 becomes 255.
        index = index & 0xff;

        // Entries are signed; entry 64 with f 10 gives 640>>7 = 5.
        return (sinTable[index] * f) >> 7;
    }
}
