/*
 * Builds a regular grid of signed distances from node positions projected through a data source's
 * camera, and turns it into texture coordinates and a colour image. The constructor sizes the grid
 * from the source's bounds and cell size and marks every cell empty with positive infinity. It
 * then folds each key's projected point into the cell it lands in, keeping the value closest to
 * zero. smoothField can then clear sparse cells and fill gaps from neighbours, and toImage draws
 * one pixel per cell. Without a ready source at construction, the grid is a fixed 10 by 10 flat
 * grid that takes no samples.
 */
package unnamed;

import annotations.NonNull;

import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.Point3d;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.List;

public class HeightGrid {

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private int mode;

    /**
     * Offset in grid cells added to both texture coordinates; getOrigin hands out this same
     * object, so changing it moves later results.
     */
    private final Point2i origin;

    private int width;
    private int height;
    /**
     * Row-major, index y * width + x; positive infinity marks an empty cell, otherwise the value
     * is a signed distance divided by the transform scale.
     */
    private float[] values;
    private float cellSize;
    private float minX;
    private float minY;
    private DataSource2 source;
    private Matrix4d transform;
    private Matrix4d inverseTransform;
    /**
     * Set at construction when no ready source exists; a flat grid is 10 by 10 and takes no
     * samples.
     */
    private boolean flat;

    public static final ColorRamp COLOR_RAMP = new ColorRamp(0.01f);

    private static int BACKGROUND_COLOR = 0x787878;

    public Point2i getOrigin() {
        return this.origin;
    }

