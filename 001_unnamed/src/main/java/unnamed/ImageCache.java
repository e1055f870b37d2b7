package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * A cache of images.
 */
public class ImageCache {
  /** Synchronized cache. */
  public static final int SYNC_ON = 1;
  /** Desynchronized cache. */
  public static final int SYNC_OFF = 2;

  /** Synchronization strategy (set to SYNC_ON when the class is initialised). */
  public static int syncMode;

  /** Store for images. */
  private PropertyMap store = new PropertyMap();

  /** Get an image from the cache.
   * @param path     the image path
   * @return         the image, or null if not in the cache
   */
  public BufferedImage getCached(String path) {
    if (store.containsKey(path))
      return (BufferedImage) store.get(path);
    return null;
  }

  /**
   * Load an image and add it to the cache.
   *
   * @param path     the cache key
   * @param design   the path the image is loaded from
   * @return         the image (if the image load fails, returns null)
   */
  public BufferedImage loadImage(String path, String design) {
    if (syncMode == SYNC_ON) {
      // ensure we don't read the same image in two threads simultaneously
      synchronized (this) {
        return loadAndCache(path, design);
      }
    } else
      return loadAndCache(path, design);
  }

  /** Load and cache an image. */
  private BufferedImage loadAndCache(String path, String design) {
    BufferedImage image = null;
    try {
      image = ImageLoader.load(design);
    } catch (Exception ex) {
      Log.logger.error(strings[11] + design + strings[0]);
    }

    if (image != null)
      return storeImage(path, image);
    else
      return image;
  }

  /**
   * Add an image to the cache.
   *
   * @param path     the image path
   * @param image    the image
   * @return         the image
   */
  public BufferedImage putImage(String path, BufferedImage image) {
    if (syncMode == SYNC_ON) {
      // ensure we don't read the same image in two threads simultaneously
      synchronized (this) {
        return storeImage(path, image);
      }
    } else
      return storeImage(path, image);
  }

  /** Store an image in the cache. */
  private BufferedImage storeImage(String path, BufferedImage image) {
    if (image != null)
      store.put(path, image, Integer.valueOf(1));

    return image;
  }

  /**
   * Load an image and add it to the cache.
   *
   * @param path     the image path
   * @param url      the url containing the image
   * @return         the image (if the image load fails, returns null)
   */
  public BufferedImage loadImageFromUrl(String path, URL url) {
    if (url == null)
      return null;

    if (syncMode == SYNC_ON) {
      // ensure we don't read the same image in two threads simultanously
      synchronized (this) {
        return loadAndCacheUrl(path, url);
      }
    } else
      return loadAndCacheUrl(path, url);
  }

  /** Load and cache an image from URL. */
  private BufferedImage loadAndCacheUrl(String path, URL url) {
    if (url == null)
      return null;

    BufferedImage image = null;
    try {
      image = ImageLoader.load(url);
    } catch (Exception ex) {
      String uri = null;
      try {
        uri = url.toURI().toString();
      } catch (Exception ex2) {
        Log.logger.error(strings[10] + url.toString() + strings[7]);
      }

      if (uri != null)
        Log.logger.error(strings[5] + uri + strings[8]);
    }

    if (image != null)
      putImage(path, image);

    return image;
  }

  //-------------------------------------------------------------------------
  // The following methods allow the cache to be used as a shared cache for
  // multiple clients, with entries reference-counted so an image is only
  // released when the last client no longer needs it.  Clients use the
  // image path as the cache key.
  //-------------------------------------------------------------------------

  /**
   * Release an image.  Called by anybody who uses an image from the cache
   * and subsequently no longer needs access to the image.  Keeps a reference
   * count of clients (clients can acquire the same image many times) and
   * frees the image when no more clients need it.
   *
   * @param path   the image path
   */
  public void release(String path) {
    if (syncMode == SYNC_ON) {
      // ensure we don't read the same image in two threads simultaneously
      synchronized (this) {
        releaseLocked(path);
      }
    } else
      releaseLocked(path);
  }

  /** Release an image (while synchronised on the cache). */
  private void releaseLocked(String path) {
    if (!store.containsKey(path))
      return;

    int counter = ((Integer) store.getProperty(path)).intValue() - 1;
    if (counter <= 0)
      store.remove(path);

    // unreference
    if (counter > 0)
      store.setProperty(path, Integer.valueOf(counter));
  }

