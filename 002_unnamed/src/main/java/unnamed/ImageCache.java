package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * A cache-containment class for Images.
 * 
 * @see PropertyMap
 */
public class ImageCache {

    public static final int MODE_SOFT = 1;

    public static final int MODE_HARD = 2;

    public static int threadSafe;

    private PropertyMap cache;

    private static final String[] STRINGS;

    static {
        // Decode the string table, two passes with different keys
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0002';
        int pos = -1;
        int key = 25;
        boolean lastPass = false;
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
                        mask = 123;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPass)
                break;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0002';
            pos = -1;
            key = 108;
            lastPass = true;
        }
        STRINGS = decoded;
        threadSafe = 1;
    }

    public ImageCache() {
        cache = new PropertyMap();
    }

    // Retrieve Image

    /**
     * Attempts to retrieve an image from the cache with the name provided
     */
    public BufferedImage get(String name) {
        if (cache.containsKey(name))
            return (BufferedImage) cache.get(name);
        return null;
    }

    // Load

    public BufferedImage loadImage(String name, String file) {
        if (threadSafe == 1)
            synchronized (this) {
                return loadAndCache(name, file);
            }
        else
            return loadAndCache(name, file);
    }

    private BufferedImage loadAndCache(String name, String file) {
        BufferedImage i = null;
        try {
            i = ImageLoader.readImage(file);
        } catch (Exception e) {
            Log2.logger.error(STRINGS[2] + file + STRINGS[1]);
        }
        if (i != null)
            storeImage(name, i);
        return i;
    }

    public BufferedImage putImage(String name, BufferedImage i) {
        if (threadSafe == 1)
            synchronized (this) {
                return storeImage(name, i);
            }
        else
            return storeImage(name, i);
    }

    private BufferedImage storeImage(String name, BufferedImage i) {
        if (i == null)
            return null;
        cache.put(name, i, Integer.valueOf(1));
        return i;
    }

    // URL

    public BufferedImage loadImageFromUrl(String name, URL url) {
        if (url == null)
            return null;
        if (threadSafe == 1)
            synchronized (this) {
                return loadUrlAndCache(name, url);
            }
        else
            return loadUrlAndCache(name, url);
    }

    private BufferedImage loadUrlAndCache(String name, URL url) {
        if (url == null)
            return null;
        BufferedImage i = null;
        try {
            i = ImageLoader.readImage(url);
        } catch (Exception e) {
            String sURI = null;
            try { // Absorb nested-exception
                sURI = url.toURI().toString();
            } catch (Exception burp1) {
                Log2.logger.error(STRINGS[10] + url.toString() + STRINGS[9]);
            }
            if (sURI != null)
                Log2.logger.error(STRINGS[12] + sURI + STRINGS[8]);
        }
        if (i != null)
            putImage(name, i);
        return i;
    }

    public void release(String name) {
        if (threadSafe == 1)
            synchronized (this) {
                releaseEntry(name);
            }
        else
            releaseEntry(name);
    }

    private void releaseEntry(String name) {
        if (!cache.containsKey(name))
            return;
        int num = ((Integer) (cache.getValue(name))).intValue();
        num--;
        if (num <= 0) {
            cache.remove(name);
            return;
        }
        cache.put(name, Integer.valueOf(num));
    }

    public BufferedImage acquire(String name, String pathway) {
        if (threadSafe == 1)
            synchronized (this) {
                return acquireAndLoad(name, pathway);
            }
        else
            return acquireAndLoad(name, pathway);
    }

    private BufferedImage acquireAndLoad(String name, String pathway) {
        if (cache.containsKey(name)) {
            int num = ((Integer) (cache.getValue(name))).intValue();
            num++;
            cache.put(name, Integer.valueOf(num));
        } else
            loadAndCache(name, pathway);
        return get(name);
    }

    public BufferedImage acquireImage(String ref, BufferedImage img) {
        if (threadSafe == 1)
            synchronized (this) {
                return acquireAndStore(ref, img);
            }
        else
            return acquireAndStore(ref, img);
    }

    private BufferedImage acquireAndStore(String ref, BufferedImage img) {
        if (cache.containsKey(ref)) {
            int num = ((Integer) (cache.getValue(ref))).intValue();
            num++;
            cache.put(ref, Integer.valueOf(num));
        } else
            storeImage(ref, img);
        return img;
    }

    public String describe(Dimension area) {
        String result = STRINGS[7];
        for (int i = 0; i < cache.size(); i++) {
            String s = (String) cache.keyAt(i);
            BufferedImage img = (BufferedImage) cache.get(s);
            boolean allow = true;
            if (img != null && area != null)
                if (img.getWidth() < area.getWidth() && img.getHeight() < area.getHeight())
                    allow = false;
            if (allow) {
                int numUses = ((Integer) (cache.getValue(s)));
                s += STRINGS[6] + numUses + STRINGS[5];
                if (img == null)
                    s += STRINGS[4];
                else {
                    int width = img.getWidth();
                    int height = img.getHeight();
                    s += STRINGS[3] + width + STRINGS[0] + height + STRINGS[11];
                }
                result += "\n" + s;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return describe(null);
    }

}