    public void setOrigin(int x, int y) {
        this.origin.set(x, y);
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public float getValue(int index) {
        return this.values[index];
    }

    public DataSource2 getSource() {
        return this.source;
    }

    public Matrix4d getTransform() {
        return this.transform;
    }

    public Matrix4d getInverseTransform() {
        return this.inverseTransform;
    }

    /**
     * Side length of the flat grid, set to 10 in the static block.
     */
    private static final int MAX_CELLS;
    /**
     * Times eight and truncated this gives 2, the minimum count of valid neighbours smoothField
     * uses.
     */
    private static final float SCALE_STEP = 0.3f;
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;

    static {
        MAX_CELLS = 10;
    }

    /**
     * A flat 10 by 10 grid with every cell empty, since there is no source, no keys and no
     * transform.
     */
    public static HeightGrid createDefault() {
        return new HeightGrid(null, null, null, Double.POSITIVE_INFINITY, 1);
    }

    public HeightGrid(List<NodeKeys> keys, DataSource2 source,
            Matrix4d transform, double minimumDistance, float cellSize) {
        origin = new Point2i();

        this.source = source;

        boolean hasSource = hasSource();
        boolean useFallbackGrid = !hasSource;

        this.flat = useFallbackGrid;
        this.minX = hasSource ? source.getMinX() : 0;
        this.minY = hasSource ? source.getMinY() : 0;

        // A zero or negative cell size falls back to 1, so the cell counts below never divide by
        // zero.
        this.cellSize = cellSize <= 0 ? 1 : cellSize;

        float maxX = hasSource ? source.getMaxX() : 1;
        float maxY = hasSource ? source.getMaxY() : 1;

        // Cell counts round up so the maximum edge still falls inside; for example min 0, max 2.5
        // and cell size 1 give ceil(2.5) = 3 columns.
        int cellsX = this.flat ? MAX_CELLS : (int) Math
                .ceil((maxX - this.minX) / this.cellSize);
        int cellsY = this.flat ? MAX_CELLS : (int) Math
                .ceil((maxY - this.minY) / this.cellSize);
        this.width = cellsX;
        this.height = cellsY;
        int cellCount = cellsX * cellsY;
        // Cells without a sample stay at infinity
        this.values = new float[cellCount];
        for (int i = 0, c = this.values.length; i < c; ++i) {
            this.values[i] = Float.POSITIVE_INFINITY;
        }

        this.transform = transform;

        // The inverse is only built when a transform exists, so getInverseTransform returns null
        // otherwise.
        if (this.transform != null) {
            this.inverseTransform = new Matrix4d(this.transform);
            this.inverseTransform.invert();
        }

        accumulateSamples(keys, minimumDistance);
    }

    private boolean hasSource() {
        // True only when a source is present and reports itself ready; it is checked on each call,
        // so the answer can change after construction.
        return !(source == null || !source.isReady());
    }

    public Point2f toTextureCoord(@NonNull Point3d point, int imageWidth,
            int imageHeight) {
        double ox = origin.x;
        double oy = origin.y;

        double mx = 0.0;
        double my = 0.0;

        boolean hasSource = hasSource();
        boolean notFlat = !flat;

        // Grid x counts from minX to the right, while grid y counts down from the source's maximum
        // y.
        if (hasSource && notFlat) {
            Camera camera = source.getCamera();
            double projectedX = camera.projectX((Point3d) point);
            double projectedY = camera.projectY(point);

            mx = (projectedX - minX) / cellSize;
            my = (source.getMaxY() - projectedY) / cellSize;
        } else {
            // Without a ready source, or for a flat grid, the point is placed at the fixed grid
            // position 5, 5.
            mx = 5.0;
            my = 5.0;
        }

        mx += ox;
        my += oy;
        // Divides by the image size and flips v; for example mx 3 with origin x 2 and image width
        // 10 gives u 0.5.
        return new Point2f(
            (float) mx / (float) imageWidth,
            1.0f - (float) my / (float) imageHeight
        );
    }

    private void accumulateSamples(List<NodeKeys> keys, double minimumDistance) {
        // Empty key lists, a source that is not ready, or a flat grid leave every cell empty.
        if (Checks.isEmpty(keys) || !hasSource() || flat) {
            return;
        }

        // The transform scale converts stored values back to transformed units, and the depth
        // limit is scaled the same way.
        double scale = transform != null ? transform.getScale() : 1.0;
        Camera camera = source.getCamera();
        double maximumDistance = minimumDistance * scale;

        for (NodeKeys key : keys) {
            Point3d point = ScanIndex.toPoint(key.getPosition(),
                transform);

            double x = camera.projectX((Point3d) point);
            double y = camera.projectY(point);
            double z = camera.projectZ(point);

            // Points whose projected depth lies beyond the scaled limit are ignored; with the
            // default infinite limit none are.
            if (Math.abs(z) > maximumDistance) {
                continue;
            }

            Cell cell = source.cellAt(x, y);
            if (cell == null) {
                continue;
            }

            double cellX = cell.getX();
            double cellY = cell.getY();

            // Nearest cell index from the cell's own position; cells outside the grid are skipped
            // rather than clamped.
            int cellXIndex = (int) Math.round((cellX - minX) / cellSize);
            if (cellXIndex < 0 || cellXIndex >= width) {
                continue;
            }

            int cellYIndex = (int) Math.round((cellY - minY) / cellSize);
            if (cellYIndex < 0 || cellYIndex >= height) {
                continue;
            }

            // Keeps the signed distance closest to zero per cell
            int index = cellYIndex * width + cellXIndex;
            // Squared stored distance in transformed units; it is infinite for an empty cell, so
            // the first sample there is kept.
            double currentCurrentValueAbs = Math.pow(Math.abs(this.values[index]) * scale, 2);
            float sign = z < 0 ? -1.0f : 1.0f;

            // All three squared terms carry the depth's sign, so the absolute running sum is the
            // growing squared distance and each check can stop early once it passes the stored
            // one.
            float valueChange = sign * (float) ((x - cellX) * (x - cellX));

            if (Math.abs(valueChange) > currentCurrentValueAbs) {
                continue;
            }

            valueChange += sign * (float) ((y - cellY) * (y - cellY));

            if (Math.abs(valueChange) > currentCurrentValueAbs) {
                continue;
            }

            valueChange += sign * (float) (z * z);
            if (Math.abs(valueChange) > currentCurrentValueAbs) {
                continue;
            }

            // Example with scale 1: offsets 3 and 4 and depth 0 give 25, stored as 5; a later
            // sample with offsets 1, 1 and depth -1 sums to -3, whose size 3 is under 25, so the
            // cell becomes about -1.73.
            this.values[index] = sign * (float) Math.sqrt(Math.abs(valueChange)) / (float) scale;
        }
    }

    public void smoothField() {
        // A grid without a ready source is left unchanged.
        if (!hasSource()) {
            return;
        }

        int size = width * height;
        boolean[] validValues = new boolean[size];
        boolean[] invalidValues = new boolean[size];

        // Marks cells that hold a value
        for (int i = 0, c = values.length; i < c; ++i) {
            if (values[i] != Float.POSITIVE_INFINITY) {
                validValues[i] = true;
            }
            invalidValues[i] = false;
        }

        // 0.3 * 8 truncates to 2, so a cell needs at least two valid neighbours of its eight to
        // survive or to be filled.
        int size8 = (int) (SCALE_STEP * 8);
        int minNeighbours = Math.max(size8, 1);
        // Within a pass, counts use the validity from before that pass and removals are applied
        // afterwards; the second pass then removes cells that lost support in the first.
        for (int pass = 0; pass < 2; ++pass) {
            // Drops cells with too few valid neighbours
            for (int x = 0; x < width; ++x) {
                for (int y = 0; y < height; ++y) {
                    int targetIndex = y * width + x;
                    if (!validValues[targetIndex]) {
                        continue;
                    }

                    int count = 0;

                    for (int ox = -1; ox <= 1; ++ox) {
                        int nx = x + ox;
                        if (nx >= 0 && nx < width) {
                            for (int oy = -1; oy <= 1; ++oy) {
                                if (ox != 0 || oy != 0) {
                                    int ny = y + oy;
                                    if (ny >= 0 && ny < height && validValues[ny * width + nx]) {
                                        ++count;
                                    }
                                }
                            }
                        }
                    }

                    // Edge and corner cells have fewer neighbours to count, so they drop out more
                    // easily.
                    if (count < minNeighbours) {
                        invalidValues[targetIndex] = true;
                    }
                }
            }

            for (int i = 0; i < size; ++i) {
                if (invalidValues[i]) {
                    values[i] = Float.POSITIVE_INFINITY;
                    validValues[i] = false;
                }
            }
        }

        // Fills empty cells with the mean of their valid neighbours
        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                int targetIndex = y * width + x;
                // validValues is not updated while filling, so filled cells never feed their
                // neighbours and the scan order does not change the result.
                if (validValues[targetIndex]) {
                    continue;
                }

                double sum = 0.0;
                int count = 0;

                for (int ox = -1; ox <= 1; ++ox) {
                    int nx = x + ox;
                    if (nx >= 0 && nx < width) {
                        for (int oy = -1; oy <= 1; ++oy) {
                            if (ox != 0 || oy != 0) {
                                int ny = y + oy;
                                if (ny >= 0 && ny < height) {
                                    int neighbourIndex = ny * width + nx;
                                    if (validValues[neighbourIndex]) {
                                        sum += (double) values[neighbourIndex];
                                        ++count;
                                    }
                                }
                            }
                        }
                    }
                }

                if (count >= minNeighbours) {
                    // Cells with fewer than two valid neighbours stay at positive infinity.
                    values[targetIndex] = (float) sum / count;
                }
            }
        }
    }

    /**
     * Calculates height map image, one pixel per cell.
     * @param cutHeight not used
     * @param maxHeight cells whose absolute value exceeds this are drawn in the background colour
     * @return the image, or null when the values do not match the grid size
     */
    public BufferedImage toImage(double cutHeight, double maxHeight) {
        float[] array = new float[3];

        int arraySize = this.width * this.height;
        if (this.values == null || this.values.length != arraySize) {
            return null;
        }

        BufferedImage image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < this.width; ++x) {
            for (int y = 0; y < this.height; ++y) {
                int index = y * this.width + x;

                // Flips Y so that the first row ends up at the bottom
                int yy = height - 1 - y;
                float value = this.values[index];
                Color color = null;
                float valueAbs = Math.abs(value);

                // Empty or out-of-range cells get the background colour
                if (value == Float.POSITIVE_INFINITY || valueAbs > maxHeight) {
                    image.setRGB(x, yy, BACKGROUND_COLOR);
                } else {
                    color = COLOR_RAMP.colorFor(value);
                    // The image type has no alpha channel, so the 255 << 24 bits are dropped and
                    // only the red, green and blue bytes count.
                    image.setRGB(x, yy,
                        255 << 24
                            | color.getRed() << 16
                            | color.getGreen() << 8
                            | color.getBlue()
                    );
                }
            }
        }
        return image;
    }
}
