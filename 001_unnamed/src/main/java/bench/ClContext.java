package bench;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jogamp.vecmath.Matrix4f;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLPlatform;
import com.jogamp.opencl.CLProgram;

import app.settings.ClBuffer;
import app.settings.ClConstants;
import app.settings.ClKernel;

/**
 * An OpenCL context on the selected device (JOCL): the program built from the added sources and definitions, its
 * kernels, and the buffers made for them. Without an OpenCL platform the context is not available.
 */
public class ClContext {
	/**
	 * The shared instance is made lazily by getDefault; create() makes separate contexts outside
	 * it.
	 */
	private static final Logger LOGGER = LogManager.getLogger(ClContext.class);
	private static ClContext shared;

	private final List<String> sources = new ArrayList<>();
	private final Map<String, String> definitions = new LinkedHashMap<>();
	private final List<ClBuffer<?>> buffers = new ArrayList<>();
	private final Map<String, CLProgram> programs = new LinkedHashMap<>();
	private CLContext context;
	private CLDevice device;
	private CLCommandQueue queue;
	private CLProgram program;

	/**
	 * Without OpenCL, or when creation throws, context stays null and the methods that check it
	 * report unavailable; device and queue may also be null.
	 */
	private ClContext() {
		try {
			if (CLPlatform.isAvailable()) {
				context = CLContext.create();
				// The device with the most FLOPS is chosen until selectDevice changes it.
				device = context.getMaxFlopsDevice();
				queue = device.createCommandQueue();
			}
		} catch (RuntimeException | LinkageError e) {
			LOGGER.warn("OpenCL is not available: " + e);
			context = null;
		}
	}

	public static ClContext create() {
		return new ClContext();
	}

	public static synchronized ClContext getDefault() {
		if (shared == null) {
			shared = new ClContext();
		}
		return shared;
	}

	public static ClContext getInstance() {
		return getDefault();
	}

	public static boolean isDebug() {
		return LOGGER.isDebugEnabled();
	}