  /**
   * Acquire an image.  Any client that uses an image in the cache should
   * first acquire it.  The cache keeps a reference count so the images are
   * not released until the last client no longer needs them.  Images are
   * loaded if they are not already in the cache.
   *
   * @param path   the image path
   * @param design the path the image is loaded from
   * @return       the acquired image
   */
  public BufferedImage acquire(String path, String design) {
    if (syncMode == SYNC_ON) {
      // ensure we don't read the same image in two threads simultaneously
      synchronized (this) {
        return acquireLocked(path, design);
      }
    } else
      return acquireLocked(path, design);
  }

  /** Acquire an image (while synchronised on the cache). */
  private BufferedImage acquireLocked(String path, String design) {
    // load and acquire later
    if (!store.containsKey(path))
      loadAndCache(path, design);
    else {
      int counter = ((Integer) store.getProperty(path)).intValue() + 1;
      store.setProperty(path, Integer.valueOf(counter));
    }
    return getCached(path);
  }

  /**
   * Acquire an image which has already been loaded.  Any client that uses an
   * image in the cache which has been loaded externally should first acquire
   * it.  The cache keeps a reference count so the images are not released
   * until the last client no longer needs them.  Images are stored if they
   * are not already in the cache.
   *
   * @param path   the image path
   * @param image  the loaded image
   * @return       the acquired image
   */
  public BufferedImage acquireImage(String path, BufferedImage image) {
    if (syncMode == SYNC_ON) {
      // ensure we don't read the same image in two threads simultaneously
      synchronized (this) {
        return acquireImageLocked(path, image);
      }
    } else
      return acquireImageLocked(path, image);
  }

  /** Acquire an image (while synchronised on the cache). */
  private BufferedImage acquireImageLocked(String path, BufferedImage image) {
    // load and store for later acquire
    if (!store.containsKey(path))
      storeImage(path, image);
    else {
      int counter = ((Integer) store.getProperty(path)).intValue() + 1;
      store.setProperty(path, Integer.valueOf(counter));
    }
    return image;
  }

  /**
   * Get a description of the objects in the cache.
   * @param maxSize  size limit (objects smaller than this in both dimensions are not described)
   * @return         a description of the contents of the cache
   */
  public String describeCache(Dimension maxSize) {
    String s = strings[9];
    for (int i = 0; i < store.size(); i++) {
      String key = (String) store.keyAt(i);
      BufferedImage image = (BufferedImage) store.get(key);
      boolean add = (image != null && maxSize != null) ? !(image.getWidth() < maxSize.getWidth()
          && image.getHeight() < maxSize.getHeight()) : true;
      if (!add)
        continue;

      int rc = ((Integer) store.getProperty(key)).intValue();
      String n = key + strings[4] + rc + strings[1];

      if (image == null)
        n += strings[6];
      else {
        int w = image.getWidth();
        int h = image.getHeight();
        n += strings[2] + w + strings[3] + h + strings[12];
      }

      s += '\n' + n;
    }
    return s;
  }

  /**
   * Get a description of the objects in the cache.
   * @return         the description
   */
  @Override
  public String toString() {
    return describeCache(null);
  }

  /** Run-time string table. */
  private final static String[] strings = decodeStrings();

  /** The decoder; also switches synchronisation on. */
  private final static String[] decodeStrings() {
    String[] decoded = new String[13];
    int count = 0;

    String data = "";
    int length = data.length();
    char segment = 32;
    int pos = -1;
    int key = 40;
    boolean second = false;

    for (;;) {
      // extract
      pos++;
      char[] chars = data.substring(pos, pos + segment).toCharArray();
      int k = 0;
      do {
        chars[k] ^= key ^ (k % 7 == 0 ? 56 : (k % 7 == 1 ? 43 : (k % 7 == 2 ? 122 : (k % 7 == 3 ? 124 : (k % 7 == 4 ? 70 : (k % 7 == 5 ? 64 : 14))))));
        k++;
      } while (k < chars.length);
      decoded[count++] = new String(chars).intern();

      // prepare next
      if ((pos += segment) < length) {
        segment = data.charAt(pos);
        continue;
      }
      if (second)
        break;
      data = ""; length = data.length(); segment = 5; pos = -1; key = 72;
      second = true;
    }
    syncMode = SYNC_ON;
    return decoded;
  }
}
