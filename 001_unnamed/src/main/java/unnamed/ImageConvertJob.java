package unnamed;

import app.core.ImageBuffer;
import app.core.ImageScale;
import app.core.LoadMode;
import app.core.Picture;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

class ImageConvertJob {
    Item3 source;
    boolean selected = true;
    boolean prepared = true;

    public ImageConvertJob(final Item3 bmp) {
        this.source = bmp;
    }

    public void select() {
        this.selected = true;
    }

    public void prepare() {
        this.prepared = true;
    }


    public void process() {
        MediaContainer container = this.source.getMediaContainer();
        if (container == null) {
            Log.logger.error(strings[10] + this.source.getLabel());
            return;
        }
        Picture adsPng = container.loadPicture(Candidate.BASE, LoadMode.PRELOAD);
        Path pathGfx0 = container.resolvePath(null,PathVariant.NORMAL,OriginKind.ORIG);
        File adsPngPath = pathGfx0.toFile();
        File binPath = container.resolvePath(null,PathVariant.DUALNORMAL,OriginKind.ORIG).toFile();

        try {
            final long tBase = System.nanoTime();
            BufferedImage img = adsPng.getImage();
            Log.logger.info(strings[6]+formatElapsed(tBase, System.nanoTime()));


            long tLoadImg = System.nanoTime();
            if (img != null) {
                ImageBuffer base = ImageBuffer.wrap(img, ImageScale.DEFAULT);
                long tReadGfx = System.nanoTime();
                final BufferedImage png1 = ImageIO.read(adsPngPath);
                Log.logger.info(strings[1]+formatElapsed(tReadGfx, System.nanoTime()));
                long tConv = System.nanoTime();
                if (png1 != null) {
                    BufferedImage image = ColorUtil.convert(base, png1, false, ConvertMode.FULL,
                            9, 0.08726646259971647,
                            0.017453292519943295, 0.01, 0.1, false,
                            9, 0.05, 0.08726646259971647);
                    Log.logger.info(strings[9]+formatElapsed(tConv, System.nanoTime()));
                    long tWriteImg = System.nanoTime();
                    ImageLoader.write(image, binPath, ImageFormat.PNG);
                    Log.logger.info(strings[2]+formatElapsed(tWriteImg, System.nanoTime()));
                    long timeEnd = System.nanoTime();
                } else {
                    Log.logger.info(strings[7]+pathGfx0+strings[5]);
                }
            } else {
                Log.logger.info(strings[3]+adsPng+strings[4]);
            }
        } catch (Throwable e) {
            Log.logger.error(strings[8]+binPath+strings[0]);
            Log.logger.error(e.getStackTrace());
        }

        adsPng.apply(null);

    }

    public String formatElapsed(long t1, long t2) {
        long dt = t2 - t1;
        int append = (int) ((double) dt * 1.0e-6d);
        return ("" + append + (dt - 1.0e6d * append));
    }

    private final static String[] strings;


    // decodes the string table: length-prefixed chunks, each XORed with a key and a 7-entry mask
    static {
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0003';
        int pos = -1;
        int key = 31;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the remaining strings come from a second block with its own key
            data = "";
            dataLength = "".length();
            chunkLength = '\u001e';
            pos = -1;
            key = 70;
            lastPart = true;
        }
        strings = decoded;
    }
}
