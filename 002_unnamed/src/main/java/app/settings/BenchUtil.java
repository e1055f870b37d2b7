/*
 * Wraps one ClContext and forwards most OpenCL work to it: devices, queue, program sources and
 * definitions, kernels, buffers and transfers. Beside that it keeps frame statistics, guarded by
 * the instance lock, that addFrame adds to, getAverageFps and getLastFrameTime read, reset clears
 * and logStats writes out at debug level. getDefault lazily makes one shared instance over
 * ClContext.getDefault, while create builds a separate instance with a new context on each call.
 */
package app.settings;

import java.awt.image.BufferedImage;
import java.nio.FloatBuffer;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jogamp.vecmath.Matrix4f;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import bench.ClContext;

/** The OpenCL context of the settings' benchmark and renderers, with the frame statistics of the 3D views. */
public class BenchUtil {
	/**
	 * Its debug level decides both what isEnabled returns and whether logStats output appears.
	 */
	private static final Logger LOGGER = LogManager.getLogger(BenchUtil.class);
	/**
	 * The shared instance; made on the first getDefault call and read and written there only under
	 * the class lock.
	 */
	private static BenchUtil current;

	private final ClContext context;
	/**
	 * Frames counted since the last reset; divided by frameTimeTotal, which is in seconds, it
	 * gives the average rate.
	 */
	private long frameCount;
	private double frameTimeTotal;
	/**
	 * Milliseconds of the latest frame, rounded; unlike the two totals it is overwritten by each
	 * addFrame.
	 */
	private long lastFrameTime;

	private BenchUtil(ClContext context) {
		this.context = context;
	}

	/**
	 * Not cached: each call makes a new ClContext, separate from the one behind getDefault.
	 */
	public static BenchUtil create() {
		return new BenchUtil(ClContext.create());
	}

	/**
	 * Synchronized on the class, so threads that call at the same time still end up with one
	 * instance.
	 */
	public static synchronized BenchUtil getDefault() {
		if (current == null) {
			current = new BenchUtil(ClContext.getDefault());
		}
		return current;
	}

	public static BenchUtil current() {
		return getDefault();
	}

	public static boolean isEnabled() {
		return LOGGER.isDebugEnabled();
	}

	/** Counts a rendered frame and the seconds it took. */
	public synchronized void addFrame(double seconds) {
		frameCount++;
		frameTimeTotal += seconds;
		// Seconds to whole milliseconds: 0.0166 s gives 16.6, which rounds to 17.
		lastFrameTime = Math.round(seconds * 1000.0);
	}

	public synchronized long getFrameCount() {
		return frameCount;
	}

	public synchronized float getAverageFps() {
		// Frames over total seconds: 120 frames in 2.0 s give 60; with no time counted it returns
		// 0 rather than dividing by zero.
		return frameTimeTotal > 0 ? (float) (frameCount / frameTimeTotal) : 0.0F;
	}

	/** The milliseconds the last counted frame took. */
	public synchronized long getLastFrameTime() {
		return lastFrameTime;
	}

	public synchronized void reset() {
		frameCount = 0;
		frameTimeTotal = 0;
		lastFrameTime = 0;
	}

	/**
	 * Reads count and rate through their synchronized getters and prefixes them with the context's
	 * environment text.
	 */
	public void logStats() {
		LOGGER.debug(context.getEnvironment() + ": " + getFrameCount() + " frames, " + getAverageFps() + " fps");
	}

	public boolean isAvailable() {
		return context.isAvailable();
	}

	public CLDevice getDevice() {
		return context.getDevice();
	}

	public List<CLDevice> getDevices() {
		return context.getDevices();
	}

	public CLCommandQueue getQueue() {
		return context.getQueue();
	}

	public int getWorkGroupSize() {
		return context.getMaxWorkGroupSize();
	}

	public void define(String name, String value) {
		context.addDefinition(name, value);
	}

	public void addSource(String resource) {
		context.addSource(resource);
	}

	public void addInclude(String resource) {
		context.addSource(resource);
	}

	/**
	 * buildProgram and createProgram both call the context's buildProgram with the name.
	 */
	public CLProgram buildProgram(String name) {
		return context.buildProgram(name);
	}

	public CLProgram createProgram(String name) {
		return context.buildProgram(name);
	}

	public CLProgram getProgram() {
		return context.getProgram();
	}

	/** Drops the program so that new sources and definitions can be built. */
	public void resetProgram() {
		context.reset();
	}

	/**
	 * createKernel and getKernel both go to the context's createKernel.
	 */
	public ClKernel createKernel(String name) {
		return context.createKernel(name);
	}

	public ClKernel getKernel(String name) {
		return context.createKernel(name);
	}

