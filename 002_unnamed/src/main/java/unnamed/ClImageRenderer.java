/*
 * Renders a project to an ARGB image through an OpenCL context. render builds a blank canvas, and
 * prepare then compiles the program, creates the kernel and allocates the input, label,
 * accumulation and secondary buffers. render then sets the kernel arguments, builds a projection
 * from the matrix translation and the field of view, and runs one render pass through
 * processStage, reporting progress to the LogSink on a 0–100 scale. After a successful pass the
 * images are post-processed and the buffers released, and the final status decides whether the
 * sink gets a finish or a fail message.
 */
package unnamed;

import app.settings.BenchUtil;
import app.settings.ClConstants;
import app.settings.ClException;
import app.settings.ClKernel;
import app.storage.ImageSize;

import annotations.NotNull;
import annotations.Nullable;

import com.jogamp.opencl.CLMemory.Mem;
import com.jogamp.opencl.CLProgram;

import geometry.Matrix;
import geometry.Matrix4f;
import geometry.Vec2;
import geometry.Vec3;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Objects;

import static unnamed.Log.logger;
import static unnamed.Log.stackTrace;
import static unnamed.RenderStatus.ABORT;
import static unnamed.RenderStatus.COMPILE_FAILED;
import static unnamed.RenderStatus.CREATE_BUFFERS;
import static unnamed.RenderStatus.OCL_KERNEL_ERROR;
import static unnamed.RenderStatus.SUCCESS;
import static unnamed.RenderStatus.UNPREPARED;
import static unnamed.Translations.format;

public class ClImageRenderer extends BaseRenderer {
    /**
     * Assigned at the end of the static initializer from entry 3 of messages, so it exists only
     * once that table is built.
     */
    public static final String outputName;
    public static final ImageFormat imageFormat = ImageFormat.PNG;
    @NotNull private Project context;

