/*
 * Drives an OpenCL point-rendering pipeline. prepare compiles the program and main kernel, then
 * sizes and allocates device buffers from the device's allocation limit. processStage walks render
 * nodes and packs 20-byte point records into inputBuffer. Each full buffer, and each finished
 * node, is flushed through a supplier that calls runKernel. runWithImage and processImages run
 * further kernels over per-pixel buffers and read the results back into BufferedImage objects. The
 * buffers, kernel, projection, passIndex and iterationCount fields are shared mutable state across
 * these calls, so prepare has to succeed before processStage. Subclasses supply the project, the
 * pass-index choice and the enabled flag.
 */
package unnamed;

import app.settings.BenchUtil;
import app.settings.ClBuffer;
import app.settings.ClConstants;
import app.settings.ClException;
import app.settings.ClKernel;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import core.PrefsManager;
import core.DemoMode;

import geometry.Matrix;
import geometry.Matrix4f;
import geometry.Mode;
import geometry.Point2;
import geometry.Vec2;
import geometry.Vector33;

import annotations.NotNull;
import annotations.Nullable;

import app.core.ImageBuffer;

import lombok.Getter;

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
 * Base for renderers that share one OpenCL context and one preferences instance, both fetched in
 * the constructor. Instance methods that touch the kernel or buffers are synchronized on the
 * renderer.
 */
public abstract class BaseRenderer {
    /**
     * Passed as the integer channel argument to the kernel that uploadImages runs.
     */
    private static final int channelCount = 3;
    /**
     * Passed to the uploadImages kernel as the first float argument, after the image size and
     * channel count.
     */
    private static final float blendFactor = 0.5f;
    /**
     * Passed to the uploadImages kernel as the last float argument.
     */
    private static final float dampingFactor = 0.9f;

    @Nullable
    private Matrix projection;
    private double fieldOfView;

    /**
     * Starts at -10, which is neither -1 nor a valid index. processImages accepts it only while
     * isEnabled() is false, because that check requires passIndex == -1 exactly when the renderer
     * is enabled.
     */
    private int passIndex = -10;

    /**
     * Released and recreated in runWithImage as one float per pixel. runKernel and processImages
     * refuse to run while it is null.
     */
    protected ClBuffer<FloatBuffer> outputBuffer;
    /**
     * Allocated in prepare with one element per image pixel, using 28 as the element-size
     * argument.
     */
    protected ClBuffer<ByteBuffer> labelBuffer;
    /**
     * Host-side byte staging area for point records of 20 bytes each (three floats and two ints).
     * Its buffer position doubles as the fill level that the flush supplier reads.
     */
    protected ClBuffer<ByteBuffer> inputBuffer;

    /**
     * Receives the combined projection matrix in runKernels, while secondaryBuffer receives its
     * inverse.
     */
    protected ClBuffer<FloatBuffer> accumBuffer;
    protected ClBuffer<FloatBuffer> secondaryBuffer;

    /**
     * Used in prepare to turn the batch size into a group count, and passed to the main kernel as
     * an argument.
     */
    protected int workGroupSize = 16;

    /**
     * Set from config.computeOffset() in prepareStage and passed to the main kernel. runKernel
     * rejects a negative value.
     */
    private int iterationCount = 0;

    public BenchUtil getClContext() {
        return clContext;
    }

    /**
     * Taken from BenchUtil.getDefault() in the constructor and never reassigned, so every method
     * works with the same context.
     */
    @NotNull
    private final BenchUtil clContext;

    /**
     * Main point kernel, created in prepare. processStage treats a null value as a failed or
     * skipped preparation.
     */
    protected ClKernel kernel;

    public PrefsManager getConfig() {
        return config;
    }

    @NotNull
    private final PrefsManager config;

    /**
     * Points per sample for createAccumulator. EYE_BASED filters divide it by 12 with integer
     * division, 50 / 12 = 4.
     */
    private static final int batchSize = 50;

    @Getter
    protected List<RenderPass> stages = new ArrayList<>();

    /**
     * Filled once by the static initializer below and read only through s(index).
     */
    private static final String[] STRINGS;