	/** The number of elements of {@code bits} bits that {@code count} elements take, rounded up to whole groups. */
	public int bufferLength(int bits, int count) {
		return context.roundUp(context.getMaxWorkGroupSize(), count);
	}

	public int globalSize(ClKernel kernel, int count) {
		return context.getGlobalSize(kernel, count);
	}

	public int computeGroupSize(ClKernel kernel, int count) {
		return context.bestWorkGroupSize(kernel, count);
	}

	/**
	 * The cast to ClBuffer<B> is unchecked: B is whatever the caller asks for, and a B that does
	 * not match the buffer's contents shows up as a ClassCastException only where the buffer's
	 * data is used.
	 */
	@SuppressWarnings("unchecked")
	public <B extends java.nio.Buffer> ClBuffer<B> createBuffer(int count, int type, int channels, CLMemory.Mem... flags) {
		return (ClBuffer<B>) context.createBuffer(count, type, channels, flags);
	}

	public ClBuffer<?> createFloatBuffer(int count, int type, int channels, CLMemory.Mem... flags) {
		return context.createBuffer(count, ClConstants.CL_FLOAT, channels, flags);
	}

	public ClBuffer<?> createParamBuffer(int count, int type, int channels, CLMemory.Mem... flags) {
		return context.createBuffer(count, channels, flags);
	}

	/**
	 * Passes the struct size in place of type and channels, to the context's createBuffer that
	 * takes count, size and flags.
	 */
	public ClBuffer<?> createStructBuffer(int count, int structSize, CLMemory.Mem... flags) {
		return context.createBuffer(count, structSize, flags);
	}

	public ClBuffer<java.nio.ByteBuffer> allocateBuffer(int count, int structSize, CLMemory.Mem... flags) {
		return context.createBuffer(count, structSize, flags);
	}

	public ClBuffer<?> createImageBuffer(BufferedImage image, CLMemory.Mem flags) {
		return context.createImageBuffer(image, flags);
	}

	/**
	 * Makes a buffer for the matrix through the context's createTransformBuffer; upload later
	 * writes a matrix into such a buffer.
	 */
	public ClBuffer<FloatBuffer> allocateBuffer(Matrix4f matrix) {
		return context.createTransformBuffer(matrix);
	}

	public void writeBuffer(ClBuffer<?> buffer, boolean blocking) {
		context.enqueueWrite(buffer, blocking);
	}

	/**
	 * Reads go through the context's transfer call, while writeBuffer goes through enqueueWrite.
	 */
	public void readBuffer(ClBuffer<?> buffer, boolean blocking) {
		context.transfer(buffer, blocking);
	}

	public void releaseBuffer(ClBuffer<?> buffer) {
		context.release(buffer);
	}

	public void releaseAll() {
		context.cleanup();
	}

	public void finish() {
		context.finish();
	}

	public void shutdown() {
		context.shutdown();
	}

	/** A buffer of {@code count} elements of the type with the channels per element. */
	@SuppressWarnings("unchecked")
	public <B extends java.nio.Buffer> ClBuffer<B> createChannelBuffer(int count, int type, int channels, CLMemory.Mem... flags) {
		return (ClBuffer<B>) context.createChannelBuffer(count, type, channels, flags);
	}

	public <B extends java.nio.Buffer> ClBuffer<B> createDataBuffer(int count, int type, int channels, CLMemory.Mem flags) {
		return context.createDataBuffer(count, type, channels, flags);
	}

	public ClBuffer<?> createMappedBuffer(int count, int type, int channels, CLMemory.Mem flags) {
		return context.createMappedBuffer(count, type, channels, flags);
	}

	public ClBuffer<?> wrapImage(BufferedImage image, CLMemory.Mem flags) {
		return context.wrapImage(image, flags);
	}

	/** Releases the buffer; returns null, for the caller to drop its reference. */
	public <B extends java.nio.Buffer> ClBuffer<B> release(ClBuffer<B> buffer) {
		return context.release(buffer);
	}

	public void upload(ClBuffer<FloatBuffer> buffer, Matrix4f matrix) {
		context.upload(buffer, matrix);
	}

	/** Sends the buffer to the device; false when that fails. */
	public boolean uploadBuffer(ClBuffer<?> buffer, boolean blocking) {
		return context.check(buffer, blocking);
	}

	/**
	 * Unlike the two-argument form, which goes to the context's check, this one calls the
	 * context's uploadBuffer.
	 */
	public boolean uploadBuffer(ClBuffer<?> buffer) {
		return context.uploadBuffer(buffer);
	}

	/** Reads the buffer back from the device; false when that fails. */
	public boolean downloadBuffer(ClBuffer<?> buffer, boolean blocking) {
		return context.isBufferValid(buffer, blocking);
	}

	public boolean readImage(BufferedImage image, ClBuffer<?> buffer) {
		return context.readImage(image, buffer);
	}
}
