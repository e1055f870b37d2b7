/*
 * Helpers for per-row scales that shrink with the cosine of a row's angle from the middle row, for
 * plotting points into a 2:1 frame, for writing PNG files with two smaller previews, and for
 * measuring the relative difference between two buffers. renderFrames writes the full image, then
 * hands its buffer to saveWithPreviews. Several branches depend on whether Flags.get() returns
 * null. All log text and path suffixes come from the string table built in the static block.
 */
package app.core;

import static java.awt.image.BufferedImage.TYPE_3BYTE_BGR;
import static java.awt.image.BufferedImage.TYPE_INT_ARGB;
import static java.awt.image.BufferedImage.TYPE_INT_RGB;
import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.max;
import static java.lang.Math.sqrt;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;

import app.annotation.Nullable;
import app.geom.Offset;
import app.geom.Point2D;
import app.geom.Point3D;
import unnamed.BaseWorker;
import unnamed.GcHelper;
import unnamed.ImageFormat;
import unnamed.ImageLoader;
import unnamed.Log;
import unnamed.Pixel;
import unnamed.UnitConverter;

public class ImageUtils {
  protected ImageUtils() {}

  /** Computes the kernel size for row v of an image of height h, clamped to [minSize, maxSize]. */
  public static Offset computeSize(int u, int v, int w, int h, double focal, double resolution, int minSize, int maxSize) {
    // At v = h/2 the cosine is 1, while at v = 0 or v = h it is cos(±π/2) ≈ 0. There scaleU nears
    // zero and deltaU grows until maxSize caps it.
    var scaleU = 2 * PI * (cos(PI * (h / 2D - v) / h) * focal) / resolution;
    var scaleV = PI * focal / resolution;
    var deltaU = (int) (0.5 * w / scaleU);
    var deltaV = (int) (0.5 * h / scaleV);
    // The max clamp runs before the min clamp, so if minSize > maxSize the result is minSize.
    if (deltaU > maxSize) deltaU = maxSize;
    if (deltaV > maxSize) deltaV = maxSize;
    if (deltaU < minSize) deltaU = minSize;
    if (deltaV < minSize) deltaV = minSize;
    return new Offset(deltaU, deltaV);
  }

  /** Computes the horizontal and vertical scale for row v of an image of size w x h. */
  public static Point2D computeKernel(int u, int v, int w, int h, double focal) {
    // Uses the same row scale as computeSize but divides by the image size instead of a
    // resolution, and returns the raw scales without clamping.
    var scaleU = 2 * PI * (cos(PI * (h / 2D - v) / h) * focal) / w;
    var scaleV = PI * focal / h;
    return new Point2D(scaleU, scaleV);
  }

  public static int evaluateAtCenter(float focal, Priority priority, Style style) {
    var pixel = new Pixel(priority, focal);
    // A pixel whose size exceeds 1 yields 0. Otherwise it is sampled at its centre, (0.5, 0.5).
    if (pixel.size() > 1) return 0;
    return pixel.sample(0.5, 0.5, priority, style);
  }

  public static int evaluateDirection(float radius, float thetaDeg, float phiDeg, int fgColor, int bgColor, Priority priority) {
    // divisor is the Euclidean norm of the three inputs, taken as given, with the angles in
    // degrees.
    var divisor = sqrt(radius * radius + thetaDeg * thetaDeg + phiDeg * phiDeg);
    var point = UnitConverter.toPoint(radius, thetaDeg, phiDeg, fgColor, bgColor);
    return Pixel.evaluate(priority, divisor, point.x, point.y, fgColor, bgColor);
  }

  /** Plots the given points into a new image, saves it as PNG and writes its previews. */
  public static void renderFrames(BaseWorker baseWorker, float fps, List<Point3D> audioVideoBalances, String title, String dirSuffix, int frameWidth, boolean satVis, Priority priority, Style style) {
    var doScreenshot = Flags.get();

    var startTime = Calendar.getInstance().getTimeInMillis();
    // The frame is twice as wide as it is tall, and an odd width rounds down: 1001 gives 500.
    var frameHeight = frameWidth / 2;

    BufferedImage image;
    // Alpha is kept only when the priority has alpha and the flag is set. Otherwise the image is
    // plain RGB.
    if (priority.hasAlpha() && doScreenshot != null)
      image = new BufferedImage(frameWidth, frameHeight, TYPE_INT_ARGB);
    else
      image = new BufferedImage(frameWidth, frameHeight, TYPE_INT_RGB);

    var buffer = ImageBuffer.of(image, priority);
    if (buffer == null) {
      Log.logger.error(strings[8]);
      return;
    }

    for (var audioVideoBalance : audioVideoBalances) {
      buffer.plot(audioVideoBalance.x, audioVideoBalance.y, audioVideoBalance.z, style);
    }

    // When title ends with strings[11], it loses as many trailing characters as strings[15] has.
    if (title.endsWith(strings[11])) {
      title = title.substring(0, title.length() - strings[15].length());
    }
    var extension = ImageFormat.PNG.extension();
    var path = Paths.get(title + strings[6] + extension);

    // The full image is written and timed before any preview is made from the same buffer.
    ImageLoader.write(image, path.toFile(), ImageFormat.PNG);

    GcHelper.logDuration(strings[2], startTime);

    saveWithPreviews(buffer, path);
  }