    // Encoded message table, decoded once when the class is loaded.
    static {
        // Holds 144 entries. Each chunk of the two blobs produces one interned entry, in order.
        String[] strings = new String[144];
        int index = 0;
        String blob = "";
        int blobLength = ""
                .length();
        // The first chunk length comes from a char literal. Later lengths are read from the blob
        // itself, one char stored just before each chunk.
        int chunkLength = '\r';
        int offset = -1;
        // Per-blob XOR key. The second blob switches to 23.
        int key = 86;
        boolean secondBlob = false;
        while (true) {
            // Steps past the length char. From the initial -1 this moves to 0 for the first chunk.
            offset++;
            char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles with period 7 over the position inside the chunk. Each char is
                // XORed with key ^ mask, and since XOR is its own inverse, the same step both
                // encodes and decodes.
                switch (pos % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interning makes equal entries share one String instance.
            strings[index++] = new String(chars).intern();
            // Moves offset onto the length char of the next chunk. If it is still inside the blob,
            // that char becomes the next chunk length.
            offset += chunkLength;
            if (offset < blobLength) {
                chunkLength = blob.charAt(offset);
                continue;
            }
            // Exactly two blobs are processed. After the second one runs out the loop ends, and
            // otherwise the state is reset for the second blob.
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = ""
                    .length();
            chunkLength = '\u0019';
            offset = -1;
            key = 23;
            secondBlob = true;
        }
        STRINGS = strings;
    }

    /**
     * Returns the table entry at index. Indices outside 0..143 throw
     * ArrayIndexOutOfBoundsException.
     */
    private static String s(int index) {
        return STRINGS[index];
    }

    public double getFieldOfView() {
        return fieldOfView;
    }

    @Nullable
    public Matrix getProjection() {
        return projection;
    }

    public void setProjection(@Nullable Matrix projection) {
        this.projection = projection;
    }

    public int getPassIndex() {
        return passIndex;
    }

    public void setPassIndex(int passIndex) {
        this.passIndex = passIndex;
    }

    /**
     * requireNonNull makes construction fail with NullPointerException when no default context or
     * preferences instance exists. That lets the getters below be used without null checks.
     */
    protected BaseRenderer() {
        clContext = Objects.requireNonNull(BenchUtil.getDefault());
        config = Objects.requireNonNull(PrefsManager.getInstance());
    }

    protected void release() {
        releaseBuffers();
    }

    /**
     * Each release call's result is written back into its field, so the fields mirror whatever the
     * context returns after release. The input buffer goes through its own method so subclasses
     * can override that step alone.
     */
    protected void releaseBuffers() {
        accumBuffer = getClContext().release(accumBuffer);
        secondaryBuffer = getClContext().release(secondaryBuffer);
        releaseInputBuffer();

        labelBuffer = getClContext().release(labelBuffer);
        outputBuffer = getClContext().release(outputBuffer);
    }

    protected void releaseInputBuffer() {
        inputBuffer = getClContext().release(inputBuffer);
    }

    @NotNull
    protected RenderResult prepare(@Nullable Matrix projection, @NotNull RenderResult rr) {
        // Stored before any check, so even a failed preparation leaves the new projection in
        // place.
        setProjection(projection);

        if (BenchUtil.isEnabled())
            getClContext().logStats();

        Log2.logger.error(s(77) + CollectionUtil.describe(getClContext().getDevices()));
        CLProgram program = getClContext().createProgram(s(30));
        if (program == null) {
            Log2.logger.error(s(56));
            return RenderResult.of(RenderStatus.COMPILE_FAILED);
        }

        kernel = getClContext().createKernel(s(49));
        if (kernel == null) {
            Log2.logger.error(s(6));
            return RenderResult.of(RenderStatus.COMPILE_FAILED);
        }

        // The preferences must be prepared and must allocate their own buffers for the current
        // mode before any buffers are created here.
        if (!getConfig().isPrepared())
            return RenderResult.of(RenderStatus.CREATE_BUFFERS);

        if (!getConfig().allocate(getConfig().getMode()))
            return RenderResult.of(RenderStatus.CREATE_BUFFERS);

        BufferedImage img = rr.getImage();
        if (img == null) {
            Log2.logger.error(s(88));
            return RenderResult.of(RenderStatus.UNPREPARED);
        }

        // Passes the image width to computeFieldOfView as its numberOfScreens argument, which also
        // stores the result in fieldOfView.
        fieldOfView = computeFieldOfView(img.getWidth());

        int size = img.getWidth() * img.getHeight();
        if (size <= 0) {
            Log2.logger.error(s(52));
            return RenderResult.of(RenderStatus.UNPREPARED);
        }

        // A quarter of the device's maximum single allocation, capped near 2.68e8. For a 1 GiB
        // limit, 1073741824 / 4 = 268435456 is capped to about 267861824, giving batchSize
        // 13393091 records, 837068 work groups of 16 before computeGroupSize adjusts them, and
        // globalSize = batches * 16.
        long maxMemoryAvailable = getClContext().getDevice().getMaxMemAllocSize();
        int maxMemoryAllocable = (int) Math.min(maxMemoryAvailable / 4f, 2.6786182E8F);

        // The divisor 20 is the byte size of one point record, so batchSize counts records and not
        // bytes.
        int batchSize = maxMemoryAllocable / 20;
        int batches = getClContext().computeGroupSize(kernel, batchSize / workGroupSize);
        int globalSize = batches * workGroupSize;

        try {
            // inputBuffer holds globalSize records of 20 bytes, and labelBuffer holds one 28-unit
            // element per pixel. Any failure is logged with all sizing values and reported as
            // CREATE_BUFFERS.
            inputBuffer = getClContext().allocateBuffer(globalSize, 20, CLMemory.Mem.READ_ONLY);
            labelBuffer = getClContext().allocateBuffer(size, 28, CLMemory.Mem.READ_WRITE);

            Log2.logger.debug(s(67) + CollectionUtil.describe(getClContext().getDevices()));
        } catch (Exception ex) {
            Log2.logger.error(s(119) + ex.getMessage() + s(62) + size + s(0) + maxMemoryAllocable + s(47) + globalSize + s(129) + batches);
            Log2.logger.error(Log2.stackTrace(ex));
            return RenderResult.of(RenderStatus.CREATE_BUFFERS);
        }

        try {
            // Allocates the two matrix buffers that runKernels fills with the projection and its
            // inverse.
            accumBuffer = getClContext().allocateBuffer(null);
            secondaryBuffer = getClContext().allocateBuffer(null);
        } catch (ClException e) {
            Log2.logger.error(s(83) + e.getMessage() + s(91));
            Log2.logger.error(Log2.stackTrace(e));
            return RenderResult.of(RenderStatus.CREATE_BUFFERS);
        }

        // The abort check comes after allocation, so an abort here returns with the buffers still
        // allocated.
        if (getConfig().isAborted()) {
            return RenderResult.of(RenderStatus.ABORT);
        }

        return rr.withStatus(RenderStatus.SUCCESS);
    }

    private RenderStatus runStage(RenderNode stage) {
        // Uses the node's own collection and matrix as the projection for this stage.
        return runStageWithProjection(stage.getCollection(), stage.getMatrix());
    }

    private RenderStatus runStageWithProjection(Collection2 columnInfo, org.jogamp.vecmath.Matrix4d projection) {
        // Passes the explicit projection, the collection's matrix and the stored renderer
        // projection to combineNonNull in that order. The resulting single-precision matrix is
        // then uploaded.
        Matrix4f mergedProjection = new Matrix4f(
                MatrixUtil.combineNonNull(new org.jogamp.vecmath.Matrix4d[]{projection, columnInfo.getMatrix(false), getProjection()}));

        return runKernels(mergedProjection);
    }

    private RenderStatus runStageWithProjection(Project project, org.jogamp.vecmath.Matrix4d projection) {
        // Wraps the project's matrix in a fresh Collection2 so that projects follow the same
        // combine-and-upload path as collections.
        Collection2 placement = new Collection2();
        placement.setMatrix(project.getMatrix(false));
        return runStageWithProjection(placement, projection);
    }

    /**
     * Inverts the matrix, writes the matrix into accumBuffer and the inverse into secondaryBuffer,
     * then pushes both to the device. Any failure, including the inversion, is logged together
     * with both matrices and buffers and returns CREATE_BUFFERS.
     */
    private RenderStatus runKernels(Matrix4f projection) {
        // Declared outside the try so the error log can show the inverse, or null when inversion
        // failed.
        Matrix4f inverseProjection = null;

        try {
            inverseProjection = MatrixUtil.invert(projection);

            try {
                getClContext().upload(accumBuffer, projection);
                getClContext().upload(secondaryBuffer, inverseProjection);

                if (!getClContext().uploadBuffer(accumBuffer, false)) {
                    throw new RenderException(s(125), RenderStatus.EXCEPTION);
                }

                if (!getClContext().uploadBuffer(secondaryBuffer, false)) {
                    throw new RenderException(s(58), RenderStatus.EXCEPTION);
                }
            } catch (Exception ex2) {
                Log2.logger.error(s(142) + ex2.getMessage() + s(9) + getProjection() + s(59) + inverseProjection + s(72) + accumBuffer + s(85) + secondaryBuffer);
                Log2.logger.error(Log2.stackTrace(ex2));
                return RenderStatus.CREATE_BUFFERS;
            }
        } catch (Exception ex) {
            Log2.logger.error(s(142) + ex.getMessage() + s(9) + getProjection() + s(59) + inverseProjection + s(72) + accumBuffer + s(85) + secondaryBuffer);
            Log2.logger.error(Log2.stackTrace(ex));
            return RenderStatus.CREATE_BUFFERS;
        }

        return RenderStatus.SUCCESS;
    }

    /**
     * Returns 2 * tan(pi / n), the image-plane width for one of n equal angular sectors. For n =
     * 4, tan(pi / 4) = 1 gives 2.0. For n = 6 it gives about 1.155.
     */
    public static float computeFovScale(int numberOfScreens) {
        return (float) (2 * Math.tan(2 * Math.PI / numberOfScreens / 2));
    }

    /**
     * Also stores the value in fieldOfView. When a demo mode is set, the scale is divided by that
     * mode's factor, so n = 4 with factor 2 yields 1.0.
     */
    public double computeFieldOfView(int numberOfScreens) {
        fieldOfView = computeFovScale(numberOfScreens);

        DemoMode demoMode = getConfig().getMode();
        if (demoMode != null) {
            fieldOfView /= getConfig().resolve(demoMode).getFactor();
        }

        return fieldOfView;
    }

    /**
     * For a CloudLayer with valid bounds, builds a frustum from the viewpoint that covers every
     * transformed corner of its bounds. It returns a FallbackProjection when a corner is not in
     * front or the extent exceeds 0.9 * pi on either axis. Any other non-null Selection2 also gets
     * a fallback, and null input or invalid bounds return null.
     */
    protected static SampleFilter createBoundingPass(Selection2 source, Point2 v2_LAFoV, double importance) {
        if (source instanceof CloudLayer link) {
            IndexFile indexFile = IndexFile.of(link.getBounds());
            if (!IndexFile.isValid(indexFile)) {
                return null;
            }

            Point2 referencePoint = indexFile.getCenterPoint();
            Matrix matrix = new Matrix(Coords.toMatrix(link.getTransform()));
            Point2 tempPoint = new Point2(referencePoint);

            // The bounds' center is moved into the layer's transformed space before the viewing
            // direction is taken toward it.
            if (matrix != null)
                matrix.transform(tempPoint);

            Mode direction = Factory.direction(v2_LAFoV, tempPoint);

            // Builds a look-at transform toward the bounds' center, so corner angles below are
            // measured from that direction.
            Matrix columnInfo = Factory.lookAt(v2_LAFoV, Factory.upVector(), direction);
            Vec2 boundingBox = new Vec2();
            Vector33[] boundsVectors = indexFile.getCornerVectors();

            // Each corner vector is transformed in place, first by the layer transform and then
            // into view space.
            for (Vector33 vector : boundsVectors) {
                if (matrix != null) {
                    matrix.transform(vector);
                }
                columnInfo.transform(vector);

                Mode mode = new Mode(vector);
                mode.normalize();
                // The view looks along -z. A corner with z >= 0 is not in front of the viewer, and
                // the angle formula below cannot bound it, so the whole layer falls back.
                if (vector.z >= 0) {
                    Log2.logger.error(s(107));
                    return new FallbackProjection(v2_LAFoV, null, importance);
                }

                // Half-angles from the view axis. A normalized corner at (0.707, 0, -0.707) gives
                // atan2(0.707, 0.707) = pi / 4, so the width bound becomes pi / 2, or 90 degrees.
                Vec2 halfFoV = new Vec2(Math.atan2(mode.x, -mode.z), Math.atan2(mode.y, -mode.z));

                boundingBox.x = Math.max(boundingBox.x, 2 * Math.abs(halfFoV.x));
                // The vertical extent is capped at pi, while the horizontal one is not.
                boundingBox.y = Math.max(boundingBox.y, Math.min(Math.PI, 2 * Math.abs(halfFoV.y)));
            }

            // 0.9 * pi is 162 degrees. Wider boxes are left to the fallback projection.
            double maxCoverageRatio = 0.9;

            if ((boundingBox.x > maxCoverageRatio * Math.PI) ||
                    (boundingBox.y > maxCoverageRatio * Math.PI)) {
                return new FallbackProjection(v2_LAFoV, null, importance);
            }

            Log2.logger.debug(String.format(
                    s(43),
                    180 * boundingBox.x / Math.PI,
                    180 * boundingBox.y / Math.PI));

            // The frustum takes half of each full angle, with near and far planes at 0.1 and 600.
            Frustum projection = new Frustum(
                    v2_LAFoV,
                    direction,
                    Factory.upVector(),
                    boundingBox.x/2,
                    boundingBox.y/2,
                    0.1,
                    600);

            ProjectionMode projectionType = ProjectionMode.PROJECT_BB_BERNARD;

            // Uses zero weight and a candidate predicate that rejects every candidate.
            return new SphereProjection(
                    projection,
                    null,
                    importance,
                    0.0,
                    candidate -> false,
                    projectionType);
        } else if (source instanceof Selection2)
            return new FallbackProjection(v2_LAFoV, null, importance);

        return null;
    }

    /**
     * Runs the main kernel on one batch of sampleCount records already staged in inputBuffer. Zero
     * or negative counts are a successful no-op. Preconditions are checked in order, and the first
     * missing item's message goes to errorSink with ABORT on abort and UNPREPARED otherwise.
     */
    private synchronized RenderStatus runKernel(int sampleCount, Dimension imageSize, LogSink errorSink) {
        if (sampleCount <= 0) {
            return RenderStatus.SUCCESS;
        }

        RenderStatus status = RenderStatus.UNPREPARED;
        String stage = "";

        if (getConfig() == null) {
            stage = s(45);
        } else if (getConfig().isAborted()) {
            stage = s(114);
            status = RenderStatus.ABORT;
        } else if (imageSize == null) {
            stage = s(99);
        } else if (this.iterationCount < 0) {
            stage = s(74);
        } else if (kernel == null) {
            stage = s(28);
        } else if (this.inputBuffer == null) {
            stage = s(143);
        } else if (this.outputBuffer == null) {
            stage = s(41);
        } else if (this.secondaryBuffer == null) {
            stage = s(141);
        } else if (this.labelBuffer == null) {
            stage = s(42);
        } else if (getConfig().getRandomBuffer() == null) {
            stage = s(116);
        } else if (getConfig().getCloudBuffer() == null) {
            stage = s(13);
        } else if (getConfig().getGridBuffer() == null) {
            stage = s(37);
        } else if (getConfig().getAtlasBuffer() == null) {
            stage = s(31);
        } else {
            status = RenderStatus.SUCCESS;
        }

        if (status != RenderStatus.SUCCESS) {
            errorSink.error(stage);
            return status;
        }

        // The random buffer from the preferences becomes the seventh kernel argument.
        ClBuffer clBuf = getConfig().getRandomBuffer();

        RenderException exception = null;
        try {
            // A failure in any phase is kept in exception, and later phases are skipped once it is
            // set, so only the first error is reported.
            kernel.clearArgs();
        } catch (Exception ex) {
            exception = new RenderException(s(133), RenderStatus.OCL_KERNEL_ERROR, ex);
        }

        if (exception == null) {
            try {
                kernel.resetArgs();

                // Arguments bind by position, so this order has to match the kernel's parameter
                // list exactly. The imageSize doubles are cast to int.
                kernel.argBuffer(inputBuffer)
                        .argInt(sampleCount)
                        .argInt(workGroupSize)
                        .argInt((int) imageSize.getWidth())
                        .argInt((int) imageSize.getHeight())
                        .argBuffer(outputBuffer)
                        .argBuffer(clBuf)
                        .argInt(iterationCount)
                        .argInt(getPassIndex())
                        .argBuffer(secondaryBuffer)
                        .argBuffer(getConfig().getCloudBuffer())
                        .argBuffer(labelBuffer)
                        .argBuffer(getConfig().getGridBuffer())
                        .argBuffer(getConfig().getAtlasBuffer())
                        .argBuffer(getConfig().getSpecialBuffer());
            } catch (Exception ex) {
                exception = new RenderException(s(134), RenderStatus.OCL_KERNEL_ERROR, ex);
            }
        }

        // The global size is derived from the record count through the context, so partial batches
        // launch fewer work items.
        int globalWorkSize = getClContext().computeGroupSize(kernel, sampleCount);
        if (exception == null) {
            try {
                // An abort noticed at this point returns SKIPPED rather than ABORT, and nothing is
                // uploaded or enqueued.
                if (getConfig().isAborted()) {
                    return RenderStatus.SKIPPED;
                }

                // Host records have to reach the device before the kernel is enqueued.
                if (!getClContext().uploadBuffer(inputBuffer)) {
                    throw new Exception(s(64));
                }

                int localId = 0x0;
                int queueId = 0x0;
                kernel.enqueue(localId, globalWorkSize, queueId, false);
            } catch (Exception ex) {
                exception = new RenderException(s(97), RenderStatus.OCL_KERNEL_ERROR, ex);
            }
        }

        // The failure report lists every argument's size or value, in the same order the arguments
        // were bound.
        if (exception != null) {
            errorSink.fail(exception.getMessage() +
                            s(66) + inputBuffer.getSize() +
                            s(139) + sampleCount +
                            s(61) + workGroupSize +
                            s(110) + imageSize.getWidth() +
                            s(19) + imageSize.getHeight() +
                            s(101) + outputBuffer.getSize() +
                            s(81) + getConfig().getRandomBuffer().getSize() +
                            s(70) + iterationCount +
                            s(1) + getPassIndex() +
                            s(29) + secondaryBuffer.getSize() +
                            s(82) + getConfig().getCloudBuffer().getSize() +
                            s(65) + labelBuffer.getSize() +
                            s(44) + getConfig().getGridBuffer().getSize() +
                            s(4) + getConfig().getAtlasBuffer().getSize() +
                            s(14) + getConfig().getSpecialBuffer().getSize(),
                    exception);
            return exception.getRenderStatus();
        }

        return RenderStatus.SUCCESS;
    }

    /**
     * Creates two kernels for this call and validates their inputs. It then uploads the project
     * projection, puts the scaler image on the device and recreates outputBuffer with one float
     * per pixel. kernel1 runs on half the pixel count, then kernel2 runs on every pixel.
     * imageBuffer is released on every path past the checks, and outputBuffer is released again on
     * failure.
     */
    protected synchronized RenderStatus runWithImage(ImageBuffer scaler, @NotNull LogSink errorSink) {
        ClKernel kernel1 = getClContext().createKernel(s(69));
        ClKernel kernel2 = getClContext().createKernel(s(39));

        // Failed preconditions return MASK unless the run was aborted.
        RenderStatus status = RenderStatus.MASK;
        String stage = "";

        if (getConfig() == null) {
            stage = s(117);
        } else if (getConfig().isAborted()) {
            stage = s(54);
            status = RenderStatus.ABORT;
        } else if (kernel1 == null) {
            stage = s(26);
        } else if (kernel2 == null) {
            stage = s(138);
        } else if (accumBuffer == null) {
            stage = s(95);
        } else if (getConfig().getSpecialBuffer() == null) {
            stage = s(48);
        } else {
            status = RenderStatus.SUCCESS;
        }

        if (status != RenderStatus.SUCCESS) {
            Log2.logger.error(s(127) + stage);
            return status;
        }

        RenderException exception = null;

        if (scaler == null) {
            errorSink.error(s(136));
            return RenderStatus.UNPREPARED;
        }
        if (!scaler.isValid()) {
            errorSink.error(s(112));
            return RenderStatus.UNPREPARED;
        }

        int pixelWidth = scaler.getWidth();
        int pixelHeight = scaler.getHeight();
        int pixelCount = pixelWidth * pixelHeight;
        if (pixelCount <= 0) {
            errorSink.error(s(87));
            return RenderStatus.UNPREPARED;
        }

        // kernel1 covers half as many items as there are pixels. A 1920x1080 image has 2073600
        // pixels, which gives 1036800 items.
        int maxItems1 = pixelCount / 2;
        int globalSize1 = getClContext().computeGroupSize(kernel1, maxItems1);
        int globalSize2 = getClContext().computeGroupSize(kernel2, pixelCount);

        // Releases any previous output before a new one is sized for this image.
        outputBuffer = getClContext().release(outputBuffer);

        // An empty point-cloud list is only logged. The capacity check below then expects 0.
        int size = EventHub.getInstance().getPointClouds().size();
        if (size == 0) {
            Log2.logger.error(s(50));
        }

        // The cloud buffer must hold exactly 33 floats per cloud per layer. Two clouds and three
        // layers require a capacity of 198.
        int expected = size * getConfig().getLayers().size() * 33;
        if (((FloatBuffer) getConfig().getCloudBuffer().getBuffer()).capacity() != expected) {
            errorSink.error(s(121));
            return RenderStatus.MASK;
        }

        // Puts the project's matrix and its inverse into accumBuffer and secondaryBuffer, which
        // kernel1 takes as an argument.
        runStageWithProjection(getProject(), null);

        ClBuffer imageBuffer = null;

        try {
            BufferedImage bufferedImage = scaler.getImage();
            imageBuffer = getClContext().createImageBuffer(bufferedImage, CLMemory.Mem.READ_ONLY);
            outputBuffer = getClContext().createDataBuffer(pixelCount, ClConstants.CL_FLOAT,
                    1, CLMemory.Mem.READ_WRITE);
        } catch (Exception ex0) {
            exception = new RenderException(s(102), RenderStatus.CREATE_BUFFERS, ex0);
        }

        if ((exception == null) && ((imageBuffer == null))) {
            exception = new RenderException(s(7), RenderStatus.MASK);
        }

        if ((exception == null) && ((outputBuffer == null))) {
            exception = new RenderException(s(8), RenderStatus.MASK);
        }

        if (exception == null) {
            try {
                kernel1.resetArgs();

                kernel1.argBuffer(outputBuffer)
                        .argBuffer(labelBuffer)
                        .argBuffer(imageBuffer)
                        .argBuffer(getConfig().getSpecialBuffer())
                        .argBuffer(accumBuffer)
                        .argBuffer(getConfig().getCloudBuffer())
                        .argInt(pixelWidth)
                        .argInt(pixelHeight);

                kernel2.resetArgs();

                kernel2.argBuffer(outputBuffer)
                        .argInt(pixelWidth)
                        .argInt(pixelHeight);
            } catch (Exception ex0) {
                exception = new RenderException(s(108), RenderStatus.MASK, ex0);
            }
        }

        if (exception == null) {
            try {
                kernel1.clearArgs();

                // The special buffer is pushed to the device before kernel1 runs, because kernel1
                // reads it as an argument.
                if (!getClContext().uploadBuffer(getConfig().getSpecialBuffer())) {
                    exception = new RenderException(s(140), RenderStatus.OCL_KERNEL_ERROR);
                }

                if (exception == null)
                    kernel1.run(0x0, globalSize1, 0x0);
            } catch (Exception e) {
                exception = new RenderException(s(86), RenderStatus.OCL_KERNEL_ERROR, e);
            }
        }

        // kernel2 runs only after kernel1 succeeds, on the same outputBuffer.
        if (exception == null) {
            try {
                kernel2.clearArgs();

                kernel2.run(0x0, globalSize2, 0x0);
            } catch (Exception e) {
                exception = new RenderException(s(18), RenderStatus.OCL_KERNEL_ERROR, e);
            }
        }

        if (exception != null) {
            status = exception.getRenderStatus();

            // Missing buffers are reported with a placeholder text instead of a size.
            errorSink.error(s(84) + exception.getMessage() +
                    s(73) + globalSize2 +
                    s(20) + globalSize1 +
                    s(68) + (outputBuffer != null ? outputBuffer.getSize() : s(98)) +
                    s(92) + (labelBuffer != null ? labelBuffer.getSize() : s(32)) +
                    s(75) + (accumBuffer != null ? accumBuffer.getSize() : s(32)) +
                    s(63) + (getConfig().getSpecialBuffer() != null ? getConfig().getSpecialBuffer().getSize() : s(32)) +
                    s(40) + (imageBuffer != null ? imageBuffer.getSize() : s(32)) +
                    s(53) + getConfig().getCloudBuffer().getSize() +
                    s(106) + pixelWidth +
                    s(113) + pixelHeight +
                    s(24) + Log2.stackTrace(exception.getCause()));

            getClContext().release(outputBuffer);
        }

        Log2.logger.debug(s(21));

        getClContext().release(imageBuffer);

        return status;
    }

    @NotNull
    protected abstract Project getProject();

    /**
     * Saves the source image, then downloads the float buffer and colors each value by class. Zero
     * is black, +infinity cyan, -infinity red, positive green, negative yellow and NaN gray. NaN
     * fails every comparison before it, so it reaches the isNaN branch.
     */
    public void writeDebugImage(ClBuffer<FloatBuffer> buffer, ImageBuffer scaler) {
        ImageLoader.writeDebugImage(scaler.getImage(), s(128));

        if (!getClContext().downloadBuffer(buffer, true)) {
            return;
        }

        int w = scaler.getWidth();
        int h = scaler.getHeight();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

        FloatBuffer floatBuffer = buffer.getBuffer();
        // Buffer index i is read row-major. With w = 4, index 9 maps to x = 1, y = 2.
        for (int i = 0, iTerminate = w * h; i < iTerminate; i++) {
            float v = floatBuffer.get(i);

            int y = i / w;
            int x = i % w;
            if (v == 0) {
                image.setRGB(x, y, Color.BLACK.getRGB());
            } else if (v == Float.POSITIVE_INFINITY) {
                image.setRGB(x, y, Color.CYAN.getRGB());
            } else if (v == Float.NEGATIVE_INFINITY) {
                image.setRGB(x, y, Color.RED.getRGB());
            } else if (v > 0) {
                image.setRGB(x, y, Color.GREEN.getRGB());
            } else if (v < 0) {
                image.setRGB(x, y, Color.YELLOW.getRGB());
            } else if (Float.isNaN(v)) {
                image.setRGB(x, y, Color.GRAY.getRGB());
            } else {
                image.setRGB(x, y, Color.PINK.getRGB());
            }
        }

        ImageLoader.writeDebugImage(image, s(17));
    }

    /**
     * Streams the task's points to the device in batches and reports progress through errorSink.
     * It needs a successful renderResult from prepare and a kernel, and it returns ABORT instead
     * of SUCCESS when an abort was requested during the run.
     */
    protected final synchronized RenderResult processStage(
            RenderPass task,
            @NotNull LogSink errorSink,
            long targetSampleCount,
            RenderResult renderResult) {
        if (!renderResult.isSuccess()) {
            return RenderResult.of(RenderStatus.UNPREPARED);
        }

        if (kernel == null) {
            // With no kernel every context resource is released before reporting COMPILE_FAILED.
            getClContext().releaseAll();

            errorSink.error(s(23));
            return RenderResult.of(RenderStatus.COMPILE_FAILED);
        }

        SampleTracker accumulator = createAccumulator(task, targetSampleCount);
        // A zero sample count is reported with progress -1, and the run still continues.
        if (accumulator.getSampleCount() == 0) {
            errorSink.accept(-1f, Messages.get(s(103)));
        }

        ByteBuffer byteBuffer = inputBuffer.getBuffer();
        // Rewinding sets the position to 0, which the supplier reads as an empty batch.
        byteBuffer.rewind();
        // Counts records flushed so far. It is shared with the supplier so the overshoot check
        // below can compare it with the sample target.
        AtomicLong batchCount = new AtomicLong(0);

        RenderStatus status = runAll(
                task,
                createSupplier(
                        renderResult.getImage(),
                        errorSink,
                        accumulator,
                        byteBuffer,
                        batchCount));

        if (status != RenderStatus.SUCCESS) {
            return RenderResult.of(status);
        }

        // Only a warning is issued when more records were flushed than the accumulator planned.
        if (batchCount.get() > accumulator.getSampleCount()) {
            errorSink.warn(s(16) + batchCount.get() + "" + accumulator.getSampleCount());
        }

        return renderResult.withStatus(
                getConfig().isAborted()
                        ? RenderStatus.ABORT : RenderStatus.SUCCESS);
    }

    /**
     * Builds the flush action. It turns the bytes written so far into a record count, rewinds the
     * buffer for the next batch, reports progress and runs the kernel on that batch. Progress is
     * the running total over the planned samples, clamped to 0..100, so 300 of 1200 shows 25.
     */
    private Supplier<RenderStatus> createSupplier(
            @NotNull BufferedImage image,
            @NotNull LogSink errorSink,
            SampleTracker accumulator,
            ByteBuffer byteBuffer,
            AtomicLong batchCount) {
        return () -> {
            if (getConfig().isAborted()) {
                return RenderStatus.ABORT;
            }

            int position = byteBuffer.position();

            // An empty buffer has nothing to flush, so the step succeeds without running the
            // kernel.
            if (position == 0) {
                return RenderStatus.SUCCESS;
            }

            // Each record is 20 bytes, so position 2000 means 100 records. Rewinding before the
            // kernel runs means the next writes start at 0 again.
            int totalSamples = position / 20;
            byteBuffer.rewind();
            long processedSamples = batchCount.addAndGet(totalSamples);

            Log2.logger.debug(s(51) + totalSamples);

            float percent = 100 * (float) processedSamples / accumulator.getSampleCount();
            errorSink.accept(
                    CollectionUtil.clamp(percent, 0.0f, 100.0f),
                    processedSamples + Messages.get(s(55)));

            int width = image.getWidth();
            int height = image.getHeight();

            return runKernel(totalSamples, new Dimension(width, height), errorSink);
        };
    }

    /**
     * Builds the per-node visitor. It writes every item of the node, or only the items the filter
     * accepts, marks the node updated, and returns false to stop traversal once an abort is
     * requested. A null filter means no filtering.
     */
    private Predicate<ModuleRegistry> predicateFor(
            ByteBuffer byteBuffer,
            Supplier<RenderStatus> supplier,
            Predicate<NodeKeys> filter) {
        return context -> {
            if (filter == null) {
                for (NodeKeys item : (Node3) context) {
                    writeGeometry(byteBuffer, supplier, item);
                }
            } else {
                for (NodeKeys item : (Node3) context) {
                    if (filter.test(item)) {
                        writeGeometry(byteBuffer, supplier, item);
                    }
                }
            }

            ((Node3) context).markUpdated();

            return !getConfig().isAborted();
        };
    }

    /**
     * Appends one 20-byte record: x, y, z as floats, then i and j as ints. If fewer than 20 bytes
     * remain, the pending batch is flushed first. With capacity 100, position 80 still fits, while
     * position 81 leaves 19 bytes and triggers a flush.
     */
    private void writeGeometry(
            ByteBuffer byteBuffer,
            Supplier<RenderStatus> supplier,
            NodeKeys item) {
        int capacity = byteBuffer.capacity() - byteBuffer.position();
        if (capacity < 20) {
            RenderStatus status = supplier.get();
            // A failed flush resets the preferences and throws, which abandons the traversal that
            // called this method. ABORT gets its own message.
            if (status != RenderStatus.SUCCESS) {
                getConfig().reset();

                String s = status == RenderStatus.ABORT
                        ? s(132) : s(76) + status;
                throw new RenderException(s, status);
            }
        }

        // Write errors such as overflow surface as a CREATE_BUFFERS RenderException.
        try {
            byteBuffer
                    .putFloat(item.getX())
                    .putFloat(item.getY())
                    .putFloat(item.getZ())
                    .putInt(item.getI())
                    .putInt(item.getJ());
        } catch (Exception ex) {
            throw new RenderException(s(25), RenderStatus.CREATE_BUFFERS, ex);
        }
    }

    /**
     * The sample filter is tested first and short-circuits, so nodes it rejects are never visited
     * by filter2 and write no records.
     */
    private Predicate<ModuleRegistry> andPredicate(
            SampleFilter sampleFilter,
            Predicate<ModuleRegistry> filter2) {
        return context -> {
            if (!sampleFilter.test(context)) {
                return false;
            }

            return filter2.test(context);
        };
    }

    /**
     * For each node in order, uploads the node projection and then the source-collection
     * projection combined with the task matrix. It traverses the node with the combined predicate,
     * then flushes whatever is left in the buffer. The first non-success status is returned, and
     * failed traversals also release all buffers.
     */
    private RenderStatus runAll(RenderPass task, Supplier<RenderStatus> supplier) {
        for (RenderNode kernelStage : task.getNodes()) {
            SampleFilter sampleFilter = kernelStage.adaptFilter(task.getFilter());

            RenderStatus renderStatus = runStage(kernelStage);
            if (renderStatus != RenderStatus.SUCCESS) {
                return renderStatus;
            }

            renderStatus = runStageWithProjection(kernelStage.getSourceCollection(), task.getMatrix());
            if (renderStatus != RenderStatus.SUCCESS) {
                return renderStatus;
            }

            Predicate<ModuleRegistry> filter2 =
                    predicateFor(
                            inputBuffer.getBuffer(),
                            supplier,
                            kernelStage.getPointFilter(null));

            Predicate<ModuleRegistry> contextPredicate = null;
            if (filter2 != null) {
                contextPredicate = andPredicate(sampleFilter, filter2);
            }

            if ((filter2 == null) || (contextPredicate == null)) {
                renderStatus = RenderStatus.PROJECTION;
            } else {
                // Converts the traversal result by constant name, so each status traverse can
                // return needs a RenderStatus constant of the same name, or valueOf throws
                // IllegalArgumentException.
                renderStatus = RenderStatus.valueOf(kernelStage.traverse(contextPredicate).name());
            }

            // A traversal that succeeded but saw an abort is treated as ABORT and goes through the
            // release path below.
            if ((renderStatus == RenderStatus.SUCCESS) && getConfig().isAborted()) {
                renderStatus = RenderStatus.ABORT;
            }

            if (renderStatus != RenderStatus.SUCCESS) {
                Log2.logger.error(s(131));
                releaseBuffers();
                return renderStatus;
            }

            // Flushes the partial batch left after the node, so records never carry over into the
            // next node's projection.
            renderStatus = supplier.get();
            if (renderStatus != RenderStatus.SUCCESS) {
                Log2.logger.error(s(36));
                return renderStatus;
            }
        }

        return RenderStatus.SUCCESS;
    }

    /**
     * Without stages, returns the event hub's render nodes. Otherwise builds one model node for
     * each scene item whose source is a PointCloudImport, in scene order.
     */
    protected final List<RenderNode> collectStages(boolean isUseStages) {
        if (!isUseStages) {
            EventHub appContext3 = EventHub.getInstance();
            return appContext3.getRenderNodes();
        } else {
            List<RenderNode> stages = new ArrayList<>();
            for (SceneItem rGCIndexEntry : getConfig().getSceneItems()) {
                if (rGCIndexEntry.getSource() instanceof PointCloudImport) {
                    stages.add(((PointCloudImport) rGCIndexEntry.getSource()).ensureModelNode());
                }
            }
            return stages;
        }
    }

    /**
     * A non-negative passIndex is replaced, by the subclass's choice for this renderer's own
     * project or by 0 for any other project, and then stored. A negative one is passed through
     * unchanged and not stored. iterationCount then comes from the preferences' offset.
     */
    private RenderStatus prepareStage(Table table, int passIndex) {
        Project project = table.getProject();

        if (passIndex >= 0) {
            if (getProject() == project) {
                passIndex = selectPassIndex();
            } else {
                passIndex = 0;
            }
            setPassIndex(passIndex);
        }

        // If binding the source fails, iterationCount is reset to 0 and every buffer is released.
        if (!getConfig().bindSource(table, null, passIndex)) {
            iterationCount = 0;
            releaseBuffers();
            return RenderStatus.CREATE_BUFFERS;
        }

        iterationCount = getConfig().computeOffset();
        if (iterationCount < 0) {
            Log2.logger.error(s(33) + iterationCount);
            return RenderStatus.CREATE_BUFFERS;
        }

        return RenderStatus.SUCCESS;
    }

    protected abstract int selectPassIndex();

    /**
     * Plans how many points to sample. The limit is samples times the per-sample batch, so 1000
     * samples give 4000 for EYE_BASED and 50000 otherwise. It logs the planned samples against the
     * total point count, both in millions.
     */
    private static SampleTracker createAccumulator(RenderPass task, long samples) {
        long t0 = System.currentTimeMillis();

        SampleFilter filter = task.getFilter();

        int batchRho = (filter.getMode() == ProjectionMode.EYE_BASED)
                ? batchSize / 12 : batchSize;

        List<RenderNode> stages = task.getNodes();

        long maxSamples = samples * batchRho;
        SampleTracker accumulator = new SampleTracker(batchSize, stages);
        accumulator.configure(filter);

        long t2 = System.currentTimeMillis();

        // An accumulator with no points is returned with no limit set.
        if (accumulator.getPointCount() == 0) {
            Log2.logger.error(s(135));
            return accumulator;
        }

        accumulator.setLimit(maxSamples);

        // The total starts at 1 so the percentage below never divides by zero.
        double totalFlops = 0x1;
        for (RenderNode stage : stages) {
            totalFlops += ((Node3) stage.getRoot()).getPointCount();
        }

        double percent = 100 * (float) accumulator.getSampleCount() / totalFlops;

        Log2.logger.info(String.format(s(93),
                filter.getMode(),
                accumulator.getSampleCount() / 1.0E6, totalFlops / 1.0E6, percent,
                accumulator.getRate(),
                accumulator.getPointCount() / 1.0E6,
                (t2 - t0)));

        return accumulator;
    }

    /**
     * Checked by processImages: an enabled renderer must have passIndex -1, and a disabled one
     * must not.
     */
    @Deprecated
    public abstract boolean isEnabled();

    /**
     * Validates its inputs, then runs one kernel over every pixel of eyeImage into two
     * four-channel byte buffers. These are read back into eyeImage and maskImage. Each failure
     * sets a status, later steps run only while the status is SUCCESS, and both temporary buffers
     * are released at the end either way.
     */
    protected final synchronized RenderStatus processImages(
            BufferedImage eyeImage,
            BufferedImage maskImage,
            @NotNull LogSink errorSink) {
        RenderStatus status = RenderStatus.UNPREPARED;
        String stage = "";

        if (getConfig() == null) {
            stage = s(130);
        } else if (getConfig().isAborted()) {
            stage = s(120);
            status = RenderStatus.ABORT;
        } else if (eyeImage == null) {
            stage = s(96);
        } else if (maskImage == null) {
            stage = s(109);
        } else if (labelBuffer == null) {
            stage = s(78);
        } else if (outputBuffer == null) {
            stage = s(89);
        } else if (accumBuffer == null) {
            stage = s(27);
        } else if (getConfig().getGridBuffer() == null) {
            stage = s(11);
        } else if (getConfig().getAtlasBuffer() == null) {
            stage = s(94);
        } else if (isEnabled() != (getPassIndex() == -1)) {
            stage = s(46) + getPassIndex();
        } else {
            status = RenderStatus.SUCCESS;
        }

        if (status != RenderStatus.SUCCESS) {
            errorSink.error(s(60) + stage);
            return status;
        }

        int w = eyeImage.getWidth();
        int h = eyeImage.getHeight();

        ClKernel kernel = getClContext().createKernel(s(34));

        if (kernel == null) {
            errorSink.error(s(3));
            status = RenderStatus.COMPILE_FAILED;
        }

        // The work size comes from eyeImage, and both output buffers get one four-byte pixel per
        // position.
        int globalSize = w * h;
        int globalWorkSize = getClContext().computeGroupSize(kernel, globalSize);

        ClBuffer buffer1 = null;
        ClBuffer buffer2 = null;
        try {
            buffer1 = getClContext().createChannelBuffer(
                    globalSize,
                    ClConstants.CL_UCHAR,
                    4,
                    CLMemory.Mem.WRITE_ONLY);
            buffer2 = getClContext().createChannelBuffer(
                    globalSize,
                    ClConstants.CL_UCHAR,
                    4,
                    CLMemory.Mem.WRITE_ONLY);
        } catch (Exception ex3) {
            errorSink.error(s(118) + ex3.getMessage() + "\n" + Log2.stackTrace(ex3));
            status = RenderStatus.CREATE_BUFFERS;
        }

        // Arguments bind by position, so the order has to match the kernel's parameter list.
        if (status == RenderStatus.SUCCESS) {
            try {
                errorSink.note(s(79));

                kernel.resetArgs();
                kernel.argBuffer(buffer1)
                        .argBuffer(buffer2)
                        .argBuffer(labelBuffer)
                        .argBuffer(outputBuffer)
                        .argBuffer(accumBuffer)
                        .argInt(w)
                        .argInt(h)
                        .argBuffer(getConfig().getGridBuffer())
                        .argBuffer(getConfig().getAtlasBuffer())
                        .argInt(getPassIndex());

                kernel.run(0x0, globalWorkSize, 0x0);
            } catch (Exception ex2) {
                String message = s(38) + ex2.getMessage() + "\n" + Log2.stackTrace(ex2);
                message += s(124) + globalWorkSize +
                        s(115) + buffer1.getSize() +
                        s(90) + buffer2.getSize() +
                        s(35) + labelBuffer.getSize() +
                        s(15) + outputBuffer.getSize() +
                        s(104) + accumBuffer.getSize() +
                        s(105) + w +
                        s(57) + h +
                        s(71) + getConfig().getGridBuffer().getSize() +
                        s(12) + getConfig().getAtlasBuffer().getSize() +
                        s(126) + getPassIndex();
                message += s(22);
                errorSink.error(message);
                errorSink.trace(ex2);
                status = RenderStatus.OCL_KERNEL_ERROR;
            }
        }

        if (status == RenderStatus.SUCCESS) {
            Log2.logger.debug(s(122));

            try {
                if (eyeImage == null) {
                    Log2.logger.error(s(137));
                }

                errorSink.note(s(100));

                // eyeImage is filled from buffer1 and maskImage from buffer2, matching the first
                // two kernel arguments.
                getClContext().readImage(eyeImage, buffer1);
                getClContext().readImage(maskImage, buffer2);
            } catch (Exception e) {
                errorSink.error(s(80) + e.getMessage() + "\n" + Log2.stackTrace(e));
                status = RenderStatus.DL_BUFFERS;
            }
        }

        getClContext().release(buffer1);
        getClContext().release(buffer2);

        return status;
    }

    /**
     * Turns labelImage into a binary byte mask, where each non-zero pixel becomes 1 and each zero
     * pixel stays 0. The mask goes to the device with the image, and the kernel result is read
     * back into labelImage in place.
     */
    private void uploadImages(BufferedImage eyeImage, BufferedImage labelImage, int testId) {
        BenchUtil clContext = BenchUtil.getDefault();

        int width = labelImage.getWidth();
        int height = labelImage.getHeight();

        ClKernel kernel = clContext.createKernel(s(2));
        int globalSize = width * height;
        int globalWorkSize = clContext.computeGroupSize(kernel, globalSize);

        ClBuffer buffer1 = null;
        ClBuffer buffer2 = null;
        try {
            buffer1 = getClContext().wrapImage(
                    labelImage,
                    CLMemory.Mem.READ_WRITE);
            buffer2 = clContext.createMappedBuffer(
                    globalWorkSize,
                    ClConstants.CL_CHAR,
                    1,
                    CLMemory.Mem.READ_ONLY);
        } catch (Exception ex2) {
            Log2.logger.error(s(123) + ex2.getMessage() + "\n" + Log2.stackTrace(ex2));
            getClContext().release(buffer1);
            getClContext().release(buffer2);
            return;
        }

        // The image buffer is read as packed ints and the mask as bytes, one entry per int.
        IntBuffer intBuffer = (IntBuffer) buffer1.getBuffer();
        ByteBuffer byteBuffer = (ByteBuffer) buffer2.getBuffer();

        try {
            for (int i = 0, iTerminate = intBuffer.capacity(); i < iTerminate; i++) {
                // Relative get and put advance both buffers together, so the mask byte at each
                // index matches the pixel at that index.
                int i0 = intBuffer.get();

                int data = (i0 == 0) ? 0 : 1;

                byteBuffer.put((byte) data);
            }

            if (!clContext.uploadBuffer(buffer2, false)) {
                throw new Exception(s(10));
            }
        } catch (Exception ex2) {
            Log2.logger.error(s(111) + ex2.getMessage() + "\n" + Log2.stackTrace(ex2));
            return;
        }

        try {
            kernel.resetArgs();

            // Arguments bind by position: image, mask, size, channel count, then the two float
            // constants.
            kernel.argBuffer(buffer1)
                    .argBuffer(buffer2)
                    .argInt(width)
                    .argInt(height)
                    .argInt(channelCount)
                    .argFloat(blendFactor)
                    .argFloat(dampingFactor);

            kernel.run(0x0, globalWorkSize, 0x0);
            // Reading the result back into labelImage happens only after the kernel has run.
            getClContext().readImage(labelImage, buffer1);
        } catch (Exception ex2) {
            Log2.logger.error(s(5) + ex2.getMessage() + "\n" + Log2.stackTrace(ex2));
            return;
        }

        getClContext().release(buffer2);
        getClContext().release(buffer1);
    }
}
