/*
 * Turns scene point records into an image on an OpenCL device, and derives per-pixel weight masks
 * along the way. compileAndPrepare has to run first. It finds the program and the main kernel,
 * then sizes and allocates the input and pixel buffers plus two transform buffers. processPass
 * then walks the nodes of a pass. For each node it uploads a forward and an inverse transform,
 * packs 20-byte records into the host side of inputBuffer, and hands each full batch, and the rest
 * at the end of each node, to runKernel. runMaskKernel fills weightBuffer from a mask image, and
 * processImages reads pixelBuffer and weightBuffer back as two images. All steps share the buffer
 * fields, cameraPose, selectedIndex and bufferOffset, so their call order matters.
 */
package unnamed;

import app.settings.ClBuffer;
import app.settings.ClConstants;
import bench.ClContext;
import app.settings.ClException;
import app.settings.ClKernel;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import annotations.NonNull;
import annotations.Nullable;

import app.core.ImageBuffer;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Vector3d;

import core.DemoMode;
import core.PrefsManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Subclasses supply the target group, the level used for it and the legacy flag; everything else,
 * including buffer ownership and release, lives here. Instances hold no buffers until
 * compileAndPrepare succeeds, and refreshBuffers drops them all again.
 */
public abstract class ClRenderer {
    
    //region Constants
    /**
     * Integer argument passed to the mask kernel.
     */
    private static final int CHANNEL_COUNT = 3;

    /**
     * First float argument passed to the mask kernel.
     */
    private static final float BLEND_WEIGHT = 0.5f;
    /**
     * Second float argument passed to the mask kernel.
     */
    private static final float MAX_WEIGHT = 0.9f;
    //endregion
    
    //region Fields
    /**
     * Current camera transform
     */
    @Nullable
    private Matrix4d cameraPose;

    /**
     * The multiplier computed from the tangent.
     */
    private double scale;

    /**
     * The selected mask level.
     */
    private int selectedIndex = -10;
    //endregion
    
    //region Computed data
    /**
     * The floating-point weight buffer.
     */
    protected ClBuffer<FloatBuffer> weightBuffer;

    /**
     * The pixel buffer.
     */
    protected ClBuffer<ByteBuffer> pixelBuffer;
    
    /**
     * Input buffer holding observation records ({@code (x, y, z, i, j)}, 20 bytes each).
     */
    protected ClBuffer<ByteBuffer> inputBuffer;

    /**
     * Main transform buffer.
     */
    protected ClBuffer<FloatBuffer> firstBuffer;
    
    /**
     * Inverted transform buffer.
     */
    protected ClBuffer<FloatBuffer> secondBuffer;

    /**
     * Work group size.
     */
    protected int workGroupSize = 16;

    /**
     * Buffer offset passed to the main kernel.
     */
    private int bufferOffset = 0;

    /**
     * The OpenCL context instance.
     */
    @NonNull
    private final ClContext context;
    
    /**
     * The main kernel program instance.
     */
    protected ClKernel kernel;
    
    /**
     * The settings instance.
     */
    @NonNull
    private final PrefsManager settings;
    //endregion

    //region Static readonly fields
    /**
     * Sample count.
     */
    private static final int SAMPLE_COUNT = 50;
    //endregion

    //region Composition
    /**
     * Render pass tokens.
     */
    protected List<RenderPass> passes = new ArrayList<>();
    //endregion

    /**
     * Decoded string table.
     */
    private static final String[] STRINGS;

    static {
        // The table has 144 slots and is filled by two blocks in turn; code elsewhere reads
        // entries by fixed index, both as log text and as names passed to getProgram and
        // getKernel.
        String[] decoded = new String[144];
        // The first block starts writing at slot 0; its first entry length is given directly, and
        // the call returns the index after its last entry.
        int count = decodeBlock("", (char) 4, 40, decoded, 0);
        // The second block starts at the index the first one returned, so its entries follow on
        // without a gap.
        decodeBlock("", (char) 17, 64, decoded, count);
        // The static field is assigned only after both blocks have been written, so every later
        // reader sees the whole table.
        STRINGS = decoded;
    }

    /**
     * Decodes a block of length-prefixed entries; the first entry's length is given,
     * every further entry is preceded by a character holding its length.
     */
    private static int decodeBlock(String block, char firstLength, int key, String[] target, int count) {
        // Entries sit back to back in the block, and each one after the first is preceded by one
        // character whose value is its length.
        int length = block.length();
        char entryLength = firstLength;
        // Starting at -1 lets the increment at the loop top land on index 0 for the first entry.
        // For later entries the same increment steps over the length character.
        int position = -1;
        while (true) {
            position++;
            // count is bumped after each store, so the value returned is the next free slot in
            // target.
            target[count++] = decodeEntry(block.substring(position, position + entryLength), key);
            // Example with a made-up block: a 4-character entry, then a length character of value
            // 2, then 2 characters. The first entry is read from [0,4), the length is read at 4,
            // and the second entry from [5,7). Position then reaches 7, equal to the length, and
            // the method returns.
            position += entryLength;
            if (position >= length) {
                return count;
            }
            // The length character is read as a char and used directly as the substring length of
            // the next entry.
            entryLength = block.charAt(position);
        }
    }

