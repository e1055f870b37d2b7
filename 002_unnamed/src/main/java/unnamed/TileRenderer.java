/*
 * Cuts a large image into a grid of square JPEG tiles plus one low-resolution strip, then records
 * the grid layout and an axis transform, either on a PovDocument or through FileCollector.write.
 * render reads the image from sourceFile, either whole or as two halves joined by loadSplitImage
 * once the width reaches maxPixels. It then rescales the image to a 2:1 size that divides evenly
 * into tiles and, when seamEdges is set, calls renderTile once per grid cell. applyState runs the
 * same steps on an image handed to its constructor, with no progress reporting. Progress flows
 * through updateProgress into the XmlContext and the optional source Layer, and through a
 * BandTracker built from createBands; messages and file-name parts come from the static strings
 * table, which is filled before any instance exists.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.storage.StorageType;

import org.jogamp.vecmath.Matrix4d;
import geometry.Vec3;
import org.jogamp.vecmath.Vector3d;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;

public class TileRenderer {
  /**
   * Number of tile columns, set by render or applyState to twice the number of tile rows; it stays
   * -1 until one of them runs.
   */
  public int rowCount = -1;
  // how much to overlap each tile by
  private static int overlap = 0;
  /**
   * Resize mode passed to ImageLoader.resizeWithType for the second pass over the strip.
   */
  private static int scaleType = 0;
  /**
   * Tile pitch before overlap: tilePixels = maxWidth - 2 * overlap, so with overlap 0 each tile
   * covers 1024 source pixels.
   */
  private static int maxWidth = 1024;
  /**
   * Strip width per tile column (stripWidth = stripHeight * rowCount); render and applyState later
   * declare a local of the same name that hides this field.
   */
  private static int stripHeight = 128;
  /**
   * Lookup table read by fixed index for log messages, status text, directory and file-name parts
   * and property values.
   */
  private static final String[] strings;

  static {
    String[] decoded = new String[55];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    // Length of the first chunk; every later chunk length is read from the character just before
    // that chunk.
    int chunkLength = 26;
    int position = -1;
    int key = 17;
    boolean lastBlock = false;
    // the table is stored as two blocks of length-prefixed chunks
    while (true) {
      // Steps past the length character just read (or from -1 to 0 on the first pass), so the
      // substring starts at the chunk's first character.
      position++;
      decoded[count++] = decode(data.substring(position, position + chunkLength), key);
      position += chunkLength;
      // After a chunk, position sits on the next length character; once it runs off the end,
      // either the second block starts or the loop ends.
      if (position < dataLength) {
        chunkLength = data.charAt(position);
      } else if (lastBlock) {
        break;
      } else {
        // Second block: it has its own data, first chunk length and key, and lastBlock makes the
        // next time the data runs out end the loop, so the two blocks together fill one table in
        // order.
        data = "";
        dataLength = data.length();
        chunkLength = 18;
        position = -1;
        key = 83;
        lastBlock = true;
      }
    }
    strings = decoded;
  }

  // decodes one chunk of the string table
  private static String decode(String chunk, int key) {
    char[] chars = chunk.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 21;
          break;
        case 1:
          mask = 64;
          break;
        case 2:
          mask = 63;
          break;
        case 3:
          mask = 43;
          break;
        case 4:
          mask = 78;
          break;
        case 5:
          mask = 41;
          break;
        default:
          mask = 99;
          break;
      }
      // Example: index 8 gives 8 % 7 = 1, mask 64, so with key 17 the character is XORed with 17 ^
      // 64 = 81.
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  /**
   * When false, render and applyState skip the whole tile loop and write only the strip and the
   * metadata.
   */
  public boolean seamEdges = true;
  /**
   * When true, an extra JPEG resized to tileSize by tileSize / 2 is written to the tiles
   * directory; the file name is built from source.getFormat().
   */
  public boolean debugDump = false;
  /**
   * Read only by the debugDump output, as that image's width (its height is half of this).
   */
  public int tileSize = 4096;
  private int level;
  @NotNull private Path outputDir;
  @NotNull private File sourceFile;
  private BufferedImage sourceImage;
  private String baseName = strings[47];
  @NotNull private String name;

  /**
   * Counter advanced and logged by incrementProgress; it is independent of the XmlContext
   * progress.
   */
  private int progress = 0;

  public RenderOptions options;

  /**
   * When set, updateProgress copies each integer progress change and its message onto this Layer.
   */
  @Nullable private Layer source;
  PovDocument project;
  /**
   * Passed to renderTile as filePrefix for every tile path; only the Layer constructor assigns it.
   */
  private String prefix;
  /**
   * Progress baseline captured before reading and again before the tile loop; absolute updates add
   * their delta to it.
   */
  float progressValue;

  public String title = "";
  public String author = "";
  public int version = 0;
  public String label = "";
  public Date created = new Date();

  private int rotation = 0;
  private int zoomFactor = 1;
  private int opacity = 255;

  /**
   * Source width at or above which render reads the image as two halves instead of in one read.
   */
  public int maxPixels = 35000;
  private double angle = -1.25;

  public Vec3 getOrigin() {
    return origin;
  }

  public void setOrigin(Vec3 origin) {
    this.origin = origin;
  }

  /**
   * Origin and the three axes are combined by MatrixUtil.fromAxes into the stored transform; the
   * defaults give the unit axes at the zero origin.
   */
  private Vec3 origin = new Vec3(0, 0, 0);
  private Vector3d xAxis = new Vector3d(1, 0, 0);
  private Vector3d yAxis = new Vector3d(0, 1, 0);
  private Vector3d zAxis = new Vector3d(0, 0, 1);

  /**
   * Lower bound on the strip width; any computed strip width below this is raised to it.
   */
  public int minWidth = 5000;

  private double getAngle() {
    return this.angle;
  }

  /**
   * Replaced only when a constructor receives a non-null sink, so reporting always has a target.
   */
  @NotNull private LogSink reporter = LogSinks.DEFAULT;

  /**
   * Resolves a subdirectory named after getName(), so each named output gets its own folder under
   * outputDir.
   */
  public Path getOutputDir() {
    return this.outputDir.resolve(this.getName());
  }

  /**
   * The document file inside getOutputDir(); the true flag selects the variant used here, while
   * FileCollector.write is given the false variant.
   */
  public Path getOutputPath() {
    return this.getOutputDir().resolve(PovDocument.FILES.fileName(this.getName(), true));
  }

  /**
   * Sets only baseName; name, sourceFile and outputDir are left for a subclass to assign.
   */
  protected TileRenderer() {
    this.baseName = strings[32];
  }

  /**
   * Each reference argument is checked with Objects.requireNonNull, so a null one throws
   * NullPointerException before any field depends on it.
   */
  public TileRenderer(
      int level,
      @NotNull String name,
      @NotNull RenderOptions options,
      @NotNull File sourceFile,
      @NotNull Path outputDir) {
    this.level = level;
    this.name = Objects.requireNonNull(name);
    this.sourceFile = Objects.requireNonNull(sourceFile);
    this.outputDir = Objects.requireNonNull(outputDir);
    this.options = Objects.requireNonNull(options);
  }

  /**
   * Takes level, source name, options and source file from the project, and uses the parent of the
   * project's path as the output root. minWidth becomes 4096 here instead of 5000, and the origin
   * is copied from the project's position.
   */
  public TileRenderer(@NotNull PovDocument project, @Nullable LogSink reporter) {
    this(
        project.getLevel(),
        project.getSourceName(),
        project.getOptions(),
        project.getSourcePath().toFile(),
        project.getPath().getParent());
    this.project = project;
    this.label = PovDocument.labelOf(project);
    this.seamEdges = true;
    this.debugDump = false;
    this.tileSize = 4096;
    this.minWidth = 4096;
    if (reporter != null) {
      this.reporter = reporter;
    }
    this.setOrigin(project.getPosition());
  }

  /**
   * Builds a renderer for applyState from an image already in memory. sourceFile only names a file
   * under outputDir, which supplies the base name and the strip name. options, level and source
   * are not set, and the axes and origin come from the project.
   */
  public TileRenderer(
      @NotNull PovDocument project,
      @NotNull BufferedImage sourceImage,
      Path outputDir,
      String fileName) {
    this.project = project;
    this.sourceImage = sourceImage;
    this.outputDir = outputDir;
    this.name = project.getName();
    this.sourceFile = outputDir.resolve(fileName).toFile();
    this.xAxis = project.getXAxis();
    this.yAxis = project.getYAxis();
    this.zAxis = project.getZAxis();
    this.origin = project.getOrigin();
  }

  /**
   * Renderer driven by a Layer: because source is set, progress and status are mirrored onto that
   * layer, and tiles get an empty prefix.
   */
  public TileRenderer(@NotNull Layer source, @NotNull Path outputDir) {
    this.source = Objects.requireNonNull(source);
    this.level = source.getLevel();
    this.name = source.getName();
    this.outputDir = Objects.requireNonNull(outputDir);
    this.options = source.getOptions();
    this.prefix = "";
    this.sourceFile = this.source.getFile();
  }

  /**
   * File name of sourceFile without directory or extension, for example "scan" for ".../scan.tif".
   */
  public String getBaseName() {
    return FilenameUtils.getBaseName(this.sourceFile.getName());
  }

  public String getName() {
    return this.name;
  }

  @Nullable
  protected Dimension readDimension() {
    return ImageLoader.readSize(this.sourceFile);
  }

  /**
   * Computes the new value either absolutely (base + delta) or relative to the context's current
   * progress (current + delta). It writes only when the truncated integer differs: with current
   * 40, a relative delta of 0.6 gives 40.6, which truncates to 40, so nothing is written, while
   * 1.5 gives 41. A null context makes the call a no-op.
   */
  final void updateProgress(
      XmlContext context, boolean absolute, float base, float delta, String message) {
    if (context == null) {
      return;
    }
    int current = context.getProgress();
    float value = current;
    if (absolute) {
      value = base + delta;
    } else {
      value += delta;
    }
    if (current != (int) value) {
      int newValue = (int) value;
      context.setProgress(newValue);
      if (this.source != null) {
        this.source.setProgress(newValue);
        if (message != null) {
          this.source.setStatus(message);
        }
      }
    }
  }

  /**
   * Reads the whole image, or only the given rectangle, with the first ImageIO reader registered
   * for the upper-cased file extension. A TileReadListener attached to the reader receives this
   * renderer, step, context, the flag and the reader. A failed region read is logged at debug
   * level and yields null. Any other failure, including no reader for the extension (next() then
   * throws), is logged as an error and also yields null.
   */
  public BufferedImage readRegion(
      XmlContext context, float step, Rectangle rectangle, boolean maakAbendLicht) {
    BufferedImage bufferedImage = null;

    int pcComplete = 0;
    if (context != null) {
      pcComplete = context.getProgress();
    }

    // Stores the context's progress before the read, so later absolute updates count from this
    // point.
    this.progressValue = pcComplete;

    // try-with-resources closes the file stream on every path, including the early return in the
    // catch.
    try (FileInputStream inputStream = new FileInputStream(this.sourceFile)) {
      ImageReader reader =
          ImageIO.getImageReadersBySuffix(
                  FilenameUtils.getExtension(this.sourceFile.toString()).toUpperCase())
              .next();
      ImageInputStream stream = ImageIO.createImageInputStream(inputStream);

      reader.setInput(stream, false);
      reader.addIIOReadProgressListener(
          new TileReadListener(this, step, context, maakAbendLicht, reader));

      if (rectangle == null) {
        bufferedImage = reader.read(0);
      } else {
        ImageReadParam param = reader.getDefaultReadParam();
        param.setSourceRegion(rectangle);
        try {
          bufferedImage = reader.read(0, param);
        } catch (Exception exception) {
          Log2.LOG.debug(Log2.describe(exception));
        }
      }

      // Cleanup runs even after a failed region read, because that exception is caught inside:
      // listeners are removed, the image stream is closed and the reader is disposed.
      reader.removeAllIIOReadProgressListeners();
      if (reader.getInput() != null) {
        if (reader.getInput() instanceof ImageInputStream) {
          ((ImageInputStream) reader.getInput()).close();
        }
      }
      reader.dispose();
      return bufferedImage;
    } catch (Exception exception) {
      Log2.LOG.error(Log2.describe(exception));
      return null;
    }
  }

  /**
   * Seven consecutive bands covering 0 to 100; the 30 to 70 band takes an extra argument of 50. A
   * new array is built on every call, so trackers never share bands.
   */
  public static Band[] createBands() {
    Band[] band =
        new Band[] {
          new Band(0f, 1f),
          new Band(1f, 14f),
          new Band(14f, 20f),
          new Band(20f, 30f),
          new Band(30f, 70f, 50),
          new Band(70f, 85f),
          new Band(85f, 100f)
        };

    return band;
  }

  /**
   * Loads the source, sizes the tile grid, writes tiles and the strip, then stores the metadata.
   * It returns false only when the size cannot be read or the pixels fail to load.
   */
  public boolean render(@NotNull XmlContext context) {
    ProgressTracker tracker1 = null;

    // The BandTracker is nested under the context tracker's band, or under that band's reporter's
    // band when there is one; with no tracker or band, tracker1 stays null and all HelpPanel
    // reports are skipped.
    ProgressTracker tracker = context.getTracker();
    if (tracker != null) {
      Band band = tracker.getBand();
      if (band != null) {
        Band group = band;
        Band band2 = group.getReporter().getBand();
        if (band2 != null) {
          group = band2;
        }

        tracker1 = new BandTracker(group, createBands());
      }
    }

    // Fractions of the progress still remaining. Example: starting at 20, remaining is 80 and the
    // first update adds 0.8, giving 20.8, which truncates to 20, so progress does not visibly
    // move.
    float pcIncrement = 0.01f;
    float splitImageIncrement = 0.14f;
    float step0 = 0.05f;
    float step1 = 0.1f;
    // Share of the tile phase in the per-tile update. tileIdx * 100 / index is integer division,
    // so with 32 tiles, tile 5 gives 500 / 32 = 15, times 0.69 = 10.35 added to the baseline.
    float makeSeamSides = 0.69f;

    int pcComplete = 0;
    if (context != null) {
      pcComplete = context.getProgress();
    }

    float remaining = 100f - pcComplete;
    this.updateProgress(context, false, 0f, remaining * pcIncrement, strings[19]);

    if (tracker1 != null) {
      tracker1.report(new HelpPanel(strings[28]));
    }

    // The project gets the scaled size before the null check, so a failed read stores null there.
    Dimension dimension = this.readDimension();
    if (this.project != null) {
      this.project.getResultInfo().setScaledSize(dimension);
    }
    if (dimension == null) {
      String dn = String.valueOf(this.sourceFile);
      String msg = strings[0] + dn;
      this.reporter.error(msg);
      this.updateProgress(context, false, 0, -1, msg);

      return false;
    }
    BufferedImage image = null;
    if (dimension.width >= this.maxPixels) {
      image = this.loadSplitImage(context, splitImageIncrement, dimension, image);
    } else {
      image = this.loadImage(context, splitImageIncrement, image);
    }

    if (image == null) {
      return false;
    }

    if (tracker1 != null) {
      tracker1.report(new HelpPanel(strings[31]));
    }

    Path baseDir = this.getOutputDir();
    PathUtils.ensureDirectory(baseDir);
    Path tilesDir = baseDir.resolve(strings[34]);
    PathUtils.ensureDirectory(tilesDir);
    int imageWidth = dimension.width;
    int imageHeight = dimension.height;
    Dimension tileSize;

    // Starts as the source size and is replaced by the rescaled size if the image is resized.
    tileSize = new Dimension(dimension);

    if (this.debugDump) {
      Log2.LOG.debug(strings[22]);
      BufferedImage croppedOutputImage =
          ImageLoader.resize(image, this.tileSize, this.tileSize / 2);
      Log2.LOG.debug(strings[8]);
      boolean done;
      done =
          ImageLoader.writeToPath(
              croppedOutputImage,
              tilesDir.resolve(this.name + this.baseName + this.source.getFormat().getExtension()),
              ImageFormat.JPG);
      Log2.LOG.debug(strings[5] + done);
    }

    this.updateProgress(context, false, 0f, remaining * step0, strings[52]);
    if (tracker1 != null) {
      tracker1.report(new HelpPanel(strings[49]));
    }

    // calculate the number of rows needed to make our 2:1 mosaic
    int tilePixels = maxWidth - 2 * overlap;
    int rows = imageHeight / tilePixels;
    this.rowCount = rows * 2;

    // scale the image to the required number of rows if we need to
    int scaledWidth = tilePixels * this.rowCount;
    int scaledHeight = scaledWidth / 2;
    // The width is forced to twice the height; resizing happens only when the source width differs
    // from that target.
    if (scaledWidth != imageWidth) {
      this.reporter.info(strings[6]);
      image = ImageLoader.resize(image, scaledWidth, scaledHeight);

      Log2.LOG.debug(strings[16]);

      TimeUtil.mark(true);

      // Requests a collection now that image refers to the resized copy, so the unscaled pixels
      // can be reclaimed before tiling.
      Runtime runtime = Runtime.getRuntime();
      runtime.freeMemory();
      runtime.gc();
      Log2.LOG.debug(strings[39]);
      TimeUtil.mark(true);

      imageWidth = scaledWidth;
      imageHeight = scaledHeight;
      tileSize.setSize(imageWidth, imageHeight);
    }

    this.updateProgress(context, false, 0f, remaining * step1, strings[35]);
    if (tracker1 != null) {
      tracker1.report(new HelpPanel(strings[23]));
    }

    BufferedImage leftSide = null;
    BufferedImage rightSide = null;
    BufferedImage tile0 = null;
    BufferedImage tile1 = null;

    if (this.seamEdges) {
      // Full-height overlap-wide strips from the image's left and right edges, for filling tile
      // overlaps on the far side. With overlap 0 (the default) they stay null and renderTile never
      // pastes.
      leftSide = overlap != 0 ? ImageLoader.crop(image, 0, 0, overlap, imageHeight) : null;
      rightSide =
          overlap != 0
              ? ImageLoader.crop(image, imageWidth - 1 - overlap, 0, overlap, imageHeight)
              : null;

      tile0 = leftSide != null ? ImageLoader.copy(leftSide) : null;
      tile1 = rightSide != null ? ImageLoader.copy(rightSide) : null;

      Log2.LOG.debug(strings[37]);

      // Re-reads the baseline so per-tile absolute updates count from the progress reached after
      // scaling.
      pcComplete = 0;
      if (context != null) {
        pcComplete = context.getProgress();
      }

      this.progressValue = (float) pcComplete;

      remaining = 100 - pcComplete;

      // Total number of tiles, columns times rows: 8 * 4 = 32 in the example above.
      int index = rowCount * rows;

      ProgressReporter reporter = null;
      if (tracker1 != null) {
        Band band = tracker1.getBand();
        reporter = band.getReporter();
        // Gives the band's reporter the tile total so the per-tile messages can be shown as a
        // count.
        band.getReporter().setTotal(index);
      }

      int tileIdx = 0;
      while (true) {
        if (tileIdx < index) {
          this.renderTile(
              image,
              overlap,
              this.rowCount,
              rows,
              tileIdx,
              tilesDir,
              this.prefix,
              strings[34],
              this.getName(),
              tile0,
              tile1);

          float tileProgress = tileIdx * 100 / index * makeSeamSides;

          this.updateProgress(
              context, true, this.progressValue, tileProgress, strings[10] + tileIdx + "");

          // tile complete message update
          if (reporter != null) {
            // Formatted with a 1-based tile number and the total.
            String message = String.format(strings[40], tileIdx + 1, index);

            reporter.report(new HelpPanel(message));
          }
          tileIdx++;
        } else {
          break;
        }
      }
    }

    this.updateProgress(context, false, 0f, remaining * step1, strings[2]);
    if (tracker1 != null) {
      tracker1.report(new HelpPanel(strings[11]));
    }

    // render a low res background image
    int stripWidth = stripHeight * this.rowCount;
    if (dimension.width <= minWidth) {
      stripWidth = dimension.width;
    }

    // but set a threshold
    if (stripWidth < minWidth) { // preview size
      stripWidth = minWidth;
    }
    // From here the local stripHeight hides the static field; the strip keeps the 2:1 aspect
    // ratio.
    int stripHeight = stripWidth / 2;

    TimeUtil.mark(true);
    this.reporter.info(strings[36]);
    BufferedImage strip = ImageLoader.resize(image, stripWidth, stripHeight);
    this.reporter.info(strings[46]);

    // Drops the last reference to the full image so the following gc request can reclaim it.
    image = null;
    TimeUtil.mark(true);
    Runtime runtime = Runtime.getRuntime();
    runtime.freeMemory();
    runtime.gc();
    Log2.LOG.debug(strings[39]);
    TimeUtil.mark(true);

    // Second resize at the same size, this time with scaleType.
    strip = ImageLoader.resizeWithType(strip, stripWidth, stripHeight, scaleType);

    File stripFile =
        tilesDir
            .resolve(
                FileNameResolver.forFile(sourceFile)
                    .resolveName(ResultInfo.fileName(PovState.tileSize, name, true), true))
            .toFile();
    boolean done = ImageLoader.writeToFile(strip, stripFile, ImageFormat.forFile(stripFile));
    this.reporter.info(strings[5] + done);

    // With a project, the transform and the layout are stored on the document and its ResultInfo,
    // and the document is marked unmodified. Without one, the transform is converted by
    // TransformFactory and written with the layout to a file in baseDir.
    Matrix4d wx = MatrixUtil.fromAxes(this.xAxis, this.yAxis, this.zAxis, this.origin);
    if (this.project != null) {
      this.project.setTransform(wx);
      ResultInfo westInfo = this.project.getResultInfo();
      westInfo.setSourceSize(dimension);
      westInfo.setScaledSize(tileSize);
      westInfo.setName(name);
      westInfo.setRowCount(this.rowCount);
      westInfo.setOverlap(overlap);
      westInfo.setAngle(this.angle);
      westInfo.setOffset(0);
      this.project.setTiled(true);
      westInfo.setType(strings[43]);
      this.project.setRotation(this.rotation);
      this.project.setZoomFactor(this.zoomFactor);
      this.project.setOpacity(this.opacity);
      this.project.setAuthor(this.author);
      this.project.setTitle(new Desktop2(this.title, Path.class));
      this.project.setCreated(this.created);

      this.project.setBaseName(this.getBaseName());
      this.project.getProperties().put(strings[14], (Object) strings[41]);
      this.project.setModified(false);
    } else {
      wx = TransformFactory.transform(wx);
      FileCollector.write(
          this.level,
          Resolution.UHD,
          baseDir.resolve(PovDocument.FILES.fileName(this.getName(), false)),
          this.getName(),
          wx,
          dimension,
          tileSize,
          this.rowCount,
          overlap,
          this.angle,
          0,
          true,
          "",
          strings[43],
          this.rotation,
          this.zoomFactor,
          this.opacity,
          this.author,
          this.title,
          this.version,
          this.label,
          this.created,
          null,
          this.options,
          this.getBaseName(),
          StorageType.UNDEFINED,
          null);
    }

    // Absolute update from the saved baseline, followed by the final tracker message.
    this.updateProgress(context, true, this.progressValue, 100f, strings[3]);
    if (tracker1 != null) {
      tracker1.report(new HelpPanel(strings[45]));
    }
    return true;
  }

  /**
   * Same grid, tile and strip steps as render, applied to the in-memory sourceImage. It reports no
   * progress and returns false only when no image was supplied.
   */
  public boolean applyState() {
    BufferedImage image = this.sourceImage;

    if (image == null) {
      return false;
    }

    Dimension dimension = new Dimension(image.getWidth(), image.getHeight());

    if (this.project != null) {
      this.project.getResultInfo().setScaledSize(dimension);
    }
    Path baseDir = this.getOutputDir();
    PathUtils.ensureDirectory(baseDir);
    Path tilesDir = baseDir.resolve(strings[25]);
    PathUtils.ensureDirectory(tilesDir);
    int imageWidth = dimension.width;
    int imageHeight = dimension.height;
    Dimension tileSize = new Dimension(dimension);

    if (this.debugDump) {
      Log2.LOG.debug(strings[30]);
      BufferedImage croppedOutputImage =
          ImageLoader.resize(image, this.tileSize, this.tileSize / 2);
      Log2.LOG.debug(strings[53]);
      boolean done;
      done =
          ImageLoader.writeToPath(
              croppedOutputImage,
              tilesDir.resolve(this.name + this.baseName + this.source.getFormat().getExtension()),
              ImageFormat.JPG);
      Log2.LOG.debug(strings[13] + done);
    }

    // Same rule as in render: the number of rows comes from the height and the width is forced to
    // 2:1.
    int tilePixels = maxWidth - 2 * overlap;
    int rows = imageHeight / tilePixels;
    this.rowCount = rows * 2;
    // scale the image to the required number of rows if we need to
    int scaledWidth = tilePixels * this.rowCount;
    int scaledHeight = scaledWidth / 2;
    if (scaledWidth != imageWidth) {
      image = ImageLoader.resize(image, scaledWidth, scaledHeight);

      Log2.LOG.debug(strings[4]);
      TimeUtil.mark(true);

      Runtime runtime = Runtime.getRuntime();
      runtime.freeMemory();
      runtime.gc();
      Log2.LOG.debug(strings[39]);
      TimeUtil.mark(true);

      imageWidth = scaledWidth;
      imageHeight = scaledHeight;
      tileSize.setSize(imageWidth, imageHeight);
    }

    BufferedImage leftSide = null;
    BufferedImage rightSide = null;
    BufferedImage tile0 = null;
    BufferedImage tile1 = null;

    if (this.seamEdges) {
      leftSide = overlap != 0 ? ImageLoader.crop(image, 0, 0, overlap, imageHeight) : null;
      rightSide =
          overlap != 0
              ? ImageLoader.crop(image, imageWidth - 1 - overlap, 0, overlap, imageHeight)
              : null;

      tile0 = leftSide != null ? ImageLoader.copy(leftSide) : null;
      tile1 = rightSide != null ? ImageLoader.copy(rightSide) : null;

      Log2.LOG.debug(strings[27]);

      // Total tiles, columns times rows; the loop below has no progress updates.
      int index = rowCount * rows;

      int tileIdx = 0;
      while (true) {
        if (tileIdx < index) {
          this.renderTile(
              image,
              overlap,
              this.rowCount,
              rows,
              tileIdx,
              tilesDir,
              this.prefix,
              strings[34],
              this.getName(),
              tile0,
              tile1);

          tileIdx++;
        } else {
          break;
        }
      }
    }

    // render a low res background image
    int stripWidth = stripHeight * this.rowCount;
    // Strip width uses the unscaled width and is never below minWidth, as in render.
    if (dimension.width <= minWidth) {
      stripWidth = dimension.width;
    }

    // but set a threshold
    if (stripWidth < minWidth) { // preview size
      stripWidth = minWidth;
    }
    int stripHeight = stripWidth / 2;

    TimeUtil.mark(true);
    BufferedImage strip = ImageLoader.resize(image, stripWidth, stripHeight);

    image = null;
    TimeUtil.mark(true);
    Runtime runtime = Runtime.getRuntime();
    runtime.freeMemory();
    runtime.gc();
    Log2.LOG.debug(strings[39]);
    TimeUtil.mark(true);

    // Second resize with scaleType, then the strip is written next to the tiles.
    strip = ImageLoader.resizeWithType(strip, stripWidth, stripHeight, scaleType);
    File stripFile =
        tilesDir
            .resolve(
                FileNameResolver.forFile(sourceFile)
                    .resolveName(ResultInfo.fileName(PovState.tileSize, name, true), true))
            .toFile();
    boolean done = ImageLoader.writeToFile(strip, stripFile, ImageFormat.forFile(stripFile));
    this.reporter.info(strings[5] + done);

    // With a project the results go onto it; otherwise they are written through FileCollector as
    // in render.
    Matrix4d wx = MatrixUtil.fromAxes(this.xAxis, this.yAxis, this.zAxis, this.origin);
    if (this.project != null) {
      this.project.setTransform(wx);
      ResultInfo westInfo = this.project.getResultInfo();
      westInfo.setSourceSize(dimension);
      westInfo.setScaledSize(tileSize);
      westInfo.setName(name);
      westInfo.setRowCount(this.rowCount);
      westInfo.setOverlap(overlap);
      westInfo.setAngle(this.angle);
      westInfo.setOffset(0);
      this.project.setTiled(true);
      westInfo.setType(strings[38]);
      this.project.setRotation(this.rotation);
      this.project.setZoomFactor(this.zoomFactor);
      this.project.setOpacity(this.opacity);
      this.project.setAuthor(this.author);
      this.project.setTitle(new Desktop2(this.title, Path.class));
      this.project.setCreated(this.created);

      this.project.setBaseName(this.getBaseName());
      this.project.getProperties().put(strings[26], (Object) strings[1]);
      this.project.setModified(false);
    } else {
      wx = TransformFactory.transform(wx);
      FileCollector.write(
          this.level,
          Resolution.UHD,
          baseDir.resolve(PovDocument.FILES.fileName(this.getName(), false)),
          this.getName(),
          wx,
          dimension,
          tileSize,
          this.rowCount,
          overlap,
          this.angle,
          0,
          true,
          "",
          strings[43],
          this.rotation,
          this.zoomFactor,
          this.opacity,
          this.author,
          this.title,
          this.version,
          this.label,
          this.created,
          null,
          this.options,
          this.getBaseName(),
          StorageType.UNDEFINED,
          null);
    }

    return true;
  }

  /**
   * Reads the whole source through readRegion. It reports success or failure with the base name,
   * returns null on failure, and ignores the passed image.
   */
  public BufferedImage loadImage(XmlContext context, float pcIncrement, BufferedImage image) {
    try {
      image = this.readRegion(context, pcIncrement, null, false);

      if (image != null) {
        this.reporter.info(strings[48] + this.getBaseName());
        return image;
      }
    } catch (Exception exception) {
      Log2.LOG.error(Log2.describe(exception));
    }
    this.reporter.error(strings[29] + this.getBaseName());
    return null;
  }

  /**
   * Reads the left and right halves as separate regions and draws them into one TYPE_INT_RGB
   * image, so any alpha is dropped. The left half is width / 2 rounded down: a width of 40001
   * gives halves of 20000 and 20001. If either half fails it reports an error and returns null.
   */
  @Deprecated
  public BufferedImage loadSplitImage(
      XmlContext pr, float pcStart, Dimension image, BufferedImage image1) {

    try {
      int width = image.width;
      int height = image.height;

      // read the left and right halves separately
      double factor = .5;
      int nWidth = (int) (factor * width);
      BufferedImage result = null;

      Rectangle lWindow = new Rectangle(0, 0, nWidth, height);
      Log2.LOG.info(strings[44]);
      BufferedImage image2 = this.readRegion(pr, pcStart, lWindow, false);
      if (image2 == null) {
        this.reporter.error(strings[33]);
        return null;
      }
      TimeUtil.mark(true);

      Rectangle rWindow = new Rectangle(nWidth, 0, width - nWidth, height);
      Log2.LOG.debug(strings[24]);
      BufferedImage image3 = this.readRegion(pr, pcStart, rWindow, false);
      if (image3 == null) {
        this.reporter.error(strings[12]);
        return null;
      }
      boolean elapsed = true;
      TimeUtil.mark(elapsed);
      Log2.LOG.debug(strings[9]);
      result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      elapsed = true;
      TimeUtil.mark(elapsed);
      Graphics2D g = result.createGraphics();
      // SRC replaces destination pixels outright instead of blending them.
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 1f));
      g.setRenderingHint(
          RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      Log2.LOG.debug(strings[17]);
      // Each half is drawn at its own size at its own offset, so the pixels are placed without
      // scaling.
      g.drawImage(image2, 0, 0, nWidth, height, null);
      elapsed = true;
      TimeUtil.mark(elapsed);
      Log2.LOG.debug(strings[54]);

      g.drawImage(image3, nWidth, 0, width - nWidth, height, null);
      elapsed = true;
      TimeUtil.mark(elapsed);
      g.dispose();
      Log2.LOG.debug(strings[21]);
      elapsed = true;
      TimeUtil.mark(elapsed);
      // Drops both halves so the gc request below can reclaim them before the combined image is
      // returned.
      image3 = null;
      image2 = null;

      Runtime runtime = Runtime.getRuntime();
      runtime.freeMemory();
      runtime.gc();
      Log2.LOG.debug(strings[18]);
      elapsed = true;
      TimeUtil.mark(elapsed);
      return result;
    } catch (Exception exception) {
      this.reporter.error(strings[51] + this.getBaseName());
    }

    return null;
  }

  /**
   * Crops one tile from the scaled image and writes it as a JPEG. The tile side is width /
   * columns; row = tileIndex / columns and col = tileIndex % columns, counted from the
   * bottom-right. Example: width 8192 with 8 columns gives 1024; tileIndex 10 gives row 1, col 2,
   * and a crop at x = (8-1-2)*1024 = 5120, y = (4-1-1)*1024 = 2048.
   */
  public void renderTile(
      BufferedImage sourceImage,
      int overlap,
      int columns,
      int rows,
      int tileIndex,
      Path parentDir,
      String filePrefix,
      String suffix,
      String fileName,
      BufferedImage leftSide,
      BufferedImage rightSide) {
    int sourceImageType = sourceImage.getType();
    int orgTileRenderedSize;
    orgTileRenderedSize = sourceImage.getWidth() / columns;

    int orgCropHorizPos;
    int row = tileIndex / columns;
    int col = tileIndex - columns * row;
    // crop origin (upper left corner) from original dimensions
    orgCropHorizPos = (columns - 1 - col) * orgTileRenderedSize;
    int orgCropVertPos = (rows - 1 - row) * orgTileRenderedSize;
    int croppedSize = orgTileRenderedSize + 2 * overlap;
    Rectangle bounds = null;
    boolean bottomRow = false;

    String SOURCE_SIDE = "";

    // With overlap, each crop is widened by overlap on every side, except sides that lie on the
    // image border, where the offset and the size are trimmed so the rectangle stays inside the
    // image.
    boolean wantOverlap = overlap != 0;
    boolean needSourceStrip;
    if (wantOverlap) {
      // left edge
      if (col == columns - 1) {
        needSourceStrip = true;
        SOURCE_SIDE = strings[50];
        // top row
        if (row == rows - 1) {
          bounds =
              new Rectangle(
                  orgCropHorizPos, orgCropVertPos, croppedSize - overlap, croppedSize);
          // left edge but not first or last row
        } else if (row != 0) {
          bounds =
              new Rectangle(
                  orgCropHorizPos,
                  orgCropVertPos - overlap,
                  croppedSize - overlap,
                  croppedSize);
          // bottom row
        } else {
          // Row 0 sits at the bottom of the image, so the height is trimmed by overlap to avoid
          // running past the last pixel row.
          bounds =
              new Rectangle(
                  orgCropHorizPos,
                  orgCropVertPos - overlap,
                  croppedSize - overlap,
                  croppedSize - overlap);
          bottomRow = true;
        }
        // right edge
      } else if (col == 0) {
        // col 0 sits at the right border, so the crop shifts left by overlap and its width loses
        // one overlap.
        needSourceStrip = true;
        SOURCE_SIDE = strings[42];
        // top row
        if (row == rows - 1) {
          bounds =
              new Rectangle(
                  orgCropHorizPos - overlap,
                  orgCropVertPos,
                  croppedSize - overlap,
                  croppedSize);
          // right edge but not first or last row
        } else if (row != 0) {
          bounds =
              new Rectangle(
                  orgCropHorizPos - overlap,
                  orgCropVertPos - overlap,
                  croppedSize - overlap,
                  croppedSize);
          // bottom row
        } else {
          bounds =
              new Rectangle(
                  orgCropHorizPos - overlap,
                  orgCropVertPos - overlap,
                  croppedSize - overlap,
                  croppedSize - overlap);
          bottomRow = true;
        }
        // interior tile
      } else {
        needSourceStrip = false;
        // top row
        if (row == rows - 1) {
          bounds =
              new Rectangle(orgCropHorizPos - overlap, orgCropVertPos, croppedSize, croppedSize);
        } else if (row != 0) {
          bounds =
              new Rectangle(
                  orgCropHorizPos - overlap,
                  orgCropVertPos - overlap,
                  croppedSize,
                  croppedSize);
          // bottom row
        } else {
          bounds =
              new Rectangle(
                  orgCropHorizPos - overlap,
                  orgCropVertPos - overlap,
                  croppedSize,
                  croppedSize - overlap);
          bottomRow = true;
        }
      }

      // no overlap
    } else {
      // Without overlap, croppedSize equals the tile side and the crop is an exact grid cell.
      bounds = new Rectangle(orgCropHorizPos, orgCropVertPos, croppedSize, croppedSize);
      needSourceStrip = false;
      bottomRow = false;
    }

    BufferedImage croppedEdgeImage =
        ImageLoader.copy(
            ImageLoader.crop(sourceImage, bounds.x, bounds.y, bounds.width, bounds.height));

    // if this is an edge tile then we need to blend in colors from a separate
    // image
    BufferedImage tileImage;
    // Border tiles need a full croppedSize square, so they are rebuilt below; other tiles are
    // written as cropped.
    if (!needSourceStrip && !bottomRow) {
      tileImage = croppedEdgeImage;
    } else {

      // Copies the trimmed crop into a blank square of the source's image type, shifted right by
      // overlap when SOURCE_SIDE matches strings[7], which leaves room for the pasted strip.
      Object rawBuffer = ImageLoader.getPixels(croppedEdgeImage);

      tileImage = new BufferedImage(croppedSize, croppedSize, sourceImageType);

      int targetX = 0;
      if (SOURCE_SIDE.equals(strings[7])) {
        targetX = overlap;
      }
      tileImage
          .getRaster()
          .setDataElements(
              targetX,
              0,
              croppedEdgeImage.getWidth(),
              croppedEdgeImage.getHeight(),
              rawBuffer);

      // now copy the strip from the opposite side into the overlap
      int yOverlap = orgCropVertPos - overlap;
      if (row == rows - 1) { // top row
        yOverlap = orgCropVertPos;
      }
      int regionHeight = croppedSize;
      if (row == 0) { // bottom row
        regionHeight = croppedSize - overlap;
      }
      int pasteX = 0;
      BufferedImage sourceHalf = null;
      // The strip comes from rightSide and is pasted at x 0, or from leftSide and is pasted at
      // croppedSize - overlap; if SOURCE_SIDE matches neither entry, nothing is pasted.
      if (SOURCE_SIDE.equals(strings[7])) {
        sourceHalf = ImageLoader.crop(rightSide, 0, yOverlap, overlap, regionHeight);
        pasteX = 0;
      } else if (SOURCE_SIDE.equals(strings[15])) {
        sourceHalf = ImageLoader.crop(leftSide, 0, yOverlap, overlap, regionHeight);
        pasteX = croppedSize - overlap;
      }

      if (sourceHalf != null) {
        Object leftBufer = ImageLoader.getPixels(sourceHalf);
        tileImage.getRaster().setDataElements(pasteX, 0, overlap, regionHeight, leftBufer);
      }
    }
    // The file path is built from the grid position, directory, prefix, suffix and name.
    File outFile =
        TileSet.tilePath(row, col, parentDir, filePrefix, suffix, fileName, PovState.tile)
            .toFile();

    boolean done = ImageLoader.writeToFile(tileImage, outFile, ImageFormat.JPG);
  }

  /**
   * Advances and logs the counter that renderTile and the read listener keep separate from the
   * XmlContext progress.
   */
  public void incrementProgress() {
    this.progress++;
    Log2.LOG.info(strings[20] + this.progress);
  }
}