    public ClImageRenderer(@Nullable Matrix projection, @NotNull Project context) {
        // A null context fails at once with a NullPointerException carrying messages entry 24; a
        // null projection is passed on as is.
        this.context = Objects.requireNonNull(context, ClImageRenderer.messages[24]);
        setProjection(projection);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @NotNull
    public RenderResult createCanvas(ImageSize dim) {
        // A null size falls back to ImageSize.defaultDim, so the canvas always gets dimensions.
        if (dim == null) dim = ImageSize.defaultDim;
        BufferedImage image = new BufferedImage(dim.getWidth(), dim.getHeight(), BufferedImage.TYPE_INT_ARGB);
        // The output image comes from ImageLoader.convert on the blank canvas with the same pixel
        // type; render later returns it in place of the canvas.
        BufferedImage outputImage = ImageLoader.convert(image, true, image.getType());
        return new RenderResult(image, outputImage, null, SUCCESS);
    }

    /**
     * Synchronized because rendering rewrites shared instance state such as kernel and the buffer
     * fields through prepare.
     */
    @NotNull
    public synchronized RenderResult render(Matrix matrix, ImageSize imageSize, @NotNull LogSink logSink) {
        long startTime = System.currentTimeMillis();
        RenderResult renderResult;
        // With a null matrix the identity is used, so the camera origin built below is (0, 0, 0).
        if (matrix == null) {
            matrix = new Matrix();
            matrix.setIdentity();
        }

        renderResult = createCanvas(imageSize);
        logSink.accept(0.0f, format(messages[2], new Object[0]));
        // prepare replaces the projection set in the constructor with this matrix.
        renderResult = prepare(matrix, renderResult);

        Dimension imageDim = renderResult.getSize();
        // For example, an 800x600 canvas gives 480000, which is both a kernel argument and the
        // input to the group size.
        int pixelCount = imageDim.width * imageDim.height;
        int useGroupSize = getClContext().computeGroupSize(kernel, pixelCount);

        // A failed prepare returns a result holding only the status, without the canvas.
        if (!renderResult.isSuccess()) {
            return RenderResult.of(renderResult.getStatus());
        }

        try {
            outputBuffer = getClContext().createBuffer(1, ClConstants.CL_FLOAT, 1, Mem.READ_WRITE);
            ClKernel mainKernel = getClContext().createKernel(messages[5]);
            mainKernel.rewind();
            mainKernel
                    .setArg(labelBuffer).putInt(pixelCount);
            mainKernel.setArg(0, useGroupSize, 0);
            if (outputBuffer == null) {
                releaseBuffers();
                return RenderResult.of(ABORT);
            }

            // The camera origin is the translation column of the matrix.
            Vec3 initialPoint = new Vec3(matrix.m03, matrix.m13, matrix.m23);
            FallbackProjection rayTracer = new FallbackProjection(initialPoint, null, getFieldOfView());
            logSink.accept(10.0f, format(messages[1], new Object[0]));
            Vec2 dim2 = rayTracer.getDimensions();
            double aspect = Math.atan(getFieldOfView());
            // For example, a field of view of 1 gives an aspect of atan(1) ≈ 0.785, and dimensions
            // 2 by 1 give 2/0.785 * 1/0.785 ≈ 3.24, which truncates to 3.
            long boundedDim = (long) (dim2.x / aspect * dim2.y / aspect);

            RenderPass kernelTask = new RenderPass(rayTracer, collectStages(false), -1);
            // Pass progress t is remapped to 10 + 0.7t, so 0 maps to 10 and 100 maps to 80,
            // between the 10 and 80 reports around it; a null t stays null.
            renderResult = processStage(kernelTask, logSink.scale((t, text) -> {
                logSink.accept(t == null ? null : 10 + t * 0.7f, text);
            }), boundedDim, renderResult);

        } catch (Exception ex) {
            // Any exception from kernel setup or the pass becomes OCL_KERNEL_ERROR, and control
            // still reaches the buffer release below.
            logger.error(messages[19] + ex.getMessage() + "\n" + stackTrace(ex));
            renderResult = RenderResult.of(OCL_KERNEL_ERROR);
        }

        logSink.accept(80.0f, format(messages[15], new Object[0]));
        if (renderResult.isSuccess()) {
            BufferedImage inputImage = renderResult.getImage(),
                    outputImage = renderResult.getOutputImage();
            // The status from post-processing replaces the pass status, and the post-processed
            // output image becomes the returned image.
            renderResult = renderResult.withStatus(processImages(inputImage, outputImage, logSink));
            renderResult = renderResult.withImage(outputImage);
        }

        // This runs for both success and failure once the try block is left.
        releaseBuffers();

        if (renderResult.isSuccess()) {
            long endTime = System.currentTimeMillis();
            // Elapsed milliseconds are converted to seconds, for example 2500 to 2.5.
            logger.debug(String.format(messages[6], (endTime - startTime) / 1000.0f));
            logSink.accept(100.0f, format(messages[16], new Object[0]));
        } else {
            logSink.fail(messages[7]);
        }
        return renderResult;
    }

    @Override
    @NotNull
    protected RenderResult prepare(@Nullable Matrix matrix, @NotNull RenderResult renderResult) {
        setProjection(matrix);
        if (BenchUtil.isEnabled()) getClContext().logStats();
        logger.error(messages[8] + CollectionUtil.describe(getClContext().getDevices()));
        CLProgram program = getClContext().createProgram(messages[20]);
        // The program must compile before the kernel is created, and each failure stops with
        // COMPILE_FAILED.
        if (program == null) {
            logger.error(messages[21]);
            return renderResult.withStatus(COMPILE_FAILED);
        }

        kernel = getClContext().createKernel(messages[17]);
        if (kernel == null) {
            logger.error(messages[11]);
            return renderResult.withStatus(COMPILE_FAILED);
        }

        // The config must be prepared and must allocate for its current mode; otherwise the result
        // is CREATE_BUFFERS.
        if (!getConfig().isPrepared()) {
            return renderResult.withStatus(CREATE_BUFFERS);
        }
        if (!getConfig().allocate(getConfig().getMode())) {
            return renderResult.withStatus(CREATE_BUFFERS);
        }
        BufferedImage image = renderResult.getImage();
        if (image == null) {
            logger.error(messages[12]);
            return renderResult.withStatus(UNPREPARED);
        }

        // The field of view depends only on the image width.
        computeFieldOfView(image.getWidth());
        int pixelCount = image.getWidth() * image.getHeight();
        // A zero or negative pixel count, such as a width of 0, stops with UNPREPARED.
        if (pixelCount <= (0)) {
            logger.error(messages[22]);
            return renderResult.withStatus(UNPREPARED);
        }

        // This takes a quarter of the device's maximum allocation, capped by the constant; for
        // example, 536870912 bytes gives 134217728, which is below the cap.
        int bufferSize = (int) Math.min(getClContext().getDevice().getMaxMemAllocSize() / 4.0f, 2.6786182E08f);
        // Dividing by 20 matches the 20-unit element size of inputBuffer; allocSize then becomes a
        // whole multiple of workGroupSize.
        int requested = bufferSize / 20;
        int useGroupSize = getClContext().computeGroupSize(kernel, requested / workGroupSize);
        int allocSize = useGroupSize * workGroupSize;
        try {
            this.inputBuffer = getClContext().allocateBuffer(allocSize, 20, new Mem[]{Mem.READ_ONLY});
            // The label buffer holds one 28-unit element per pixel.
            this.labelBuffer = getClContext().allocateBuffer(pixelCount, 28, new Mem[]{Mem.READ_WRITE});
            logger.debug(messages[0] + CollectionUtil.describe(getClContext().getDevices()));
        } catch (Exception ex) {
            // The computed sizes are logged with the failure so that an allocation that is too
            // large can be traced.
            logger.error(messages[4] + ex.getMessage() + messages[10] + pixelCount
                            + messages[18] + bufferSize
                            + messages[14] + allocSize
                            + messages[9] + useGroupSize
            );

            logger.error(stackTrace(ex));
            return renderResult.withStatus(CREATE_BUFFERS);
        }

        // create accumulation and secondary buffers
        try {
            // Both buffers are allocated with a null matrix; a ClException stops with
            // CREATE_BUFFERS.
            this.accumBuffer = getClContext().allocateBuffer((Matrix4f) null);
            this.secondaryBuffer = getClContext().allocateBuffer((Matrix4f) null);
        } catch (ClException ex) {
            logger.error(messages[23] + ex.getMessage() + messages[13]);
            logger.error(stackTrace(ex));
            return renderResult.withStatus(CREATE_BUFFERS);
        }

        // The abort flag is checked only after every allocation, so an abort still leaves the
        // buffers assigned.
        if (getConfig().isAborted()) {
            return renderResult.withStatus(ABORT);
        }

        return renderResult.withStatus(SUCCESS);
    }

    @Override
    @NotNull
    public Project getProject() {
        return this.context;
    }

    @Override
    protected int selectPassIndex() {
        // The pass index is always the first pass.
        return 0;
    }
    private static Exception wrapException(Exception ex) { return ex; }
    
    private static final String[] messages;
    static {
        // Fills the 25-entry message table by XORing fixed-length character chunks with a key
        // combined with a mask that repeats every seven positions.
        String[] decoded = new String[25];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first chunk length is a constant; each later length is read from the character that
        // follows the previous chunk.
        int chunkLength = '\u001d';
        int pos = -1;
        int key = 20;
        boolean lastBlock = false;
        while (true) {
            ++pos;
            char[] decode = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int xor = switch (i % 7) {
                    case 0 -> 0x78;
                    case 1 -> 0x63;
                    case 2 -> 0x4C;
                    case 3 -> 0x35;
                    case 4 -> 0x5A;
                    case 5 -> 0x38;
                    default -> 0x74;
                };
                decode[i] = (char) (decode[i] ^ (key ^ xor));
                i++;
            } while (i < decode.length);
            decoded[count++] = new String(decode).intern();
            // pos is moved past the chunk; when more data remains, the loop's ++pos then skips the
            // length character.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // switch to the second encoded block
            data = "";
            dataLength = "".length();
            chunkLength = '\u001b';
            pos = -1;
            key = 13;
            lastBlock = true;
        }
        messages = decoded;
        outputName = messages[3];
    }

}