	/** Writes the matrix row by row into the buffer. */
	public static void fillWithTransform(FloatBuffer buffer, Matrix4f m) {
		buffer.rewind();
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				buffer.put(m.getElement(row, column));
			}
		}
		buffer.rewind();
	}

	public boolean isAvailable() {
		return context != null;
	}

	public List<CLDevice> getDevices() {
		return context != null ? Arrays.asList(context.getDevices()) : new ArrayList<>();
	}

	public CLDevice getDevice() {
		return device;
	}

	public CLCommandQueue getQueue() {
		return queue;
	}

	public CLDevice getSelectedDevice() {
		return device;
	}

	/** Runs the following work on the device; false when it is not one of the context's. */
	public synchronized boolean selectDevice(CLDevice selected) {
		if (context == null || !getDevices().contains(selected)) {
			return false;
		}
		if (queue != null) {
			queue.release();
		}
		device = selected;
		queue = device.createCommandQueue();
		return true;
	}

	public String getEnvironment() {
		return context != null ? device.getName() + " (" + context + ")" : "no OpenCL";
	}

	/**
	 * A null or empty value gives a bare -DNAME; a repeated name replaces the value but keeps its
	 * first position.
	 */
	public void addDefinition(String name, String value) {
		definitions.put(name, value);
	}

	/** Adds the OpenCL source held by the file. */
	public void addSourcePath(Path path) {
		try {
			sources.add(Files.readString(path));
		} catch (IOException e) {
			LOGGER.error(path + ": " + e.getMessage());
		}
	}

	/** Adds an OpenCL source from the class path. */
	public void addSource(String resource) {
		try (var in = ClContext.class.getClassLoader().getResourceAsStream(resource)) {
			if (in != null) {
				sources.add(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
			} else {
				LOGGER.error("missing OpenCL source " + resource);
			}
		} catch (IOException e) {
			LOGGER.error(resource + ": " + e.getMessage());
		}
	}

	/** Builds the added sources with the definitions as the program of that name; null when it fails. */
	public synchronized CLProgram buildProgram(String name) {
		// The sources are joined in the order added; the program just built becomes the one
		// createKernel uses.
		if (context == null || sources.isEmpty()) {
			return null;
		}
		StringBuilder options = new StringBuilder();
		for (Map.Entry<String, String> d : definitions.entrySet()) {
			options.append(" -D").append(d.getKey());
			if (d.getValue() != null && !d.getValue().isEmpty()) {
				options.append('=').append(d.getValue());
			}
		}
		try {
			CLProgram built = context.createProgram(String.join("\n", sources)).build(options.toString().trim());
			programs.put(name, built);
			program = built;
			return built;
		} catch (RuntimeException e) {
			LOGGER.error("building " + name + " failed: " + e.getMessage());
			return null;
		}
	}

	public synchronized CLProgram getProgram(String name) {
		return programs.get(name);
	}

	public synchronized CLProgram getProgram() {
		return program;
	}

	/**
	 * Every call makes a new kernel from the latest program; null without a program or for an
	 * unknown name.
	 */
	public synchronized ClKernel createKernel(String name) {
		if (program == null) {
			return null;
		}
		try {
			return new ClKernel(program.createCLKernel(name), queue);
		} catch (RuntimeException e) {
			LOGGER.error("no kernel " + name + ": " + e.getMessage());
			return null;
		}
	}

	public ClKernel getKernel(String name) {
		return createKernel(name);
	}

	/**
	 * Every buffer made here is tracked so that cleanup releases it.
	 */
	private synchronized <B extends java.nio.Buffer> ClBuffer<B> track(CLBuffer<B> buffer, int type, int channels) {
		ClBuffer<B> b = new ClBuffer<>(buffer, type, channels);
		buffers.add(b);
		return b;
	}

	/** A buffer of {@code count} elements of the type (int or float) with the channels per element. */
	public ClBuffer<?> createBuffer(int count, int type, int channels, CLMemory.Mem... flags) {
		if (type == ClConstants.CL_FLOAT) {
			// Holds count times channels elements: 100 elements of 4 channels make 400 floats.
			// OpenCL must be available.
			return track(context.createFloatBuffer(count * channels, flags), type, channels);
		}
		return track(context.createIntBuffer(count * channels, flags), type, channels);
	}

	/** A buffer of {@code count} structures of {@code structSize} bytes. */
	public ClBuffer<java.nio.ByteBuffer> createBuffer(int count, int structSize, CLMemory.Mem... flags) {
		return track(context.createByteBuffer(count * structSize, flags), ClConstants.CL_CHAR, structSize);
	}

	/** A buffer holding the image's ARGB pixels. */
	public ClBuffer<?> createImageBuffer(BufferedImage image, CLMemory.Mem flags) {
		int w = image.getWidth();
		int h = image.getHeight();
		CLBuffer<IntBuffer> buffer = context.createIntBuffer(w * h, flags);
		// getRGB fills w * h ints row by row; the rewind readies the buffer for upload.
		buffer.getBuffer().put(image.getRGB(0, 0, w, h, null, 0, w)).rewind();
		return track(buffer, ClConstants.CL_INT, 1);
	}

	public ClBuffer<?> wrapImage(BufferedImage image, CLMemory.Mem flags) {
		return createImageBuffer(image, flags);
	}

	/** A buffer of 16 floats for a matrix (the identity when none is given). */
	public ClBuffer<FloatBuffer> createTransformBuffer(Matrix4f matrix) {
		CLBuffer<FloatBuffer> buffer = context.createFloatBuffer(16, CLMemory.Mem.READ_ONLY);
		Matrix4f m = matrix != null ? matrix : new Matrix4f();
		if (matrix == null) {
			m.setIdentity();
		}
		fillWithTransform(buffer.getBuffer(), m);
		return track(buffer, ClConstants.CL_FLOAT, 16);
	}

	/** Queues the sending of the buffer to the device; true once it is queued (a failure throws). */
	public boolean enqueueWrite(ClBuffer<?> buffer, boolean blocking) {
		queue.putWriteBuffer(buffer.getClBuffer(), blocking);
		return true;
	}

	public void transfer(ClBuffer<?> buffer, boolean blocking) {
		queue.putReadBuffer(buffer.getClBuffer(), blocking);
	}

	/** Releases the buffer; returns null, for the caller to drop its reference. */
	public synchronized <B extends java.nio.Buffer> ClBuffer<B> release(ClBuffer<B> buffer) {
		if (buffer != null) {
			buffer.release();
			buffers.remove(buffer);
		}
		return null;
	}

	public void finish() {
		if (queue != null) {
			queue.finish();
		}
	}

	/** The work group size of the device. */
	public int getMaxWorkGroupSize() {
		// 1 without a device.
		return device != null ? device.getMaxWorkGroupSize() : 1;
	}

	/** The count rounded up to a multiple of the group size. */
	public int roundUp(int groupSize, int count) {
		// Group 64 and count 1000 give 1024.
		return (count + groupSize - 1) / groupSize * groupSize;
	}

	public int getGlobalSize(ClKernel kernel, int count) {
		return roundUp(bestWorkGroupSize(kernel, count), count);
	}

	/** The largest power of two up to the device's group size that is not above the count. */
	public int bestWorkGroupSize(ClKernel kernel, int count) {
		// With a device maximum of 256, a count of 100 gives 64; a count of zero or less gives 1.
		int size = 1;
		while (size * 2 <= getMaxWorkGroupSize() && size * 2 <= Math.max(1, count)) {
			size *= 2;
		}
		return size;
	}

	/** Releases the buffers made for the kernels; the context stays. */
	public synchronized void cleanup() {
		for (ClBuffer<?> b : new ArrayList<>(buffers)) {
			b.release();
		}
		buffers.clear();
	}

	/** Releases the buffers and the programs. */
	public synchronized void reset() {
		cleanup();
		for (CLProgram p : programs.values()) {
			p.release();
		}
		programs.clear();
		program = null;
		sources.clear();
		definitions.clear();
	}

	/** Releases everything, the context too. */
	public synchronized void shutdown() {
		// Programs and buffers are released before the context; clearing shared makes the next
		// getDefault build a new one.
		reset();
		if (context != null) {
			context.release();
			context = null;
		}
		if (this == shared) {
			shared = null;
		}
	}

	/** A buffer of parameters: {@code count} elements of {@code channels} bytes. */
	public ClBuffer<?> createParamBuffer(int count, int type, int channels, CLMemory.Mem... flags) {
		return createBuffer(count, channels, flags);
	}

	public ClBuffer<?> allocateBuffer(int count, int type, int channels, CLMemory.Mem... flags) {
		return createBuffer(count, type, channels, flags);
	}

	/** Keeps the buffer with those the context releases. */
	public synchronized ClBuffer<?> track(ClBuffer<?> buffer) {
		if (buffer != null && !buffers.contains(buffer)) {
			buffers.add(buffer);
		}
		return buffer;
	}

	/** Writes the matrix into the buffer on the host; {@link #check} sends it to the device. */
	public void upload(ClBuffer<FloatBuffer> buffer, Matrix4f matrix) {
		fillWithTransform(buffer.getBuffer(), matrix);
	}

	/** Sends the buffer to the device; false when that fails. */
	public boolean check(ClBuffer<?> buffer, boolean blocking) {
		try {
			enqueueWrite(buffer, blocking);
			return true;
		} catch (RuntimeException e) {
			LOGGER.error("writing " + buffer + " failed: " + e.getMessage());
			return false;
		}
	}

	public boolean uploadBuffer(ClBuffer<?> buffer) {
		return check(buffer, true);
	}

	/** Reads the buffer back from the device; false when that fails. */
	public boolean isBufferValid(ClBuffer<?> buffer, boolean blocking) {
		try {
			transfer(buffer, blocking);
			return true;
		} catch (RuntimeException e) {
			LOGGER.error("reading " + buffer + " failed: " + e.getMessage());
			return false;
		}
	}

	/** Reads a buffer of 4-channel byte pixels (red, green, blue, alpha) or int ARGB pixels into the image. */
	public boolean readImage(BufferedImage image, ClBuffer<?> buffer) {
		// The blocking read comes first so that the host data is current; the buffer must hold w *
		// h pixels.
		if (!isBufferValid(buffer, true)) {
			return false;
		}
		int w = image.getWidth();
		int h = image.getHeight();
		java.nio.Buffer data = buffer.getBuffer();
		data.rewind();
		for (int i = 0; i < w * h; i++) {
			int argb;
			if (data instanceof IntBuffer) {
				argb = ((IntBuffer) data).get(i);
			} else {
				java.nio.ByteBuffer bytes = (java.nio.ByteBuffer) data;
				int r = bytes.get(4 * i) & 0xff;
				int g = bytes.get(4 * i + 1) & 0xff;
				int b = bytes.get(4 * i + 2) & 0xff;
				int a = bytes.get(4 * i + 3) & 0xff;
				// Bytes r = 255, a = 255, the rest 0 give 0xFFFF0000.
				argb = a << 24 | r << 16 | g << 8 | b;
			}
			image.setRGB(i % w, i / w, argb);
		}
		return true;
	}

	public ClBuffer<?> createChannelBuffer(int count, int type, int channels, CLMemory.Mem... flags) {
		return createBuffer(count, type, channels, flags);
	}

	/** A buffer of {@code count} elements of the type (float or int), typed as the caller holds it. */
	@SuppressWarnings("unchecked")
	public <B extends java.nio.Buffer> ClBuffer<B> createDataBuffer(int count, int type, int channels, CLMemory.Mem flags) {
		return (ClBuffer<B>) createBuffer(count, type, channels, flags);
	}

	public ClBuffer<?> createMappedBuffer(int count, int type, int channels, CLMemory.Mem flags) {
		return createBuffer(count, type, channels, flags);
	}
}
