package unnamed;

import app.settings.ClBuffer;
import app.settings.ClConstants;
import bench.ClContext;
import app.settings.ClException;
import app.settings.ClKernel;

import com.jogamp.opencl.CLMemory;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Vector3d;

import annotations.NonNull;

import app.core.BufferBinding;
import app.core.ImageContext;
import app.core.ResourceHandle;
import app.core.Resolver;
import app.core.Style2;

import java.awt.image.BufferedImage;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.logging.log4j.Logger;
import org.jogamp.vecmath.Tuple3d;

public class DepthMapRenderer
{
    public static final String[] PATH_PAIR;
    public static final int MODE_NONE = 0;
    public static final int MODE_ALL = 1;
    private static final String[] strings;
    private static final int DEFAULT_LEVEL = 0;
    private static final int DEFAULT_DEPTH = 20;
    private static final int MAX_PAGE_SIZE = 2048;
    private static final int THUMB_SIZE = 128;
    private static final int SAMPLE_STEP = 10;
    public static final double HALF_SCALE = 0.5;
    private static final double UNIT_SCALE = 1.0;
    public static final double SHADE_EPSILON = 0.1;
    public static final double DEPTH_EPSILON = 0.1;
    private static final double MIN_DOT = 0.01;
    private static final double DEFAULT_FOV;
    public static final double MAX_DISTANCE = 10.0;
    public static final String NAME_TAG_A;
    public static final String NAME_TAG_D;
    public static final String NAME_TAG_C;
    public static final String NAME_TAG_E;
    public static final String NAME_TAG_B;
    public static boolean active;
    public static boolean DEFAULT_CLOSEST;

    public DepthMapRenderer() {
    }

    public static Item3 findNearestItem(final Point3d point, final Collection2 collection, final ExportJob job, final boolean includeSecondary) {
        if (point == null || job == null || job.getPages() == null) {
            return null;
        }
        final Point3d target = EventHub.transformPoint(point, collection, job.getGroup());
        final MinimumHolder nearest = new MinimumHolder(Double.POSITIVE_INFINITY);
        final Item3[] array = { null };
        job.getPages().visit(page -> {
            final Item3 item = page.getItem();
            final Point3d position = (item != null) ? item.getPosition() : null;
            if (position == null) {
                return true;
            }
            else if (!includeSecondary && item.isSecondary()) {
                return true;
            }
            else {
                final double distance = DistanceCalculator.distanceBetween((Point3d)position, (Point3d)target);
                if (distance < nearest.get()) {
                    nearest.set(distance);
                    array[0] = item;
                }
                return true;
            }
        });
        return array[0];
    }

    private static Exception wrapException(final Exception cause) {
        return cause;
    }

    public static void saveImage(final float[] depths, final int width, final int height, final Path path, final ImageFormat imageFormat) {
        float minPositive = Float.POSITIVE_INFINITY;
        final int state = UiSupport.getState();
        float maxPositive = Float.NEGATIVE_INFINITY;
        float minNegative = Float.POSITIVE_INFINITY;
        float maxNegative = Float.NEGATIVE_INFINITY;
        // the bound is tested before the first pass only when the state flag is set
        int column = 0;
        for (boolean checkColumn = state != 0; !checkColumn || column < width; checkColumn = true, ++column) {
            int row = 0;
            for (boolean checkRow = state != 0; !checkRow || row < height; checkRow = true, ++row) {
                final float value = depths[row * width + column];
                accumulate: {
                    if (value != 0.0f) {
                        if (value > 0.0f) {
                            if (value < minPositive) {
                                minPositive = value;
                            }
                            if (!(value > maxPositive)) {
                                break accumulate;
                            }
                            maxPositive = value;
                            if (state != 0) {
                                break accumulate;
                            }
                        }
                        final float negated = -value;
                        if (negated < minNegative) {
                            minNegative = negated;
                        }
                        if (negated > maxNegative) {
                            maxNegative = negated;
                        }
                    }
                }
            }
        }
        final int darkest = 50;
        final int brightest = 250;
        final float max = Math.max(maxPositive, maxNegative);
        final float min = Math.min(minPositive, minNegative);
        final float range = max - min;
        final float span = darkest - brightest;
        final BufferedImage bufferedImage = new BufferedImage(width, height, 1);
        int x = 0;
        for (boolean checkX = state != 0; !checkX || x < width; checkX = true, ++x) {
            int y = 0;
            for (boolean checkY = state != 0; !checkY || y < height; checkY = true, ++y) {
                final float value = depths[y * width + x];
                if (value != 0.0f) {
                    final int shade = (int)(brightest + span * (Math.abs(value) - min) / range);
                    bufferedImage.setRGB(x, height - 1 - y, (value > 0.0f) ? (shade << 8) : (shade << 16));
                }
            }
        }
        ImageLoader.save(bufferedImage, path, imageFormat);
    }