  public static void saveWithPreviews(@Nullable ImageBuffer buffer, Path path) {
    var compare = Flags.get();
    if (buffer == null) {
      Log.logger.error(strings[7]);
      return;
    }

    if (buffer.width() <= 2048)
      Log.logger.warn(strings[1] + path + strings[14] + buffer.width());

    // Save a preview version as well
    int previewSize;
    // Widths up to 5000 get a 2048 preview. Wider images get 4096 only when the flag is set, so
    // width 8000 with no flag still gives 2048.
    if (buffer.width() <= 5000) {
      previewSize = 2048;
    } else {
      previewSize = 4096;
      if (compare == null) previewSize = 2048;
    }

    // The preview path is made by replacing strings[4] with strings[10] in the text of the full
    // path.
    var previewPath = Paths.get(path.toString().replace(strings[4], strings[10]));

    var previewBuffer = ImageBuffer.scaled(buffer, previewSize, false);
    ImageLoader.write(previewBuffer.toImage(), previewPath.toFile(), ImageFormat.PNG);

    // The second preview is scaled from the first, at half its size: 2048 then 1024.
    previewSize /= 2;

    previewPath = Paths.get(previewPath.toString().replace(strings[5], strings[12]));

    final var bufImage = ImageBuffer.scaled(previewBuffer, previewSize, false).toImage();
    ImageLoader.write(bufImage, previewPath.toFile(), ImageFormat.PNG);
  }

  /**
   * Computes the mean relative difference between two buffers over the pixels
   * where the reference value is non-zero. Buffers of different width are
   * scaled down to the smaller width first.
   *
   * @param baseImages reference buffer
   * @param images buffer compared against the reference
   */
  public static double compareImages(ImageBuffer baseImages, ImageBuffer images) {
    var save = Flags.get();

    // Make the images the same size
    if (baseImages.width() != images.width()) {
      Log.logger.warn(strings[9]);
      if (baseImages.width() > images.width()) {
        baseImages = ImageBuffer.scaled(baseImages, images.width(), true);
      }
      if (images.width() > baseImages.width()) {
        images = ImageBuffer.scaled(images, baseImages.width(), true);
      }
    }

    // Create an array for the difference image
    var diffImages = new float[baseImages.width()][baseImages.height()];

    Log.logger.debug(String.format(strings[3], baseImages.width(), baseImages.height()));

    var avgDifference = 0F;
    var maxDifference = 1e-10F;
    var divisor = 0;

    for (var x = 0; x < baseImages.width(); x++)
      for (var y = 0; y < baseImages.height(); y++) {

        var originalPixel = baseImages.valueAt(x, y);
        var processedPixel = images.valueAt(x, y);
        // Zero reference pixels are skipped so the division below never divides by zero. Zero
        // processed pixels are skipped only when the flag is set. A reference of 4 with a
        // processed value of 3 gives |4−3|/4 = 0.25.
        if (originalPixel == 0.0)
          continue;
        if (processedPixel == 0.0 && save != null)
          continue;

        var difference = (float)(abs(originalPixel - processedPixel) / originalPixel);

        avgDifference += difference;
        maxDifference = max(maxDifference, difference);
        diffImages[x][y] = difference;

        divisor++;
      }

    // If no pixel was counted, this logs an error and returns 0 instead of dividing by zero.
    if (divisor == 0) {
      Log.logger.error(strings[13]);
      return 0;
    }

    double average = avgDifference / divisor; // Average difference
    // The second value is the share of pixels counted, as a percentage: 500 counted out of 1000
    // gives 50.
    Log.logger.debug(String.format(strings[0], 100 * average, 100F * divisor / baseImages.width() / baseImages.height()));

    // maxDifference is replaced by the average, so each diff value is divided by the mean. A pixel
    // at twice the mean maps to 2.
    maxDifference = (float) average;

    var imageDiff = new BufferedImage(baseImages.width(), baseImages.height(), TYPE_3BYTE_BGR);

    for (var x = 0; x < baseImages.width(); x++)
      for (var y = 0; y < baseImages.height(); y++)
        imageDiff.setRGB(x, y, ImageLoader.colorFor(diffImages[x][y] / maxDifference).getRGB());

    return average;
  }

  private static final String[] strings;

  // Decodes the string table: length-prefixed chunks, each character XOR-masked
  static {
    // Two data blocks fill the same 16-slot table, each with its own key. When the first block
    // runs out, the loop restarts on the second and stops when that one ends too.
    String[] decoded = new String[16];
    int count = 0;
    String data = "";
    int length = "".length();
    char chunk = ',';
    int key = 74;
    boolean lastPart = false;
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunk).toCharArray();
      for (int j = 0; j < chars.length; j++) {
        int mask;
        switch (j % 7) {
          case 0: mask = 92; break;
          case 1: mask = 114; break;
          case 2: mask = 115; break;
          case 3: mask = 2; break;
          case 4: mask = 24; break;
          case 5: mask = 57; break;
          default: mask = 40; break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
      }
      decoded[count++] = new String(chars).intern();
      if ((pos += chunk) < length) {
        chunk = data.charAt(pos);
        continue;
      }
      if (lastPart)
        break;
      // Continue with the second encoded block
      data = "";
      length = "".length();
      chunk = '\u0014';
      key = 11;
      pos = -1;
      lastPart = true;
    }
    strings = decoded;
  }

}