    private static String decodeEntry(String entry, int key) {
        // The entry is changed in a char array copy, and a new String is built from it at the end.
        char[] chars = entry.toCharArray();
        int index = 0;
        do {
            // Each character is XORed with the block key combined with a table value that repeats
            // every seven characters. Applying the same step again with the same key gives back
            // the input.
            chars[index] = (char) (chars[index] ^ (key ^ tableValue(index % 7)));
            index++;
        } while (index < chars.length);
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

    /**
     * The modulo in decodeEntry only passes 0 to 6, so the default branch serves slot 6.
     */
    private static int tableValue(int slot) {
        switch (slot) {
            case 0:
                return 37;
            case 1:
                return 118;
            case 2:
                return 41;
            case 3:
                return 114;
            case 4:
                return 120;
            case 5:
                return 26;
            default:
                return 48;
        }
    }

    //region Properties
    /**
     * Returns the OpenCL environment context instance.
     * @return The instance.
     */
    public ClContext getContext() { return this.context; }

    /**
     * Returns the settings instance.
     * @return The instance.
     */
    public PrefsManager getSettings() { return this.settings; }

    /**
     * Returns the current scale value.
     * @return The current scale value.
     */
    public double getScale() { return this.scale; }

    /**
     * Returns the current camera pose matrix.
     * @return The current camera pose matrix.
     */
    @Nullable
    public Matrix4d getCameraPose() { return this.cameraPose; }

    /**
     * Updates the camera pose matrix.
     * @param matrix The new matrix.
     */
    public void setCameraPose(@Nullable Matrix4d matrix) { this.cameraPose = matrix; }

    /**
     * Returns the selected mask level.
     * @return The selected mask level.
     */
    public int getSelectedIndex() { return this.selectedIndex; }

    /**
     * Sets the selected mask level.
     * @param index The new selected mask level.
     */
    public void setSelectedIndex(int index) { this.selectedIndex = index; }
    
    /**
     * Returns the collection of render pass tokens.
     * @return The collection of render pass tokens.
     */
    public List<RenderPass> getPasses() { return this.passes; }
    //endregion

    //region Constructors
    /**
     * Constructor, binds to the context instances.
     */
    protected ClRenderer() {
        // requireNonNull makes construction throw NullPointerException when no default context
        // exists, so the context field is never null afterwards.
        this.context = Objects.requireNonNull(ClContext.getDefault());
        // The same applies to the preferences singleton, so getSettings() returns the instance
        // captured here for the whole life of the renderer.
        this.settings = Objects.requireNonNull(PrefsManager.getInstance());
    }
    //endregion

    //region Kernel data management
    /**
     * Prepares the object buffers required for rendering.
     */
    protected void prepare() { this.refreshBuffers(); }
    
    /**
     * Releases the buffers used to communicate with the kernel program.
     */
    protected void refreshBuffers() {
        // release returns the value stored back in the field, so the field never keeps a handle
        // that has already been released here.
        this.firstBuffer = getContext().release(this.firstBuffer);
        this.secondBuffer = getContext().release(this.secondBuffer);
        // The input buffer goes through its own overridable hook, so subclasses that change how it
        // is handled are part of every full refresh.
        this.refreshInputBuffer();
        // Once this method has run, the pixel and weight buffers have to be rebuilt too, by
        // compileAndPrepare and runMaskKernel.
        this.pixelBuffer = getContext().release(this.pixelBuffer);
        this.weightBuffer = getContext().release(this.weightBuffer);        
    }
    
    /**
     * Releases the input data buffer.
     */
    protected void refreshInputBuffer() {
        // runMaskKernel and the other steps call nothing else for this buffer, so a subclass that
        // overrides this hook controls when input memory goes away.
        this.inputBuffer = getContext().release(this.inputBuffer);
    }
    //endregion

    /**
     * Ensures that kernel data buffers are initialized before actual rendering.
     * @param pose The input camera pose.
     * @param result The current result.
     */
    @NonNull
    protected ExportResult compileAndPrepare(@Nullable Matrix4d pose, @NonNull ExportResult result) {        
        // The pose is stored before anything can fail, so later transform uploads use it even when
        // this call returns an error.
        this.setCameraPose(pose);
        // In debug mode the context's finish is called before the program and kernel are looked
        // up.
        if (ClContext.isDebug()) {
            this.getContext().finish();
        }
        
        Log.LOG.error(STRINGS[53] + Checks.describe(this.getContext().getEnvironment()));
        // Looking up the program and then the kernel by name decides COMPILE_FAILED; nothing is
        // allocated before both are found.
        CLProgram program = this.getContext().getProgram(STRINGS[50]);
        if (program == null) {
            Log.LOG.error(STRINGS[126]);
            return ExportResult.of(ExportStatus.COMPILE_FAILED);
        }
        // The kernel is kept in a field because processPass and runKernel use it later without
        // looking it up again.
        this.kernel = getContext().getKernel(STRINGS[104]);
        if (kernel == null) {
            Log.LOG.error(STRINGS[65]);
            return ExportResult.of(ExportStatus.COMPILE_FAILED);
        }
        // Both the prepared state and allocation for the current mode must succeed, and either
        // failure gives CREATE_BUFFERS.
        if (!this.getSettings().isPrepared()) {
            return ExportResult.of(ExportStatus.CREATE_BUFFERS);
        }  
        if (!this.getSettings().allocate(this.getSettings().getMode())) {
            return ExportResult.of(ExportStatus.CREATE_BUFFERS);
        }
        
        // Only the image of the incoming result is used here. A result with no image gives
        // UNPREPARED before any device memory is requested.
        BufferedImage image = result.getImage();
        if (image == null) {
            Log.LOG.error(STRINGS[67]);
            return ExportResult.of(ExportStatus.UNPREPARED);
        }
        
        // The scale is updated from the image width before the pixel count is checked, so it
        // changes even when this call then fails.
        this.updateScale(image.getWidth());
        int pixelCount = image.getWidth() * image.getHeight();
        // A zero width or height makes the count zero and stops here with UNPREPARED.
        if (pixelCount <= 0) {
            Log.LOG.error(STRINGS[81]);
            return ExportResult.of(ExportStatus.UNPREPARED);
        }
        
        // Size the input buffer from a quarter of the maximum device allocation
        int maxBytes = (int)Math.min(this.getContext().getDevice().getMaxMemAllocSize() / 4.0f, 2.6786182E8f);
        // Each record is 20 bytes, three floats and two ints, so the example gives a budget of
        // 6,710,886 records.
        int budget = maxBytes / 20;
        // The group request is the budget divided by the work group size. With the default of 16
        // the example gives 419,430.
        int groups = this.getContext().getGlobalSize(this.kernel, budget / this.workGroupSize);
        // Multiplying the returned group count by the work group size gives the record capacity of
        // the input buffer.
        int inputCount = groups * this.workGroupSize;
        try {
            // Records are only read by the kernel, so the input buffer is created read-only with
            // 20 bytes per record.
            this.inputBuffer = this.getContext().createBuffer(inputCount, 20, new CLMemory.Mem[]{CLMemory.Mem.READ_ONLY});
            // The pixel buffer holds 28 bytes per pixel and is read-write because the kernels both
            // write it and read it.
            this.pixelBuffer = this.getContext().createBuffer(pixelCount, 28, new CLMemory.Mem[]{CLMemory.Mem.READ_WRITE});
            Log.LOG.debug(STRINGS[88] + Checks.describe(this.getContext().getEnvironment()));
        } catch (Exception ignored) {
            // The log line lists every derived size, so an allocation failure can be traced back
            // to the device limit.
            Log.LOG.error(STRINGS[73] + ignored.getMessage()
                    + STRINGS[36] + pixelCount
                    + STRINGS[82] + maxBytes
                    + STRINGS[114] + inputCount
                    + STRINGS[70] + groups);
            Log.LOG.error(Log.stackTrace(ignored));
            return ExportResult.of(ExportStatus.CREATE_BUFFERS);
        }
        
        try {
            // Both transform buffers start empty. runWithBuffers later fills the first with the
            // forward matrix and the second with its inverse.
            this.firstBuffer = this.getContext().createTransformBuffer(null);
            this.secondBuffer = this.getContext().createTransformBuffer(null);
        } catch (ClException ignored) {
            Log.LOG.error(STRINGS[14]
                    + ignored.getMessage() + STRINGS[61]);
            Log.LOG.error(Log.stackTrace(ignored));
            return ExportResult.of(ExportStatus.CREATE_BUFFERS);
        }
        
        // Abort is checked only after allocation, so an aborted run still returns with all buffers
        // set up.
        if (this.getSettings().isAborted()) {
            return ExportResult.of(ExportStatus.ABORT);
        }
        // The success result keeps the original image, which processPass later uses for the
        // progress supplier's dimensions.
        return result.withStatus(ExportStatus.SUCCESS);
    }
    
    //region Run
    private ExportStatus runStage(RenderNode node) {
        // A render node supplies both the collection and the outer matrix, so its transform is
        // built from its own data.
        return this.runTransformed(node.getCollection(), node.getMatrix());
    }

    private ExportStatus runTransformed(Collection2 collection, Matrix4d matrix) {
        // Three matrices are combined, in this order: the given matrix, the collection's matrix
        // and the camera pose. The result is narrowed to single precision for upload.
        Matrix4f transform = new Matrix4f(Coords.concat(
                new Matrix4d[]{matrix, collection.getMatrix(false), this.getCameraPose()}));
        // The combined matrix is handed to runWithBuffers, which inverts it and writes both forms
        // to the device buffers.
        return this.runWithBuffers(transform);
    }
    
    private ExportStatus runWithBuffers(Matrix4f transformed) {
        // Because inverted starts as null, the failure log shows null when the inversion itself
        // throws.
        Matrix4f inverted = null;
        try {
            inverted = Coords.invert(transformed);
            // Write data to kernel buffers
            this.getContext().upload(this.firstBuffer, transformed);
            this.getContext().upload(this.secondBuffer, inverted);
            // A failed check is thrown into the catch below, so any failure here, from inversion,
            // upload or check, leaves the method as CREATE_BUFFERS.
            if (!this.getContext().check(this.firstBuffer, false)) {
                throw new RenderException(STRINGS[118], ExportStatus.EXCEPTION);
            }
            if (!this.getContext().check(this.secondBuffer, false)) {
                throw new RenderException(STRINGS[9], ExportStatus.EXCEPTION);
            }
        } catch (Exception ignored) {
            Log.LOG.error(STRINGS[31] + ignored.getMessage()
                    + STRINGS[135] + String.valueOf(this.getCameraPose())
                    + STRINGS[59] + String.valueOf(inverted)
                    + STRINGS[17] + String.valueOf(this.firstBuffer)
                    + STRINGS[132] + String.valueOf(this.secondBuffer));
            Log.LOG.error(Log.stackTrace(ignored));
            return ExportStatus.CREATE_BUFFERS;
        }
        
        return ExportStatus.SUCCESS;
    }
    
    /**
     * Translates a resolution value to a projection factor.
     * @param width The resolution.
     * @return The computed factor.
     */
    public static float computeTangent(int width) {
        // 2π/width/2 reduces to π/width. Example: width 1000 gives 2·tan(0.0031416), about
        // 0.0062832.
        return (float)(2.0 * Math.tan(Math.PI * 2.0  / width / 2.0));
    }
    
    /**
     * Updates the plane scale according to the supplied image width.
     * @param width The image width.
     * @return The updated scale value.
     */
    public double updateScale(int width) {
        // Compute tangent
        this.scale = computeTangent(width);

        // The base tangent is replaced by a mode-scaled one only when a demo mode is set. Example:
        // 0.0062832 with a factor of 2 gives 0.0031416.
        PrefsManager prefs = this.getSettings();
        DemoMode mode = prefs.getMode();
        if (mode != null) {
            this.scale = this.getScale() / prefs.resolve(mode).getFactor();
        }
        return this.getScale();
    }

    /**
     * Initializes the projection function based on the bounding box of the node.
     * @param node The node.
     * @param origin The camera origin.
     * @param maximum The maximum depth.
     * @return A projection function instance.
     */
    protected static SampleFilter createProjectionOp(Selection2 node, Point3d origin, double maximum) {
        // Only cloud layers get a sphere projection built from their bounds. Because the parameter
        // is declared as Selection2, any other non-null node falls through to the fallback
        // projection, and only a null node returns null.
        if (node instanceof CloudLayer) {
            // Compute node bounding box and center
            final BoundingBox bb = ((CloudLayer)node).getBounds();
            // Bounds that fail the validity check return null instead of a projection.
            if (!BoundingBox.isValid(bb)) {
                return null;
            }
            final Point3d center = bb.getCenter();
            // Without a transform matrix the center stays in the layer's local coordinates.
            Matrix4d m = Coords.toMatrix(((CloudLayer) node).getTransform());
            // Compute viewpoint and reference vector
            final Point3d centerWorld = new Point3d(center);
            if (m != null) {
                m.transform(centerWorld);
            }
            // The look-at frame points from the origin toward the transformed center, so margin
            // points end up measured relative to that ray.
            final Vector3d ray = DistanceCalculator.direction(origin, centerWorld);
            final Matrix4d l = DistanceCalculator.lookAt(origin, DistanceCalculator.upVector(), ray);
            
            // Measure maximum deviation from reference vector
            final Point2d spreadAngles = new Point2d();
            // Each margin point is first moved into world space with the layer transform and then
            // into the view frame. The same point object is transformed in place both times.
            for (Point3f margin : bb.getMargins()) {
                if (m != null) {
                    m.transform(margin);
                }
                l.transform(margin);
                Vector3d product = new Vector3d(margin);
                product.normalize();
                // The angles below treat -z as forward, so a point with z at or above zero is not
                // in front of the viewer, and the method gives up on the sphere projection.
                if (margin.z >= 0.0F) {
                    Log.LOG.error(STRINGS[56]);
                    return new FallbackProjection(origin, null, maximum);
                }
                // atan2 against -z gives the horizontal and vertical angle of each margin
                // direction.
                final Point2d angles = new Point2d(
                        Math.atan2(product.x, -product.z),
                        Math.atan2(product.y, -product.z));
                // The spread is twice the largest absolute angle seen, because the frustum is
                // symmetric around the ray. Example: a margin at 0.3 rad sideways needs a spread
                // of 0.6 rad.
                spreadAngles.x = Math.max(spreadAngles.x, 2.0 * Math.abs(angles.x));
                // The vertical spread is capped at π, while the horizontal one is not.
                spreadAngles.y = Math.max(spreadAngles.y, Math.min(Math.PI, 2.0 * Math.abs(angles.y)));
            }

            final double factor = 0.9;
            // Both spreads must be at most 0.9π, about 162 degrees, for a sphere projection. A
            // wider spread falls back.
            if (!(spreadAngles.x > factor * Math.PI) && !(spreadAngles.y > factor * Math.PI)) {
                Log.LOG.debug(String.format(STRINGS[19],
                        spreadAngles.x * 180.0 / Math.PI, spreadAngles.y * 180.0 / Math.PI));
                // Create a projection on the sphere
                final Frustum projection = new Frustum(
                        origin, ray, DistanceCalculator.upVector(), spreadAngles.x / 2.0, spreadAngles.y / 2.0,
                        0.1, 600.0);
                // The sphere projection gets a predicate that rejects every value.
                return new SphereProjection(
                        projection, null, maximum, 0.0, value -> false, ProjectionMode.PROJECT_BB_BERNARD);
            }
            return new FallbackProjection(origin, null, maximum);
        }
        if (node instanceof Selection2) {
            return new FallbackProjection(origin, null, maximum);
        }
        return null;
    }

    /**
     * Sets the arguments for the batch rendering kernel and launches it.
     * @param inputCount The current number of input observations.
     * @param dimension A dimension object containing image width and height.
     * @param sink The log sink.
     */
    private synchronized ExportStatus runKernel(int inputCount, Dimension dimension, LogSink sink) {
        // An empty batch is a success without any kernel launch, which happens when a flush finds
        // no complete records.
        if (inputCount <= 0) {
            return ExportStatus.SUCCESS;
        }

        // Check dependencies
        ExportStatus status = ExportStatus.UNPREPARED;
        // The first missing dependency in the chain below sets the reason; later checks are not
        // evaluated.
        String reason = "";
        if (this.getSettings() == null) {
            reason = STRINGS[76];
        } else if (this.getSettings().isAborted()) {
            reason = STRINGS[41];
            status = ExportStatus.ABORT;
        } else if (dimension == null) {
            reason = STRINGS[106];
        } else if (this.bufferOffset < 0) {
            reason = STRINGS[100];
        } else if (this.kernel == null) {
            reason = STRINGS[91];
        } else if (this.inputBuffer == null) {
            reason = STRINGS[49];
        } else if (this.weightBuffer == null) {
            reason = STRINGS[55];
        } else if (this.secondBuffer == null) {
            reason = STRINGS[138];
        } else if (this.pixelBuffer == null) {
            reason = STRINGS[42];
        } else if (this.getSettings().getRandomBuffer() == null) {
            reason = STRINGS[71];
        } else if (this.getSettings().getCloudBuffer() == null) {
            reason = STRINGS[134];
        } else if (this.getSettings().getGridBuffer() == null) {
            reason = STRINGS[46];
        } else if (this.getSettings().getAtlasBuffer() == null) {
            reason = STRINGS[20];
        } else {
            status = ExportStatus.SUCCESS;
        }
        if (status != ExportStatus.SUCCESS) {
            sink.error(reason);
            return status;
        }

        // The settings' random buffer is passed in the slot right after the weight buffer.
        ClBuffer<?> goldBuffer = this.getSettings().getRandomBuffer();
        RenderException exception = null;
        try {
            // Clearing old arguments first means a failure is recorded, not thrown, and each later
            // step runs only while no exception is recorded.
            this.kernel.clearArgs();
        } catch (Exception ignored) {
            exception = new RenderException(STRINGS[28],
                    ExportStatus.OCL_KERNEL_ERROR, ignored);
        }
        if (exception == null) {
            try {
                // Prepare main kernel, call
                this.kernel.beginArgs();
                final int w = (int) dimension.getWidth();
                final int h = (int) dimension.getHeight();
                // This argument order has to match the kernel's parameter list, 15 entries in all.
                // Adding or moving one here moves every later argument.
                this.kernel.setArg(this.inputBuffer).setInt(inputCount).setInt(this.workGroupSize)
                        .setInt(w).setInt(h).setArg(this.weightBuffer)
                        .setArg(goldBuffer).setInt(this.bufferOffset).setInt(this.getSelectedIndex())
                        .setArg(this.secondBuffer)
                        .setArg(this.getSettings().getCloudBuffer())
                        .setArg(this.pixelBuffer).setArg(this.getSettings().getGridBuffer())
                        .setArg(this.getSettings().getAtlasBuffer()).setArg(this.getSettings().getSpecialBuffer());
            } catch (Exception ignored) {
                exception = new RenderException(STRINGS[77],
                        ExportStatus.OCL_KERNEL_ERROR, ignored);
            }
        }
        // The global size follows the actual record count of this batch, not the capacity of the
        // input buffer.
        final int globalWorkSize = this.getContext().getGlobalSize(this.kernel, inputCount);
        if (exception == null) {
            try {
                // An abort at this point gives SKIPPED, unlike the ABORT returned by the
                // dependency check.
                if (this.getSettings().isAborted()) {
                    return ExportStatus.SKIPPED;
                }
                // The host records written by writeRecord are pushed to the device before the
                // launch. A failed push is turned into an exception and recorded.
                if (!this.getContext().uploadBuffer(this.inputBuffer)) {
                    throw new Exception(STRINGS[11]);
                }
                // The launch covers globalWorkSize items starting at offset 0.
                this.kernel.enqueue(0, globalWorkSize, 0, false);
            } catch (Exception ignored) {
                exception = new RenderException(STRINGS[63], ExportStatus.OCL_KERNEL_ERROR, ignored);
            }
        }

        if (exception != null) {
            // The failure report lists the size of every bound buffer together with the scalar
            // arguments, in the same order as the kernel arguments.
            sink.fail(exception.getMessage() + STRINGS[140] + this.inputBuffer.getSize()
                    + STRINGS[43] + inputCount
                    + STRINGS[95] + this.workGroupSize
                    + STRINGS[57] + dimension.getWidth() + STRINGS[127] + dimension.getHeight()
                    + STRINGS[89] + this.weightBuffer.getSize() + STRINGS[123] + this.getSettings().getRandomBuffer().getSize()
                    + STRINGS[98] + this.bufferOffset + STRINGS[24] + this.getSelectedIndex()
                    + STRINGS[107] + this.secondBuffer.getSize() + STRINGS[111] + this.getSettings().getCloudBuffer().getSize()
                    + STRINGS[13] + this.pixelBuffer.getSize() + STRINGS[45] + this.getSettings().getGridBuffer().getSize()
                    + STRINGS[1] + this.getSettings().getAtlasBuffer().getSize() + STRINGS[139] + this.getSettings().getSpecialBuffer().getSize(), exception);
            // The status comes from the recorded exception. Every RenderException built in this
            // method carries OCL_KERNEL_ERROR.
            return exception.getStatus();
        }

        return ExportStatus.SUCCESS;
    }
    //endregion
    
    //region Mask generator
    /**
     * Updates the weight buffer contents from the given mask image using two kernel programs.
     * @param maskImage The image used to build the mask.
     * @param sink The log sink.
     * @return The update operation status.
     */
    protected synchronized ExportStatus runMaskKernel(ImageBuffer maskImage, @NonNull LogSink sink) {
        // Both mask kernels are looked up by name on every call, and a missing one is reported
        // through the dependency chain below.
        ClKernel rectKernel = this.getContext().getKernel(STRINGS[116]);
        ClKernel cloudKernel = this.getContext().getKernel(STRINGS[15]);
        
        // Check dependencies
        ExportStatus status = ExportStatus.MASK;
        String reason = "";
        if (this.getSettings() == null) {
            reason = STRINGS[102];
        } else if (this.getSettings().isAborted()) {
            reason = STRINGS[44];
            status = ExportStatus.ABORT;
        } else if (rectKernel == null) {
            reason = STRINGS[32];
        } else if (cloudKernel == null) {
            reason = STRINGS[136];
        } else if (this.firstBuffer == null) {
            reason = STRINGS[119];
        } else if (this.getSettings().getSpecialBuffer() == null) {
            reason = STRINGS[110];
        } else {
            status = ExportStatus.SUCCESS;
        }
        if (status != ExportStatus.SUCCESS) {
            Log.LOG.error(STRINGS[66] + reason);
            return status;
        }
        
        // Sanity check on mask image
        if (maskImage == null) {
            sink.error(STRINGS[141]);
            return ExportStatus.UNPREPARED;
        }
        if (!maskImage.isValid()) {
            sink.error(STRINGS[40]);
            return ExportStatus.UNPREPARED;
        }
        
        // The mask image size sets the weight buffer length and the global sizes of both kernels.
        final int width = maskImage.getWidth();
        final int height = maskImage.getHeight();
        final int size = width * height;
        if (size <= 0) {
            sink.error(STRINGS[68]);
            return ExportStatus.UNPREPARED;
        }
        
        // Set up kernel calls
        final int ptGroupSize = this.getContext().getGlobalSize(rectKernel, size / 2);
        final int cloudGroupSize = this.getContext().getGlobalSize(cloudKernel, size);
        // The previous weight buffer is released before a new one is created, so every call builds
        // weights from scratch.
        this.weightBuffer = this.getContext().release(this.weightBuffer);
        
        // Check the cloud buffer against the number of point clouds
        final int cloudCount = EventHub.getInstance().getPointClouds().size();
        if (cloudCount == 0) {
            Log.LOG.error(STRINGS[115]);
        }
        // The cloud buffer must hold exactly 33 floats per cloud per layer. Example: 2 clouds and
        // 3 layers need a capacity of 198.
        if (((FloatBuffer)this.getSettings().getCloudBuffer().getBuffer()).capacity()
                != cloudCount * this.getSettings().getLayers().size() * 33) {
            sink.error(STRINGS[26]);
            return ExportStatus.MASK;
        }
        
        // Upload the transform of the target group
        this.runTransformed(this.getTargetGroup(), null);
        
        // Create the mask and weight buffers
        RenderException exception = null;
        ClBuffer<?> maskBuffer = null;
        try {
            final BufferedImage maskData = maskImage.getImage();
            // The mask image goes to the device read-only, and the weight buffer gets one float
            // per pixel, read-write.
            maskBuffer = this.getContext().createImageBuffer(maskData, CLMemory.Mem.READ_ONLY);
            this.weightBuffer = this.getContext().createDataBuffer(size, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
        } catch (Exception ignored) {
            exception = new RenderException(STRINGS[117],
                    ExportStatus.CREATE_BUFFERS, ignored);
        }
        // A null buffer returned without an exception is still reported, with MASK status.
        if (exception == null && maskBuffer == null) {
            exception = new RenderException(STRINGS[124], ExportStatus.MASK);
        }
        if (exception == null && this.weightBuffer == null) {
            exception = new RenderException(STRINGS[22], ExportStatus.MASK);
        }
        if (exception == null) {
            try {
                rectKernel.beginArgs();
                // The rect kernel reads the pixel, mask, special, transform and cloud buffers and
                // writes weights. The cloud kernel gets only the weights and the dimensions.
                rectKernel.setArg(this.weightBuffer).setArg(this.pixelBuffer)
                        .setArg(maskBuffer).setArg(this.getSettings().getSpecialBuffer())
                        .setArg(this.firstBuffer).setArg(this.getSettings().getCloudBuffer())
                        .setInt(width).setInt(height);
                cloudKernel.beginArgs();
                cloudKernel.setArg(this.weightBuffer).setInt(width).setInt(height);
            } catch (Exception ignored) {
                exception = new RenderException(STRINGS[60],
                        ExportStatus.MASK, ignored);
            }
        }
        
        if (exception == null) {
            try {
                rectKernel.clearArgs();
                // The special buffer is pushed to the device right before the rect launch, and a
                // failed push stops both launches.
                if (!this.getContext().uploadBuffer(this.getSettings().getSpecialBuffer())) {
                    exception = new RenderException(STRINGS[122],
                            ExportStatus.OCL_KERNEL_ERROR);
                } else {
                    // The rect kernel is launched over ptGroupSize items starting at offset 0.
                    rectKernel.launch(0, ptGroupSize, 0);
                }
            } catch (Exception ignored) {
                exception = new RenderException(STRINGS[113],
                        ExportStatus.OCL_KERNEL_ERROR, ignored);
            }
        }
        if (exception == null) {
            try {
                // The cloud kernel is launched after the rect kernel and only when the rect launch
                // succeeded, so it works on the weights the rect pass was given.
                cloudKernel.clearArgs();
                cloudKernel.launch(0, cloudGroupSize, 0);
            } catch (Exception ignored) {
                exception = new RenderException(STRINGS[58],
                        ExportStatus.OCL_KERNEL_ERROR, ignored);
            }
        }
        
        // Clean up after a potential exception
        if (exception != null) {
            status = exception.getStatus();
            // Buffers that are null print a table entry in place of their size, so the report can
            // be built whatever step failed.
            sink.error(STRINGS[105] + exception.getMessage()
                    + STRINGS[142] + cloudGroupSize + STRINGS[130] + ptGroupSize
                    + STRINGS[6] + String.valueOf(this.weightBuffer != null ? this.weightBuffer.getSize() : STRINGS[0])
                    + STRINGS[10] + String.valueOf(this.pixelBuffer != null ? this.pixelBuffer.getSize() : STRINGS[39])
                    + STRINGS[97] + String.valueOf(this.firstBuffer != null ? this.firstBuffer.getSize() : STRINGS[39])
                    + STRINGS[84] + String.valueOf(this.getSettings().getSpecialBuffer() != null
                        ? this.getSettings().getSpecialBuffer().getSize() : STRINGS[39])
                    + STRINGS[87] + String.valueOf(maskBuffer != null ? maskBuffer.getSize() : STRINGS[39])
                    + STRINGS[21] + this.getSettings().getCloudBuffer().getSize()
                    + STRINGS[18] + width + STRINGS[12] + height
                    + STRINGS[128] + Log.stackTrace(exception.getCause()));
            // After a failure the freshly created weight buffer is handed back to the context.
            this.getContext().release(this.weightBuffer);
        }
        
        Log.LOG.debug(STRINGS[23]);
        // The mask buffer is released on both success and failure, because only the weights are
        // kept.
        this.getContext().release(maskBuffer);   

        return status;
    }
    
    /**
     * Returns the group that this renderer targets.
     * @return The target group.
     */
    @NonNull
    protected abstract Group2 getTargetGroup();
    
    /**
     * Writes out the contents of the weight buffer as a color-coded image.
     * @param weights The weight buffer.
     * @param ci The color image buffer.
     */
    public void writeMaskImage(ClBuffer<FloatBuffer> weights, ImageBuffer ci) {
        // The input image goes to ImageLoader.check before anything is drawn.
        ImageLoader.check(ci.getImage(), STRINGS[34]);
        // Invalid weights end the method without creating an output image.
        if (!this.getContext().isBufferValid(weights, true)) {
            return;
        }
        
        // Write weight colors
        final int maskWidth = ci.getWidth();
        final int maskHeight = ci.getHeight();
        final BufferedImage weightImage = new BufferedImage(maskWidth, maskHeight, BufferedImage.TYPE_INT_ARGB);
        final FloatBuffer floats = weights.getBuffer();
        // Weights are read row-major, one float per pixel of ci. Example: width 640 and pixel 1283
        // give row 2, column 3.
        for (int pixel = 0; pixel < maskWidth * maskHeight;) {
            float value = floats.get(pixel);
            final int row = pixel / maskWidth;
            final int col = pixel % maskWidth;
            // Order matters here. Zero is tested first, and -0.0 compares equal to it. Both
            // infinities are tested before the sign tests, otherwise they would come out green or
            // yellow.
            if (value == 0.0F) {
                weightImage.setRGB(col, row, Color.BLACK.getRGB());
            } else if (value == Float.POSITIVE_INFINITY) {
                weightImage.setRGB(col, row, Color.CYAN.getRGB());
            } else if (value == Float.NEGATIVE_INFINITY) {
                weightImage.setRGB(col, row, Color.RED.getRGB());
            } else if (value > 0.0F) {
                weightImage.setRGB(col, row, Color.GREEN.getRGB());
            } else if (value < 0.0F) {
                weightImage.setRGB(col, row, Color.YELLOW.getRGB());
            } else if (Float.isNaN(value)) {
                weightImage.setRGB(col, row, Color.GRAY.getRGB());
            } else {
                weightImage.setRGB(col, row, Color.PINK.getRGB());
            }
            pixel++;
        }
        
        // The finished color image goes through the same check call with a different label.
        ImageLoader.check(weightImage, STRINGS[99]);
    }
    //endregion

    //region Stacked run methods
    /**
     * Iterates over the stages of the given pass and executes the render job.
     * @param task The task object.
     * @param logger The log sink.
     * @param token The sample budget factor.
     * @param result The current result.
     * @return The updated result.
     */
    protected final synchronized ExportResult processPass(RenderPass task, @NonNull LogSink logger,
            long token, ExportResult result) {
        // Check initialization
        if (!result.isOk()) {
            // Any non-ok incoming result stops the pass with UNPREPARED, whatever its own status
            // was.
            return ExportResult.of(ExportStatus.UNPREPARED);
        }
        // A missing kernel means compileAndPrepare did not succeed, so the context is cleaned up
        // and COMPILE_FAILED is returned.
        if (this.kernel == null) {
            this.getContext().cleanup();
            logger.error(STRINGS[5]);
            return ExportResult.of(ExportStatus.COMPILE_FAILED);
        }
        
        // Set up the sampler and reporting
        SampleTracker sampler = buildSampler(task, token);
        if (sampler.getSampleCount() == 0L) {
            // Zero samples is only reported, with progress -1, and the pass still runs.
            logger.accept(-1.0f, Messages.format(STRINGS[51], new Object[0]));
        }
        
        // Prepare supplier that takes care of batch rendering
        ByteBuffer buffer = this.inputBuffer.getBuffer();
        buffer.rewind();
        // The counter is shared with the supplier and adds up the records of every flushed batch
        // in the pass.
        AtomicLong pixelCount = new AtomicLong(0L);
        ExportStatus status = this.runItems(task, this.createProgressSupplier(
                result.getImage(), logger, sampler, buffer, pixelCount));
        if (status != ExportStatus.SUCCESS) {
            return ExportResult.of(status);
        }

        // Flushing more records than the sampler's sample count only gives a warning.
        if (pixelCount.get() > sampler.getSampleCount()) {
            logger.warn(STRINGS[16] + pixelCount.get() + "" + sampler.getSampleCount());
        }
        
        // Abort is checked once more at the end, so an abort during the last flush is reported.
        ExportStatus overall = this.getSettings().isAborted()
                ? ExportStatus.ABORT : ExportStatus.SUCCESS;
        return result.withStatus(overall);
    }
    
    private final Supplier<ExportStatus> createProgressSupplier(@NonNull BufferedImage image,
            @NonNull LogSink logger, SampleTracker sampler, ByteBuffer buffer, AtomicLong pixelCount) {
        return () -> {
            // Each flush first checks for abort, so no kernel is launched once the settings report
            // it.
            if (this.getSettings().isAborted()) {
                return ExportStatus.ABORT;
            }
            int position = buffer.position();
            // An empty buffer means nothing was written since the last flush.
            if (position == 0) {
                return ExportStatus.SUCCESS;
            }
            // Number of complete records in the buffer
            int inputCount = position / 20;
            // Reset for kernel read, then run batch rendering
            buffer.rewind();
            long index = pixelCount.addAndGet(inputCount);
            Log.LOG.debug(STRINGS[69] + inputCount);
            // Update progress gauge
            float progress = Checks.clamp(100.0f * index / sampler.getSampleCount(), 0.0f, 100.0f);
            logger.accept(progress, index + Messages.format(STRINGS[62], new Object[0]));
            // The image dimensions are passed again for every batch, so all batches render into a
            // pixel area of the same size.
            return this.runKernel(inputCount, new Dimension(image.getWidth(), image.getHeight()), logger);
        };
    }
    
    private final Predicate<ModuleRegistry> createRecordPredicate(ByteBuffer buffer, Supplier<ExportStatus> consumer, Predicate<NodeKeys> filter) {
        return (ModuleRegistry arg) -> {
            // Each visited module is cast to Node3 and its NodeKeys are iterated.
            Node3 stage = (Node3)arg;
            if (filter == null) {
                for (NodeKeys closest : stage) {
                    // With no filter every key is written; otherwise only keys the filter accepts.
                    this.writeRecord(buffer, consumer, closest);
                }
            } else {
                for (NodeKeys closest : stage) {
                    if (filter.test(closest)) {
                        this.writeRecord(buffer, consumer, closest);
                    }
                }
            }
            
            // The stage is marked updated whether or not any record was written.
            stage.markUpdated();
            
            // Returning false once an abort is reported is how the traversal learns to stop.
            return !this.getSettings().isAborted();
        };
    }
    
    private final void writeRecord(ByteBuffer buffer, Supplier<ExportStatus> consumer, NodeKeys record) {
        // Flush the buffer when there is no room for a complete record
        int position = buffer.position();
        // A record is 20 bytes. Example: a capacity of 100 holds five records, and at position 100
        // the batch is flushed before the sixth is written.
        if (buffer.capacity() - position < 20) {
            ExportStatus status = consumer.get();
            if (status != ExportStatus.SUCCESS) {
                // A failed flush resets the settings before throwing, and the exception ends the
                // traversal inside stage.traverse.
                this.getSettings().reset();
                throw new RenderException(status == ExportStatus.ABORT 
                        ? STRINGS[92] : STRINGS[72] + String.valueOf(status), status);
            }
        }
        
        try {
            // Three floats and two ints in this order make the 20-byte layout the kernel reads.
            // Changing it would change the record size used everywhere as 20.
            buffer.putFloat(record.getX()).putFloat(record.getY())
                    .putFloat(record.getZ()).putInt(record.getI()).putInt(record.getJ());
        } catch (Exception ignored) {
            // A write that fails is reported as CREATE_BUFFERS.
            throw new RenderException(STRINGS[79], ExportStatus.CREATE_BUFFERS, ignored);
        }        
    }
    
    private final Predicate<ModuleRegistry> combinePredicates(SampleFilter sampler, Predicate<ModuleRegistry> predicate) {
        return (ModuleRegistry arg) -> {
            // The sample filter is tested first, so records are only written for modules it
            // accepts.
            if (!sampler.test(arg)) {
                return false;
            }
            return predicate.test(arg);
        };
    }
    //endregion

    //region Main render job
    /**
     * Executes the main pipeline run.
     * @param task The task instance to process.
     * @param consumer The supplier that renders the buffered observation records.
     * @return The render pass result.
     */
    private final ExportStatus runItems(RenderPass task, Supplier<ExportStatus> consumer) {
        for (RenderNode stage : task.getNodes()) {
            // The task's filter is adapted per node, so each stage samples with its own filter.
            SampleFilter sampler = stage.adaptFilter(task.getFilter());

            // Upload transforms
            ExportStatus status = this.runStage(stage);
            if (status != ExportStatus.SUCCESS) {
                return status;
            }
            // This call writes to the same two transform buffers and runs after the node's own
            // upload. Its matrices are the ones in place when this stage's records are flushed.
            status = this.runTransformed(stage.getSourceCollection(), task.getMatrix());
            if (status != ExportStatus.SUCCESS) {
                return status;
            }
            
            ByteBuffer buffer = this.inputBuffer.getBuffer();
            Predicate<ModuleRegistry> consumerOp = this.createRecordPredicate(buffer, consumer, stage.getPointFilter(null));
            Predicate<ModuleRegistry> composite = null;
            if (consumerOp != null) {
                composite = this.combinePredicates(sampler, consumerOp);
            }
            
            // The traversal drives writeRecord, which flushes full batches through the supplier
            // during the walk.
            status = consumerOp != null && composite != null
                    ? stage.traverse(composite) : ExportStatus.PROJECTION;
            // A traversal that succeeds but finds the settings aborted counts as ABORT.
            if (status == ExportStatus.SUCCESS) {
                if (this.getSettings().isAborted()) {
                    status = ExportStatus.ABORT;
                }
            }
            
            // Report projection error and return on failure
            if (status != ExportStatus.SUCCESS) {
                Log.LOG.error(STRINGS[125]);
                // A failed stage releases every buffer, so compileAndPrepare has to run again
                // before another pass.
                this.refreshBuffers();
                return status;
            }
            
            // Render the remaining buffered records
            status = consumer.get();
            if (status != ExportStatus.SUCCESS) {
                Log.LOG.error(STRINGS[129]);
                return status;
            }
        }

        return ExportStatus.SUCCESS;
    }

    /**
     * Collects the render nodes to process.
     * @param isDynamic Whether to collect the nodes of the point cloud imports of the scene items.
     * @return The stage list.
     */
    protected final List<RenderNode> collectStages(boolean isDynamic) {
        // Non-dynamic runs use the render nodes from the event hub directly.
        if (!isDynamic) {
            return EventHub.getInstance().getRenderNodes();
        }

        List<RenderNode> list = new ArrayList<>();
        for (SceneItem item : this.getSettings().getSceneItems()) {
            // Only scene items whose source is a point cloud import give a node. Its model node is
            // created on demand if needed.
            if (item.getSource() instanceof PointCloudImport) {
                PointCloudImport cloud = (PointCloudImport)item.getSource();
                RenderNode node = cloud.ensureModelNode();
                list.add(node);
            }
        }

        return list;
    }
    
    /**
     * Binds the buffers of a cloud for rendering.
     * @param cloud The cloud to process.
     * @param stage The stage index.
     * @return The operation status.
     */
    private final ExportStatus bindLayer(CloudData cloud, int stage) {
        Group2 gpc = cloud.getGroup();
        Group2 target = this.getTargetGroup();
        // A non-negative stage is replaced: the computed level if the cloud's group is the target
        // group, compared by identity, else 0. It is also stored as selectedIndex. A negative
        // stage is passed on unchanged and leaves selectedIndex as it was.
        if (stage >= 0) {
            stage = target == gpc ? this.computeLevel() : 0;
            this.setSelectedIndex(stage);
        }
        // If binding fails, the offset is reset and all buffers are released, so a new
        // compileAndPrepare is needed.
        if (!this.getSettings().bind(cloud, null, stage)) {
            this.bufferOffset = 0;
            this.refreshBuffers();
            return ExportStatus.CREATE_BUFFERS;
        }

        // Set buffer offset
        this.bufferOffset = this.getSettings().computeOffset();
        if (this.bufferOffset < 0) {
            Log.LOG.error(STRINGS[109] + this.bufferOffset);
            return ExportStatus.CREATE_BUFFERS;
        }
        return ExportStatus.SUCCESS;
    }

    /**
     * Computes the level selected when the cloud belongs to the target group.
     * @return The computed level.
     */
    protected abstract int computeLevel();

    /**
     * Instantiates a new sample tracker.
     * @param task The task to run samples on.
     * @param time The sample budget factor.
     * @return A new sample tracker instance.
     */
    private static SampleTracker buildSampler(RenderPass task, long time) {
        // The timing covers only building and configuring the tracker and is used only in the log
        // line.
        long start = System.currentTimeMillis();
        SampleFilter sampler = task.getFilter();
        // The budget factor is multiplied by 4 for eye-based projection and by 50 otherwise.
        // Example: 3 becomes 12 or 150.
        int uncovered = sampler.getMode() == ProjectionMode.EYE_BASED
                ? 4 : SAMPLE_COUNT;
        List<RenderNode> items = task.getNodes();
        time *= uncovered;
        // The tracker is always built with 50, whatever the projection mode.
        SampleTracker ret = new SampleTracker(SAMPLE_COUNT, items);      
        ret.configure(sampler);
        long end =  System.currentTimeMillis();
        // A tracker with no points is returned without a limit, so the scaled budget is not
        // applied to it.
        if (ret.getPointCount() == 0L) {
            Log.LOG.error(STRINGS[86]);
            return ret;
        }
        ret.setLimit(time);
        // Starting the total at 1 keeps the percentage from dividing by zero. Example: roots with
        // 999 and 1000 points give 2000.
        double maximum = 1.0;
        for (RenderNode node : items) {
            maximum += ((Node3)node.getRoot()).getPointCount();
        }
        // The percentage is the share of all root points the tracker will sample.
        double progress = 100.0f * ret.getSampleCount() / maximum;
        Log.LOG.info(String.format(STRINGS[8], sampler.getMode(),
                ret.getSampleCount() / 1.0E6, maximum / 1.0E6, progress, ret.getRate(),
                ret.getPointCount() / 1.0E6, end - start));
        return ret;
    }

    //region Legacy mode
    /**
     * Returns whether this instance was initialized in legacy
     * mode or not.
     * @return Whether legacy mode is active.
     */
    @Deprecated
    public abstract boolean isLegacy();
    //endregion

    /**
     * Runs the image kernel and reads its output into the given images.
     * @param target The target image.
     * @param mask The image object where the selection mask is written to.
     * @param logger The log sink.
     */
    protected final synchronized ExportStatus processImages(BufferedImage target, BufferedImage mask, @NonNull LogSink logger) {
        // Check initialization
        ExportStatus status = ExportStatus.UNPREPARED;
        String reason = "";
        if (this.getSettings() == null) {
            reason = STRINGS[137];
        } else if (this.getSettings().isAborted()) {
            reason = STRINGS[37];
            status = ExportStatus.ABORT;
        } else if (target == null) {
            reason = STRINGS[54];
        } else if (mask == null) {
            reason = STRINGS[112];
        } else if (this.pixelBuffer == null) {
            reason = STRINGS[101];
        } else if (this.weightBuffer == null) {
            reason = STRINGS[74];
        } else if (this.firstBuffer == null) {
            reason = STRINGS[80];
        } else if (this.getSettings().getGridBuffer() == null) {
            reason = STRINGS[131];
        } else if (this.getSettings().getAtlasBuffer() == null) {
            reason = STRINGS[93];
        } else if (this.isLegacy() != (this.getSelectedIndex() == -1)) {
            reason = STRINGS[35] + this.getSelectedIndex();
        } else {
            status = ExportStatus.SUCCESS;
        }
        if (status != ExportStatus.SUCCESS) {
            logger.error(STRINGS[90] + reason);
            return status;
        }

        ClBuffer<?> targetBuffer = null;
        ClBuffer<?> maskedBuffer = null;
        
        int width = target.getWidth();
        int height = target.getHeight();
        // A missing kernel sets COMPILE_FAILED, so the argument and read-back steps below are
        // skipped.
        ClKernel kernel = this.getContext().getKernel(STRINGS[94]);
        if (kernel == null) {
            logger.error(STRINGS[75]);
            status = ExportStatus.COMPILE_FAILED;
        }
        
        // Actual run
        final int size = width * height;
        final int dispatchCount = this.getContext().getGlobalSize(kernel, size);
        try {
            // Both output buffers hold four unsigned bytes per pixel and are write-only, because
            // the kernel only writes them.
            targetBuffer = this.getContext().createChannelBuffer(size, ClConstants.CL_UCHAR, 4, new CLMemory.Mem[]{CLMemory.Mem.WRITE_ONLY});
            maskedBuffer = this.getContext().createChannelBuffer(size, ClConstants.CL_UCHAR, 4, new CLMemory.Mem[]{CLMemory.Mem.WRITE_ONLY});
        } catch (Exception ignored) {
            String message = ignored.getMessage();
            String stack = Log.stackTrace(ignored);
            logger.error(STRINGS[78] + message + "\n" + stack);
            status = ExportStatus.CREATE_BUFFERS;
        }
        // A failed kernel lookup or buffer creation skips the kernel run entirely.
        if (status == ExportStatus.SUCCESS) {
            try {
                logger.note(STRINGS[47]);
                kernel.beginArgs();
                // The argument order has to match the image kernel: the two outputs, pixels,
                // weights, forward transform, dimensions, grid, atlas and the selected level.
                kernel.setArg(targetBuffer).setArg(maskedBuffer)
                        .setArg(this.pixelBuffer).setArg(this.weightBuffer)
                        .setArg(this.firstBuffer).setInt(width).setInt(height)
                        .setArg(this.getSettings().getGridBuffer()).setArg(this.getSettings().getAtlasBuffer())
                        .setInt(this.getSelectedIndex());
                kernel.launch(0, dispatchCount, 0);
            } catch (Exception ignored) {
                String message = ignored.getMessage();
                String stack = Log.stackTrace(ignored);
                StringBuilder messageBuffer = new StringBuilder();
                // The failure report lists every buffer size and scalar argument in kernel
                // argument order.
                messageBuffer.append(STRINGS[25]).append(message).append("\n")
                        .append(stack).append(STRINGS[108])
                        .append(dispatchCount).append(STRINGS[83])
                        .append(targetBuffer.getSize()).append(STRINGS[2])
                        .append(maskedBuffer.getSize()).append(STRINGS[33])
                        .append(this.pixelBuffer.getSize()).append(STRINGS[38])
                        .append(this.weightBuffer.getSize()).append(STRINGS[64])
                        .append(this.firstBuffer.getSize()).append(STRINGS[103])
                        .append(width).append(STRINGS[4]).append(height)
                        .append(STRINGS[96]).append(this.getSettings().getGridBuffer().getSize())
                        .append(STRINGS[121]).append(this.getSettings().getAtlasBuffer().getSize())
                        .append(STRINGS[52]).append(this.getSelectedIndex())
                        .append(STRINGS[143]);
                logger.error(messageBuffer.toString());
                logger.trace(ignored);
                status = ExportStatus.OCL_KERNEL_ERROR;
            }
        }
        
        if (status == ExportStatus.SUCCESS) {
            Log.LOG.debug(STRINGS[48]);
            try {
                if (target == null) {
                    Log.LOG.error(STRINGS[3]);
                }
                logger.note(STRINGS[85]);
                // Read the kernel output into the images
                this.getContext().readImage(target, targetBuffer);
                this.getContext().readImage(mask, maskedBuffer);
            } catch (Exception ignored) {
                String message = ignored.getMessage();
                String stack = Log.stackTrace(ignored);
                logger.error(STRINGS[27] + message + "\n" + stack);
                status = ExportStatus.DL_BUFFERS;
            }
        }
                
        // Free resources
        this.getContext().release(targetBuffer);
        this.getContext().release(maskedBuffer);
        return status;
    }
    //endregion

    //region Gradient methods
    /**
     * Runs the mask kernel over the second image, using its non-zero pixels as the mask.
     * @param firstImage The first image.
     * @param secondImage The second image, processed in place.
     * @param level Unused.
     */
    private final void uploadImages(BufferedImage firstImage, BufferedImage secondImage, int level) {
        ClContext context = ClContext.getDefault();
        // Width and height come from the second image, which is both input and output.
        int width = secondImage.getWidth();
        int height = secondImage.getHeight();
        ClKernel kernel = context.getKernel(STRINGS[7]);
        // The global size comes from the pixel count, and the mask buffer below is allocated with
        // that many one-byte entries.
        int launchCount = context.getGlobalSize(kernel, (width * height));
        
        ClBuffer<?> imageBuffer = null;
        ClBuffer<?> maskBuffer = null;
        try {
            // The image is wrapped read-write so the kernel can change it in place.
            imageBuffer = this.getContext().wrapImage(secondImage, CLMemory.Mem.READ_WRITE);
            maskBuffer = context.createMappedBuffer(launchCount, ClConstants.CL_CHAR, 1, CLMemory.Mem.READ_ONLY);
        } catch (Exception ignored) {
            // If either buffer cannot be created, both are released before returning.
            Log.LOG.error(STRINGS[133] + ignored.getMessage()
                    + "\n" + Log.stackTrace(ignored));
            this.getContext().release(imageBuffer);
            this.getContext().release(maskBuffer);
            return;
        }

        IntBuffer image = (IntBuffer)imageBuffer.getBuffer();
        ByteBuffer mask = (ByteBuffer)maskBuffer.getBuffer();
        try {
            // Each pixel with any non-zero packed value becomes 1 in the mask and every other
            // pixel becomes 0, in the image buffer's order.
            for (int i = 0; i < image.capacity(); i++) {
                mask.put(image.get() != 0 ? (byte)1 : (byte)0);
            }
            if (!context.check(maskBuffer, false)) {
                throw new Exception(STRINGS[120]);
            }
        } catch (Exception ignored) {
            Log.LOG.error(STRINGS[30] + ignored.getMessage()
                    + "\n" + Log.stackTrace(ignored));
            return;
        }
        try {
            kernel.beginArgs();
            // The channel count and the two weights are fixed by the class constants, so every
            // call passes the same values.
            kernel.setArg(imageBuffer).setArg(maskBuffer).setInt(width).setInt(height)
                    .setInt(CHANNEL_COUNT).setFloat(BLEND_WEIGHT).setFloat(MAX_WEIGHT);
            kernel.launch(0, launchCount, 0);
            // The kernel result is read back into the second image, so the caller sees the change
            // in place.
            this.getContext().readImage(secondImage, imageBuffer);
        } catch (Exception ignored) {
            Log.LOG.error(STRINGS[29] + ignored.getMessage()
                    + "\n" + Log.stackTrace(ignored));
            return;
        }
        
        // On success both device buffers are handed back to the context before returning.
        this.getContext().release(maskBuffer);
        this.getContext().release(imageBuffer);
    }
    //endregion
}