    public static float[] renderDepthMap(final Camera camera, final BoundingBox bounds, final int size, final double fieldOfView, final List<Node3> list, final Matrix4f transform, final int[] indices, final BoundsBuilder boundsBuilder, final int sampleStep) {
        final int mode = UiSupport.getMode();
        if (!BoundingBox.isValid(bounds)) {
            return null;
        }
        final int width = size;
        final int height = size;
        final int pixelCount = width * height;
        int minX = 0;
        int minY = 0;
        int maxX = width;
        int maxY = height;
        if (boundsBuilder != null) {
            minX = Math.min(Math.max((int)Math.round(boundsBuilder.getLower().x), 0), width);
            minY = Math.min(Math.max((int)Math.round(boundsBuilder.getLower().y), 0), height);
            maxX = Math.min(Math.max((int)Math.round(boundsBuilder.getUpper().x), 0), width);
            maxY = Math.min(Math.max((int)Math.round(boundsBuilder.getUpper().y), 0), height);
        }
        final Viewport viewport = new Viewport(camera, size, size, fieldOfView);
        final double pixelScale = viewport.getScale();
        final double pixelSize = viewport.getInverseScale();
        final Vector3d up = camera.getUpAxis();
        final Vector3d back = camera.getBackAxis();
        final Vector3d vertical = up;
        final Vector3d side = camera.getSideAxis();
        final Point3d eye = camera.getEyePosition();
        final int pointPass = 1;
        final int rayPass = 1;
        final float pointRadius = 0.02f;
        final Function function = (indices != null) ? IndexedKeys::new : PlainKeys::new;
        final float[] pointDepths = new float[pixelCount];
        if (!Checks.isEmpty((Collection)list) && pointPass != 0) {
            Log.LOGGER.debug(strings[21] + list.size());
            // the bound is tested before the first pass only when the mode flag is clear
            final Iterator iterator = list.iterator();
            for (boolean checkNode = mode == 0; !checkNode || iterator.hasNext(); checkNode = true) {
                final List samples = ((Node3)iterator.next()).collect(function);
                if (Checks.isEmpty((Collection)samples) && mode == 0) {
                    continue;
                }
                int sampleIndex = 0;
                final Iterator sampleIterator = samples.iterator();
                for (boolean checkSample = mode == 0; !checkSample || sampleIterator.hasNext(); checkSample = true) {
                    final PlainKeys sample = (PlainKeys)sampleIterator.next();
                    sampleIndex++;
                    if (sampleIndex % sampleStep != 0 && mode == 0) {
                        continue;
                    }
                    final Point3d position = Coords.transformPoint(sample.getPosition(), transform);
                    final double depth = camera.cameraZ(position);
                    if (depth > -0.01 && mode == 0) {
                        continue;
                    }
                    final double cameraX = camera.cameraX((Point3d)position);
                    final double cameraY = camera.cameraY(position);
                    final Point3d projectToCamera = DistanceCalculator.projectToCamera(cameraX, cameraY, depth, 0.0, 0.0, -1.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0);
                    if (projectToCamera == null && mode == 0) {
                        continue;
                    }
                    final int pixelX = (int)Math.round(0.5f * width + projectToCamera.x / pixelSize);
                    final int pixelY = (int)Math.round(0.5f * height - projectToCamera.y / pixelSize);
                    if (pixelX >= minX && pixelX < maxX && pixelY >= minY && pixelY < maxY) {
                        final int pixel = pixelY * width + pixelX;
                        final float distance = (float)Math.sqrt(cameraX * cameraX + cameraY * cameraY + depth * depth);
                        final int spread = (int)Math.max(pointRadius / distance * pixelScale, 1.0);
                        int radius = spread == 1 ? 0 : spread / 2;
                        if (radius < 1) {
                            radius = 1;
                        }
                        int dx = -radius;
                        for (boolean checkDx = mode == 0; !checkDx || dx <= radius; checkDx = true, ++dx) {
                            final int x = pixelX + dx;
                            if (x >= minX && (x < maxX || mode != 0)) {
                                int dy = -radius;
                                for (boolean checkDy = mode == 0; !checkDy || dy <= radius; checkDy = true, ++dy) {
                                    final int y = pixelY + dy;
                                    if (y >= minY && (y < maxY || mode != 0)) {
                                        final int target = y * width + x;
                                        final float current = pointDepths[target];
                                        if (current == 0.0f || distance < current) {
                                            pointDepths[target] = distance;
                                            if (indices != null) {
                                                indices[target] = sample.getIndex();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (rayPass == 0) {
            return pointDepths;
        }
        final float[] depths = new float[pixelCount];
        int column = minX;
        for (boolean checkColumn = mode == 0; !checkColumn || column < maxX; checkColumn = true, ++column) {
            int row = minY;
            for (boolean checkRow = mode == 0; !checkRow || row < maxY; checkRow = true, ++row) {
                final int pixel = row * width + column;
                final double offsetX = (-0.5f * width + column + 0.5f) * pixelSize;
                final double offsetY = -(-0.5f * height + row + 0.5f) * pixelSize;
                final Vector3d direction = new Vector3d(-back.x, -back.y, -back.z);
                direction.x += offsetX * side.x + offsetY * vertical.x;
                direction.y += offsetX * side.y + offsetY * vertical.y;
                direction.z += offsetX * side.z + offsetY * vertical.z;
                direction.normalize();
                final Point3d hit = bounds.intersect(eye, direction);
                if (hit != null || mode != 0) {
                    final float distance = (float)DistanceCalculator.distance((Point3d)eye, (Point3d)hit);
                    final float pointDepth = pointDepths[pixel];
                    if (pointDepth == 0.0f || distance < pointDepth + 0.1) {
                        depths[pixel] = distance;
                    }
                }
            }
        }
        return depths;
    }

    public static float[] renderDepthMapCl(final Camera camera, final BoundingBox bounds, final int size, final double fieldOfView, final List<Node3> list, final Matrix4f transform) {
        try {
            final int state = UiSupport.getState();
            if (!BoundingBox.isValid(bounds)) {
                return null;
            }
            final int width = size;
            final int height = size;
            final int pixelCount = width * height;
            final Vector3d up = camera.getUpAxis();
            final Point3d eye = camera.getEyePosition();
            final Vector3d forward = new Vector3d(camera.getBackAxis());
            forward.negate();
            final ClContext create = ClContext.create();
            ClBuffer buffer;
            try {
                buffer = create.createBuffer(pixelCount, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
            }
            catch (ClException ex) {
                Log.LOGGER.error(strings[41]);
                Log.LOGGER.error(Log.traceOf(ex));
                return null;
            }
            create.track(buffer);
            create.addDefinition(strings[16], "");
            create.addSourcePath(Paths.get(strings[11], strings[27], strings[3], strings[7]).toAbsolutePath());
            create.addSourcePath(Paths.get(strings[0], strings[35], strings[22], strings[31]).toAbsolutePath());
            create.addSourcePath(Paths.get(strings[0], strings[35], strings[22], strings[17]).toAbsolutePath());
            create.buildProgram(strings[33]);
            final float[] pointDepths = new float[pixelCount];
            if (!Checks.isEmpty((Collection)list)) {
                boolean b = false;
                ClBuffer buffer2 = null;
                try {
                    buffer2 = create.createBuffer(33, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
                    final FloatBuffer floatBuffer = (FloatBuffer)buffer2.getBuffer();
                    floatBuffer.rewind();
                    ClContext.fillWithTransform(floatBuffer, transform);
                    b = true;
                }
                catch (Exception ex2) {
                    Log.LOGGER.error(strings[30]);
                    Log.LOGGER.error(Log.traceOf(ex2));
                }
                if (b) {
                    // the bound is tested before the first pass only when the state flag is set
                    final Iterator iterator = list.iterator();
                    for (boolean checkNode = state != 0; !checkNode || iterator.hasNext(); checkNode = true) {
                        final Node3 node3 = (Node3)iterator.next();
                        final ResourceHandle lookup = Resolver.registry.lookup(node3);
                        final Integer index = 1;
                        final BufferBinding source = lookup.getSource();
                        if (source == null) {
                            Log.LOGGER.error(strings[29]);
                            if (state != 0) {
                                continue;
                            }
                        }
                        final ImageContext imageContext = ImageContext.of(index);
                        lookup.setIndex(imageContext);
                        source.bind(node3);
                        final ClBuffer build = source.build();
                        if (!create.enqueueWrite(build, true)) {
                            Log.LOGGER.error(strings[45]);
                            if (state != 0) {
                                continue;
                            }
                        }
                        final int count = node3.count();
                        final ClKernel kernel = create.createKernel(strings[23]);
                        int n3 = 0;
                        try {
                            final ClBuffer buffer3 = create.allocateBuffer(count, ClConstants.CL_INT, 1, new CLMemory.Mem[] { CLMemory.Mem.READ_WRITE });
                            create.track(buffer3);
                            final ClBuffer buffer4 = create.createBuffer(count, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
                            create.track(buffer4);
                            kernel.reset();
                            kernel.setArg(n3++, build);
                            kernel.setArg(n3++, count);
                            kernel.setArg(n3++, buffer2);
                            kernel.setArg(n3++, buffer3);
                            kernel.setArg(n3++, buffer4);
                            kernel.setArg(n3++, width);
                            kernel.setArg(n3++, height);
                            kernel.setArg(n3++, (float)fieldOfView);
                            kernel.setArg(n3++, 0.01f);
                            kernel.setArg(n3++, (float)eye.x);
                            kernel.setArg(n3++, (float)eye.y);
                            kernel.setArg(n3++, (float)eye.z);
                            kernel.setArg(n3++, (float)forward.x);
                            kernel.setArg(n3++, (float)forward.y);
                            kernel.setArg(n3++, (float)forward.z);
                            kernel.setArg(n3++, (float)up.x);
                            kernel.setArg(n3++, (float)up.y);
                            kernel.setArg(n3++, (float)up.z);
                            final int best = create.bestWorkGroupSize(kernel, count);
                            kernel.enqueueRange(0, create.roundUp(best, count), Math.min(kernel.getMaxWorkGroupSize(), best));
                            create.transfer(buffer3, true);
                            create.transfer(buffer4, true);
                            final IntBuffer intBuffer = (IntBuffer)buffer3.getBuffer();
                            final FloatBuffer floatBuffer2 = (FloatBuffer)buffer4.getBuffer();
                            int n6 = 0;
                            for (boolean checkPoint = state != 0; !checkPoint || n6 < count; checkPoint = true, ++n6) {
                                final int pixel = intBuffer.get(n6);
                                if (pixel != 0) {
                                    final float distance = floatBuffer2.get(n6);
                                    if (pointDepths[pixel] == 0.0f || distance < pointDepths[pixel]) {
                                        pointDepths[pixel] = distance;
                                    }
                                }
                            }
                            create.release(buffer3);
                            create.release(buffer4);
                        }
                        catch (Exception ex0) {
                            final Logger logger = Log.LOGGER;
                            final String message = ex0.getMessage();
                            final String traceOf = Log.traceOf(ex0);
                            logger.error(strings[18] + message + "\n" + traceOf);
                        }
                        lookup.setIndex(node3.getOriginal());
                        lookup.unsetIndex(imageContext);
                    }
                }
                create.release(buffer2);
            }
            final ClKernel kernel2 = create.createKernel(strings[8]);
            boolean b2 = false;
            int n7 = 0;
            try {
                kernel2.reset();
                kernel2.setArg(n7++, buffer);
                kernel2.setArg(n7++, width);
                kernel2.setArg(n7++, height);
                kernel2.setArg(n7++, (float)fieldOfView);
                kernel2.setArg(n7++, (float)eye.x);
                kernel2.setArg(n7++, (float)eye.y);
                kernel2.setArg(n7++, (float)eye.z);
                kernel2.setArg(n7++, (float)forward.x);
                kernel2.setArg(n7++, (float)forward.y);
                kernel2.setArg(n7++, (float)forward.z);
                kernel2.setArg(n7++, (float)up.x);
                kernel2.setArg(n7++, (float)up.y);
                kernel2.setArg(n7++, (float)up.z);
                kernel2.setArg(n7++, (float)bounds.getMin().x);
                kernel2.setArg(n7++, (float)bounds.getMin().y);
                kernel2.setArg(n7++, (float)bounds.getMin().z);
                kernel2.setArg(n7++, (float)bounds.getMax().x);
                kernel2.setArg(n7++, (float)bounds.getMax().y);
                kernel2.setArg(n7++, (float)bounds.getMax().z);
                b2 = true;
            }
            catch (Exception ex8) {
                final Logger logger2 = Log.LOGGER;
                final String message2 = ex8.getMessage();
                final String traceOf2 = Log.traceOf(ex8);
                logger2.error(strings[40] + message2 + "\n" + traceOf2);
            }
            if (!b2) {
                create.release(buffer);
                create.shutdown();
                return null;
            }
            final int best2 = create.bestWorkGroupSize(kernel2, pixelCount);
            final int min = Math.min(kernel2.getMaxWorkGroupSize(), best2);
            boolean b3 = false;
            try {
                kernel2.enqueueRange(0, pixelCount, min);
                create.transfer(buffer, true);
                b3 = true;
            }
            catch (Exception ex9) {
                final Logger logger3 = Log.LOGGER;
                final String message3 = ex9.getMessage();
                final String traceOf3 = Log.traceOf(ex9);
                logger3.error(strings[19] + message3 + "\n" + traceOf3);
            }
            if (!b3) {
                create.release(buffer);
                create.shutdown();
                return null;
            }
            final FloatBuffer floatBuffer3 = (FloatBuffer)buffer.getBuffer();
            final float[] depths = new float[pixelCount];
            floatBuffer3.get(depths);
            int pixel = 0;
            for (boolean checkPixel = state != 0; !checkPixel || pixel < pixelCount; checkPixel = true, ++pixel) {
                final float pointDepth = pointDepths[pixel];
                final float rayDepth = depths[pixel];
                if (rayDepth != 0.0f) {
                    if (pointDepth == 0.0f && state != 0 || !(rayDepth > pointDepth + 0.1)) {
                        continue;
                    }
                    depths[pixel] = 0.0f;
                }
            }
            create.release(buffer);
            create.shutdown();
            return depths;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }

    public static float[] renderFromPoint(final Point3d point3d, final Config3 config, final double maxDistance, final int size, final RenderNode renderNode, final boolean useOpenCl, final int[] indices, final boolean requireCoverage, final int minPixels) {
        return renderFromPoint(point3d, config.getBounds(), config.getTransform(), maxDistance, size, renderNode, useOpenCl, indices, requireCoverage, minPixels);
    }

    public static float[] renderFromPoint(final Point3d point3d, final BoundingBox bounds, final Matrix4f s, final double maxDistance, final int size, final RenderNode renderNode, final boolean useOpenCl, final int[] indices, final boolean requireCoverage, final int minPixels) {
        final int mode = UiSupport.getMode();
        if (!BoundingBox.isValid(bounds)) {
            return null;
        }
        final BoundingBox box = new BoundingBox();
        box.copyFrom(bounds);
        Matrix4f transform = null;
        double scale = 1.0;
        if (s != null) {
            transform = new Matrix4f(s);
            transform.invert();
            scale = s.getScale();
        }
        final Point3d transform2 = Coords.transformPoint(point3d, transform);
        final double distance = scale * box.distanceTo((Point3d)transform2);
        if (distance > maxDistance) {
            return null;
        }
        final Vector3d difference = DistanceCalculator.difference(transform2, box.getCenter());
        if (difference == null) {
            return null;
        }
        final Vector3d transform3 = Coords.transformVector(difference, s);
        transform3.normalize();
        final Vector3d vector = new Vector3d(difference);
        vector.negate();
        final Camera camera = new Camera();
        camera.setPosition((Tuple3d)transform2);
        final Vector3d cross = DistanceCalculator.cross(DistanceCalculator.computeWorldUp(), vector);
        if (cross.length() > Action2.MIN_LENGTH) {
            cross.normalize();
            camera.setBasis(cross, DistanceCalculator.cross(vector, cross), false, false);
            if (mode != 0) {
                camera.setDirection((Vector3d)vector, false);
            }
        }
        else {
            camera.setDirection((Vector3d)vector, false);
        }
        final Vector3d transform4 = Coords.transformVector(camera.getUpAxis(), s);
        final double reach = distance + scale * (scale * box.getExtent());
        final Point3f[] margins = box.getMargins();
        BoundsBuilder boundsBuilder = new BoundsBuilder();
        // a corner behind the camera leaves the projected bounds unknown
        int corner = 0;
        for (boolean checkCorner = mode == 0; !checkCorner || corner < margins.length; checkCorner = true, ++corner) {
            final Point3f margins2 = margins[corner];
            final double cameraX = camera.cameraX(margins2);
            final double cameraY = camera.cameraY(margins2);
            final double depth = camera.cameraZ(margins2);
            if (depth > -0.01) {
                boundsBuilder = null;
                break;
            }
            final Point3d projectToCamera = DistanceCalculator.projectToCamera(cameraX, cameraY, depth, 0.0, 0.0, -1.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0);
            boundsBuilder.include(projectToCamera.x, projectToCamera.y);
        }
        double fovX = DEFAULT_FOV;
        double fovY = DEFAULT_FOV;
        int pixelsX = size;
        int pixelsY = size;
        if (BoundsBuilder.isValid(boundsBuilder)) {
            final Viewport viewport = new Viewport(camera, size, size, DEFAULT_FOV);
            final double maxExtent = viewport.getSpan();
            final double boundsWidth = boundsBuilder.getWidth();
            final double boundsHeight = boundsBuilder.getHeight();
            final double min = Math.min(boundsWidth, maxExtent);
            pixelsX = viewport.toPixels(min);
            final double min1 = Math.min(boundsHeight, maxExtent);
            pixelsY = viewport.toPixels(min1);
            fovX = viewport.toAngle(min);
            fovY = viewport.toAngle(min1);
        }
        if (requireCoverage && pixelsX * pixelsY < minPixels) {
            return null;
        }
        if (pixelsX != size || pixelsY != size) {
            Log.LOGGER.debug(strings[9] + pixelsX);
        }
        final List<PatchCandidate> collectPatches = collectPatches(renderNode, point3d, transform3, transform4, fovX, fovY, pixelsX);
        final List<Node3> list = new ArrayList<Node3>();
        if (!Checks.isEmpty((Collection)collectPatches)) {
            final long limit = 2000000L;
            long total = 0L;
            final Iterator iterator = collectPatches.iterator();
            for (boolean checkCandidate = mode == 0; !checkCandidate || iterator.hasNext(); checkCandidate = true) {
                final PatchCandidate candidate = (PatchCandidate)iterator.next();
                final long count = candidate.getFeature().count();
                if (total + count > limit && mode == 0) {
                    break;
                }
                final Node3 feature = candidate.getFeature();
                final BoundingBox featureBounds = feature.getBounds(true);
                if (BoundingBox.isValid(featureBounds)) {
                    final double margin = scale * DistanceCalculator.PIXEL_FACTOR * 0.5 * featureBounds.getRadius();
                    if (DistanceCalculator.distance((Point3d)point3d, (Point3d)featureBounds.getCenter()) - margin < reach) {
                        total += count;
                        list.add(feature);
                    }
                }
            }
        }
        final BoundsBuilder boundsBuilder2 = new BoundsBuilder();
        boundsBuilder2.include(0.5 * size - 0.5 * pixelsX, 0.5 * size - 0.5 * pixelsY);
        boundsBuilder2.include(0.5 * size + 0.5 * pixelsX, 0.5 * size + 0.5 * pixelsY);
        if (useOpenCl) {
            return renderDepthMapCl(camera, box, size, DEFAULT_FOV, list, transform);
        }
        return renderDepthMap(camera, box, size, DEFAULT_FOV, list, transform, indices, boundsBuilder2, 10);
    }

    public static List<PatchCandidate> collectPatches(final RenderNode renderNode, final Point3d point3d, final Vector3d direction, final Vector3d upVector, final double fovX, final double fovY, final int pixels) {
        try {
            if (renderNode == null) {
                return null;
            }
            final Frustum frustum = new Frustum(point3d, direction, upVector, 0.5 * fovX, 0.5 * fovY, 0.0, Double.POSITIVE_INFINITY);
            final double spanWorld = Frustum.computeSpan(fovX, pixels);
            final ValueEncoding weightFilter = new ValueEncoding(0, 20);
            final PatchIndex query = renderNode.query(new PatchQuery(frustum, renderNode.getMaxDepth(), spanWorld, weightFilter, ProjectionMode.PROJECT_BB_BERNARD, null));
            final ArrayList allowedSource = new ArrayList<PatchCandidate>(2048);
            final Predicate<Node3> predicate = node -> {
                if (node.weight() > 1.0) {
                    return true;
                }
                else if (ViewScorer.score(point3d, (Node3)node).value() < 1.0 * spanWorld) {
                    return false;
                }
                else {
                    final PatchCandidate lookup = query.lookup(node);
                    if (lookup == null) {
                        return false;
                    }
                    lookup.bindTo(renderNode);
                    CandidateCollector.addLimited(allowedSource, lookup, 2048);
                    return true;
                }
            };
            try {
                renderNode.getTree().walk(null, predicate, weightFilter, false);
            }
            catch (Exception ex) {
                Log.LOGGER.error(strings[15]);
                Log.LOGGER.error(Log.traceOf(ex));
            }
            return allowedSource;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static Item3[] findBestItems(final List<Item3> list, final BoundingBox bounds, final Matrix4f s, final Collection2 collection, final Path path, final String prefix, @NonNull final ProgressSink2 progressController) {
        final int state = UiSupport.getState();
        if (Checks.isEmpty((Collection)list) || !BoundingBox.isValid(bounds)) {
            return null;
        }
        final Group2 owner = list.get(0).getStationGroup();
        final CloudLoader cloud = collection.getCloudLoader();
        final RenderNode renderNode = (cloud != null) ? new RenderNode(cloud, strings[47]) : null;
        final int pixelCount = 16384;
        final int[] array = { Integer.MIN_VALUE, Integer.MIN_VALUE };
        final Item3[] array2 = new Item3[2];
        double scale = 1.0;
        if (s != null) {
            new Matrix4f(s).invert();
            scale = s.getScale();
        }
        if (scale * bounds.getRadius() < 0.5) {
            return findBestForPoint(list, EventHub.transformPoint(Coords.transformPoint(bounds.getCenter(), s), collection, owner));
        }
        final List<Item3> list2 = new ArrayList<Item3>();
        final List<Double> list3 = new ArrayList<Double>();
        final Point3d transform2 = Coords.transformPoint(bounds.getCenter(), s);
        // keep the items sorted by their distance to the box centre
        final Iterator iterator = list.iterator();
        for (boolean checkItem = state != 0; !checkItem || iterator.hasNext(); checkItem = true) {
            final Item3 item = (Item3)iterator.next();
            final double distance = DistanceCalculator.distance((Point3d)EventHub.transformPointFrom(item.getPosition(), owner, collection), (Point3d)transform2);
            if (list3.isEmpty()) {
                list3.add(distance);
                list2.add(item);
                if (state != 0) {
                    continue;
                }
            }
            int insertAt = -1;
            int i = 0;
            for (boolean checkIndex = state != 0; !checkIndex || i < list3.size(); checkIndex = true, ++i) {
                if (distance < list3.get(i)) {
                    insertAt = i;
                    if (state != 0) {
                        break;
                    }
                }
            }
            if (insertAt != -1) {
                list3.add(insertAt, distance);
                list2.add(insertAt, item);
                if (state != 0) {
                    continue;
                }
            }
            list3.add(distance);
            list2.add(item);
        }
        final int size = list2.size();
        final boolean[] array3 = new boolean[list2.size()];
        int n5 = 0;
        for (boolean checkItem = state != 0; !checkItem || n5 < list2.size(); checkItem = true, ++n5) {
            progressController.showStatus(String.format(strings[6], Integer.valueOf(n5 + 1), Integer.valueOf(list2.size()), collection.getDisplayName()));
            final Item3 item = list2.get(n5);
            if (!array3[n5] || state == 0) {
                final Point3d position = EventHub.transformPointFrom(item.getPosition(), owner, collection);
                final int[] array4 = new int[16384];
                final float[] depths = renderFromPoint(position, bounds, s, 10.0, 128, renderNode, false, array4, true, array[item.isSecondary() ? 1 : 0]);
                if (depths != null || state == 0) {
                    int visible = 0;
                    int j = 0;
                    for (boolean checkPixel = state != 0; !checkPixel || j < pixelCount; checkPixel = true, ++j) {
                        if (depths[j] != 0.0f) {
                            ++visible;
                        }
                    }
                    progressController.logDetail(strings[4] + item.getName() + strings[20] + n5 + strings[42] + size + strings[14] + visible + strings[44]);
                    final Item3[] array5 = { item.isSecondary() ? item.getPartner() : item, item.isSecondary() ? item : null };
                    int slot = 0;
                    for (boolean checkSlot = state != 0; !checkSlot || slot < array5.length; checkSlot = true, ++slot) {
                        final Item3 candidate = array5[slot];
                        if (candidate != null || state == 0) {
                            if (visible > array[slot]) {
                                array[slot] = visible;
                                array2[slot] = candidate;
                            }
                            int l = 0;
                            for (boolean checkOther = state != 0; !checkOther || l < list2.size(); checkOther = true, ++l) {
                                if (list2.get(l) == candidate) {
                                    array3[l] = true;
                                    if (state != 0) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (path != null) {
                        final ImageFormat jpg = ImageFormat.JPG;
                        final int index = item.getIndex();
                        final String value = String.valueOf(jpg);
                        saveImage(depths, 128, 128, path.resolve(prefix + strings[34] + index + "" + visible + strings[24] + value), jpg);
                        if (array4 != null) {
                            final int index2 = item.getIndex();
                            ImageLoader.saveIndexImage(array4, 1, 128, 128, path, prefix + strings[1] + index2, false);
                        }
                    }
                }
            }
        }
        final String name = array2[0] == null ? "" : array2[0].getName();
        final String name2 = array2[1] == null ? "" : array2[1].getName();
        progressController.showSummary(strings[37] + name + strings[12] + name2);
        return array2;
    }

    public static Item3[] findBestForPoint(final List<Item3> list, final Point3d pos) {
        if (Checks.isEmpty((Collection)list)) {
            return null;
        }
        final List<Point3d> list2 = new ArrayList<Point3d>();
        list2.add(pos);
        final List<Item3[]> proposeViews = assignBestPerView(list, list2, null, 100.0f / list.size());
        if (!Checks.isEmpty((Collection)proposeViews)) {
            return proposeViews.get(0);
        }
        return null;
    }

    public static List<Item3[]> assignBestPerView(final List<Item3> list, final List<Point3d> list2, @NonNull final ProgressSink2 progressController, final float step) {
        final int state = UiSupport.getState();
        if (Checks.isEmpty((Collection)list) || Checks.isEmpty((Collection)list2)) {
            return null;
        }
        final Group2 owner = list.get(0).getStationGroup();
        final int size = list2.size();
        final int size2 = list.size();
        final float progress = (progressController != null) ? progressController.getProgress() : 0.0f;
        final List<Item3[]> third = new ArrayList<Item3[]>();
        final List<double[]> fourth = new ArrayList<double[]>();
        int n2 = 0;
        for (boolean checkView = state != 0; !checkView || n2 < size; checkView = true, ++n2) {
            third.add(new Item3[2]);
            fourth.add(new double[] { Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY });
        }
        int n3 = 0;
        final Iterator iterator = list.iterator();
        for (boolean checkItem = state != 0; !checkItem || iterator.hasNext(); checkItem = true) {
            final Item3 item = (Item3)iterator.next();
            ++n3;
            if (progressController != null) {
                progressController.showStatus(String.format(strings[38], n3, size2));
            }
            boolean b = true;
            final int slot = item.isSecondary() ? 1 : 0;
            int i = 0;
            for (boolean checkView = state != 0; !checkView || i < size; checkView = true, ++i) {
                final Point3d line = list2.get(i);
                final double current = fourth.get(i)[slot];
                if (DistanceCalculator.distance((Point3d)item.getViewPosition(), (Point3d)line) < current) {
                    b = false;
                    if (state != 0) {
                        break;
                    }
                }
            }
            if (b && state != 0) {
                continue;
            }
            check: {
                if (item.getSource(SourceKind.Z, true) != null) {
                    int j = 0;
                    for (boolean checkView = state != 0; !checkView || j < size; checkView = true, ++j) {
                        final Point3d point3d = list2.get(j);
                        final Item3[] array = third.get(j);
                        final double[] array2 = fourth.get(j);
                        final double distanceScore = matchDistance(point3d, owner, item);
                        if (distanceScore != Double.POSITIVE_INFINITY && distanceScore < array2[slot]) {
                            array2[slot] = distanceScore;
                            array[slot] = item;
                        }
                    }
                    if (state != 0) {
                        break check;
                    }
                }
                Log.LOGGER.error(strings[13] + item.getName());
            }
            if (progressController != null) {
                progressController.setProgress(Float.valueOf(progress + step * n3));
            }
        }
        return third;
    }

    public static Point3d distanceScore(final Point3d pos, final Collection2 collection, @NonNull final Item3 item3) {
        final Point3d viewPosition = item3.getViewPosition();
        final Group2 group = item3.getStationGroup();
        final Vector3d vector = DistanceCalculator.difference((Point3d)viewPosition, (Point3d)EventHub.transformPoint(pos, collection, group));
        final double length = vector.length();
        if (!item3.hasDirection()) {
            return new Point3d(length, Double.POSITIVE_INFINITY, 0.0);
        }
        vector.normalize();
        final Point3d hit = RayCaster.castRay(item3, vector, group, Style2.STANDARD);
        final double hitDistance = (hit != null) ? DistanceCalculator.distance((Point3d)viewPosition, (Point3d)hit) : Double.POSITIVE_INFINITY;
        return new Point3d(length, hitDistance, 1.0);
    }

    public static double matchDistance(final Point3d pos, final Collection2 collection, @NonNull final Item3 item3) {
        final Point3d distanceScore = distanceScore(pos, collection, item3);
        if (distanceScore.z == 0.0) {
            return distanceScore.x;
        }
        if (distanceScore.y == Double.POSITIVE_INFINITY) {
            if (DEFAULT_CLOSEST) {
                return Double.POSITIVE_INFINITY;
            }
            return distanceScore.x;
        }
        if (distanceScore.x < distanceScore.y + 0.1) {
            return distanceScore.x;
        }
        return Double.POSITIVE_INFINITY;
    }

    public static BaseWorker createFilterWorker(@NonNull final Config3 config, final boolean propose, final boolean preserveExisting) {
        return new FilterWorker(null, config, propose, preserveExisting);
    }

    public static BaseWorker createLayerUi(@NonNull final Config3 config, final ProgressPanel panel) {
        return new LayerWorker(null, config);
    }

    public static boolean addLayerEntry(final Config3 config, final boolean selected, final List<MenuItem> list) {
        final Messages messages = new Messages(strings[2]);
        final Runnable runnable = config::applyChanges;
        list.add(new ActionMenuItem(messages, selected, strings[25], runnable));
        return true;
    }

    public static boolean addActionEntry(final boolean selected, final List<MenuItem> list, final Runnable runnable) {
        if (Checks.isEmpty((Collection)list)) {
            return false;
        }
        final Messages messages = new Messages(strings[39]);
        list.add(new ActionMenuItem(messages, selected, strings[46], runnable));
        return true;
    }

    static {
        // decodes the string table
        final String[] decoded = new String[48];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        decode:
        while (true) {
            int key = 54;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                final int currentStage = stage;
                final char[] chars = chunk.toCharArray();
                final int length = chars.length;
                int index = 0;
                final int scrambleKey = key;
                boolean checkDone = length > 1;
                while (true) {
                    if (checkDone) {
                        if (length <= index) {
                            final String value = new String(chars).intern();
                            if (currentStage == 0) {
                                decoded[count++] = value;
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                }
                                else {
                                    break decode;
                                }
                            }
                            else {
                                decoded[count++] = value;
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    continue decode;
                                }
                                packed = "";
                                packedLength = "".length();
                                chunkLength = '$';
                                offset = -1;
                            }
                            key = 73;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int mixKey = scrambleKey;
                    int position = index;
                    while (true) {
                        final char c = chars[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 86;
                                break;
                            case 1:
                                salt = 15;
                                break;
                            case 2:
                                salt = 109;
                                break;
                            case 3:
                                salt = 16;
                                break;
                            case 4:
                                salt = 76;
                                break;
                            case 5:
                                salt = 124;
                                break;
                            default:
                                salt = 90;
                                break;
                        }
                        chars[position] = (char)(c ^ (mixKey ^ salt));
                        index++;
                        if (scrambleKey != 0) {
                            checkDone = true;
                            break;
                        }
                        mixKey = scrambleKey;
                        position = scrambleKey;
                    }
                }
            }
        }
        strings = decoded;
        NAME_TAG_A = strings[26];
        NAME_TAG_D = strings[36];
        NAME_TAG_C = strings[5];
        NAME_TAG_E = strings[10];
        NAME_TAG_B = strings[32];
        active = false;
        DEFAULT_CLOSEST = true;
        DEFAULT_FOV = DistanceCalculator.toRadians(45.0f);
        PATH_PAIR = new String[2];
        PATH_PAIR[0] = strings[28];
        PATH_PAIR[1] = strings[43];
    }
}
