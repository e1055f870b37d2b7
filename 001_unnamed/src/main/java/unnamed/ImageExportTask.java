/*
 * Exports one item's picture as a processed PNG. exportImage looks up the item's media container,
 * loads the primary picture and resolves the output file from the container. It then takes the
 * picture's BufferedImage, wraps it in an ImageBuffer, runs ColorUtil.process on it and writes the
 * result with ImageLoader. Each stage's duration is logged through formatElapsed. Any Throwable
 * raised inside that sequence is logged with the output file, and the picture's data is cleared
 * afterwards either way.
 */
package unnamed;

import app.core.ImageBuffer;
import app.core.ImageScale;
import app.core.LoadMode;
import app.core.Picture;
import core.PictureData;

import java.awt.image.BufferedImage;
import java.io.File;

class ImageExportTask
{
    Item3 item;

    /**
     * Starts true, and select only ever sets it true.
     */
    boolean selected = true;

    public ImageExportTask(Item3 item)
    {
        this.item = item;
    }

    public void select()
    {
        selected = true;
    }

    public void exportImage()
    {
        final MediaContainer container = item.getMediaContainer();

        if(container == null)
        {
            Log.logger.error(strings[6] + item.getName());
            return;
        }

        Picture img = container.loadPicture(Candidate.PRIMARY, LoadMode.PRELOAD);
        // Resolved before the try block so that the error log in the catch can name the target
        // file.
        File outputFile = container.getPath(null, RenderQuality.NORMAL, SourceKind.ORIG).toFile();

        try
        {
            long t2 = System.nanoTime();

            BufferedImage raw = img.getImage();
            long t3 = System.nanoTime();

            Log.logger.info(strings[2] + formatElapsed(t2, t3));

            t2 = System.nanoTime();

            if(raw != null)
            {
                BufferedImage output = null;

                ImageBuffer ib = ImageBuffer.of(raw, ImageScale.DEFAULT);

                output = ColorUtil.process(ib, 1024, 0.001, 0.15, 3, false, ProcessMode.FULL);

                // A null result from processing writes nothing and logs no further timing.
                if(output != null)
                {
                    t3 = System.nanoTime();
                    Log.logger.info(strings[3] + formatElapsed(t2, t3));

                    t2 = System.nanoTime();

                    ImageLoader.write(output, outputFile, ImageFormat.PNG);

                    t3 = System.nanoTime();
                    Log.logger.info(strings[4] + formatElapsed(t2, t3));
                }

                t3 = System.nanoTime();
            }
            else
            {
                // With no image data, processing and writing are skipped and only the picture is
                // logged.
                Log.logger.info(strings[0] + img + strings[1]);
            }
        }
        catch(Throwable e)
        {
            Log.logger.error(strings[7] + outputFile + strings[5]);
            Log.logger.error(e.getStackTrace());
        }

        // Runs after both success and a caught Throwable, detaching the picture's data once the
        // export attempt is over.
        img.setData((PictureData) null);
    }

    /**
     * Formats the duration as whole milliseconds followed directly by the leftover nanoseconds,
     * printed as a double with no separator. For example, t1 - t0 = 2,500,000 gives millis 2.5,
     * whole 2 and restNanos 500000.0, so the result is "2500000.0".
     */
    public String formatElapsed(long t0, long t1)
    {
        long nanos = t1 - t0;
        double millis = nanos * 1e-6;
        int whole = (int) millis;
        double restNanos = nanos - 1e6 * whole;
        String out = whole + "" + restNanos;

        return out;
    }

    private static final String[] strings;

    // Decodes the string table: length-prefixed segments, each XOR-masked with a key
    static
    {
        String[] strs = new String[8];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 13;
        int key = 41;
        int flag = -1;
        boolean secondPart = false;

        while(true)
        {
            ++flag;
            char[] chars = data.substring(flag, flag + segmentLength).toCharArray();
            int index = 0;

            do
            {
                int rep;
                switch(index % 7)
                {
                    case 0:
                        rep = 31;
                        break;
                    case 1:
                        rep = 111;
                        break;
                    case 2:
                        rep = 35;
                        break;
                    case 3:
                        rep = 63;
                        break;
                    case 4:
                        rep = 55;
                        break;
                    case 5:
                        rep = 126;
                        break;
                    default:
                        rep = 70;
                }

                chars[index] = (char) (chars[index] ^ (key ^ rep));
                index++;
            }
            while(index < chars.length);

            strs[count++] = (new String(chars)).intern();
            flag += segmentLength;

            if(flag < dataLength)
            {
                segmentLength = data.charAt(flag);
                continue;
            }

            if(secondPart)
                break;

            data = "";
            dataLength = data.length();
            segmentLength = 34;
            key = 65;
            flag = -1;
            secondPart = true;
        }

        strings = strs;
    }
}
