/*
 * Runs timed OpenCL benchmarks through one shared static context. main picks a mode from the
 * string table. The mode fixes a list of kernel names, a repeat count and one of four runner
 * methods. main then calls the runner for each kernel and each repeat, and prints the timings, the
 * per-kernel averages and each average as a percentage of the first kernel's. Each runner builds
 * the program only when the context has none yet, then creates its kernel and buffers, launches,
 * reads results back and frees what it allocated. Each runner returns elapsed milliseconds, or
 * zero or a negative code on failure.
 */
package bench;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.util.function.Function;

import app.settings.ClBuffer;
import app.settings.ClConstants;
import app.settings.ClKernel;
import unnamed.FileOps;
import unnamed.ImageLoader;
import unnamed.ImageFormat;
import unnamed.Log;

public class OpenClBenchmark {

	/**
	 * Set by main before any runner is called; every runner reads and mutates it, and main and
	 * several error paths shut it down.
	 */
	private static ClContext context;
	/**
	 * Filled once by the static initializer below and read only by index.
	 */
	private static final String[] STRINGS;

	// Decodes the string table: two encoded blocks of length-prefixed chunks
	static {
		// Both passes share one running index into these 79 slots.
		String[] strings = new String[79];
		int index = 0;
		String encoded = "";
		// Only the first chunk's length comes from this value; each later length is read from the
		// character that follows the previous chunk.
		int chunk = '\t';
		int key = 65;
		for (int pass = 0; pass < 2; pass++) {
			if (pass == 1) {
				encoded = "";
				chunk = '\u0010';
				key = 27;
			}
			// Starts at -1 so the pre-increment lands on 0; e.g. with chunk 9 the first chunk
			// spans 0..8, pos becomes 9, charAt(9) gives the next length, and the next increment
			// starts that chunk at 10.
			int pos = -1;
			while (true) {
				pos++;
				char[] chars = encoded.substring(pos, pos + chunk).toCharArray();
				int n = 0;
				do {
					int mask;
					// Each character is XORed with key ^ mask, where the mask cycles through seven
					// values by position within the chunk; applying the same XOR twice restores
					// the input.
					switch (n % 7) {
						case 0:
							mask = 36;
							break;
						case 1:
							mask = 75;
							break;
						case 2:
							mask = 106;
							break;
						case 3:
							mask = 35;
							break;
						case 4:
							mask = 89;
							break;
						case 5:
							mask = 79;
							break;
						default:
							mask = 29;
							break;
					}
					chars[n] = (char) (chars[n] ^ (key ^ mask));
					n++;
				} while (n < chars.length);
				strings[index++] = new String(chars).intern();
				pos += chunk;
				if (pos >= encoded.length())
					break;
				chunk = encoded.charAt(pos);
			}
		}
		STRINGS = strings;
	}
	
	public static void main(String[] args) {
		Log.logMessage(STRINGS[48]);
		context = ClContext.getDefault();
		if (!context.isAvailable())
			Log.logger.error(STRINGS[37]);
		else {
			String[] names = new String[0];
			String[] kernels = new String[0];
			int count = 1;
			String mode = STRINGS[20];
			
			// If no mode matches, fallback logs and returns 0, so each kernel stops after its
			// first repeat.
			Function<String, Long> f = OpenClBenchmark::fallback;
			/**/ if (mode.equals(STRINGS[24]))
			{
				count = 10;
				
				names =  new String[] { STRINGS[13], STRINGS[54], STRINGS[31] };
				kernels = new String[] { STRINGS[4], STRINGS[56], STRINGS[26] };
				f = OpenClBenchmark::runIntKernel;
			}
			else if (mode.equals(STRINGS[39]))
			{
				count = 1;
				names =  new String[] { STRINGS[30], STRINGS[38] };
				kernels = new String[] { STRINGS[6], STRINGS[9] };
				f = OpenClBenchmark::renderImage;
			}
			else if (mode.equals(STRINGS[72]))
			{
				count = 5;
				names =  new String[] { STRINGS[19] };
				kernels = new String[] { STRINGS[34] };
				f = OpenClBenchmark::runHistogram;
			}
			else if (mode.equals(STRINGS[16]))
			{
				count = 1;
				names =  new String[] { STRINGS[47], STRINGS[27] };
				kernels = new String[] { STRINGS[52], STRINGS[40] };
				f = OpenClBenchmark::runScan;
			}
			// Entries skipped after a failed run stay 0 and still count in the average.
			long[][] records = new long[kernels.length][count];
			float[] sums = new float[kernels.length];
			// Kernels run from last to first; the printed columns follow forward order.
			for (int i = kernels.length - 1; i >= 0; i--)
				for (int j = 0; j < count; j++) {
					records[i][j] = f.apply(kernels[i]);
					// A failed run skips the remaining repeats of this kernel
					if (records[i][j] <= 0)
						break;
				}
			System.out.println("");
			for (int i = 0; i < kernels.length; i++)
				System.out.print(names[i]);
			System.out.println("");
			for (int j = 0; j < count; j++) {
				for (int i = 0; i < kernels.length; i++)
					System.out.printf(STRINGS[17], records[i][j]);
				System.out.println("");
			}
			for (int i = 0; i < kernels.length; i++)
				System.out.print(STRINGS[65]);
			System.out.println("");
			for (int i = 0; i < kernels.length; i++)
			{
				// Averages over all count entries, so failures and skipped repeats pull the mean
				// down.
				sums[i] = average(records[i]);
				System.out.printf(STRINGS[49], sums[i]);
			}
			System.out.println("");
			for (int i = 0; i < kernels.length; i++)
				System.out.printf(STRINGS[8],  100 * sums[i] / sums[0]);
			
			System.out.println("");
			context.shutdown();
			System.out.println(STRINGS[53]);
		}
	}

	/**
	 * Float division, so an empty array gives 0/0 = NaN instead of throwing.
	 */
	public static float average(long[] docs) {
		float total = 0;
		for (int i = 0; i < docs.length; i++)
			total += docs[i];
		return total / docs.length;
	}

	/**
	 * Returning 0 makes main's <= 0 check end that kernel's repeats.
	 */
	public static long fallback(String kernel) {
		Log.logger.error(STRINGS[25]);
		return 0;
	}

	/**
	 * Returns -2 for a build failure, -3 for a missing kernel, -1 for a setup or launch exception,
	 * -4 for an indivisible global size, otherwise the milliseconds for 20 launches.
	 */
	public static long runIntKernel(String kernel) {
		int width = 7000, height = 2000;
		// 7000 * 2000 = 14,000,000 elements.
		int count = width * height;
		CLProgram program = context.getProgram();
		count = context.roundUp(32, count);
		if (program == null)
		{
			context.addSource(STRINGS[21]);
			context.addDefinition(STRINGS[32], "");
			program = context.buildProgram(STRINGS[51]);
			if (program == null) {
				context.shutdown();
				return -2;
			}
		}
		ClKernel k = context.createKernel(kernel);
		if (k == null) {
			context.shutdown();
			return -3;
		}
		// Only the first width * height entries are set to 1; any padding from the rounding stays
		// 0.
		int[] source = new int[count];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				source[x + y * width] = 1;
		ClBuffer a = null, b = null;
		try {
			a = context.createBuffer(count, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);  // Input
			b = context.createBuffer(count, ClConstants.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);  // Output
			a.putInts(source);
			k.resetArgs();
			// Argument order must match the kernel's parameter list: width, height, input, output.
			k.argInt(width).argInt(height).argBuffer(a).argBuffer(b);
		} catch (Exception e) {
			Log.logger.error(STRINGS[50] + e.getMessage() + "\n" + Log.stackTrace(e)); 
			context.release(a);
			context.release(b);
			return -1;
	    }
		
		// Blocking upload happens before the clock starts, so it is not timed.
		context.enqueueWrite(a, true);
		// The global size must divide evenly by the work-group size; e.g. 1000 with a maximum of
		// 256 leaves 232 and returns -4.
		if (count % context.getMaxWorkGroupSize() != 0) {
			Log.logger.error(STRINGS[76]);
			context.shutdown();
			return -4;
		}
		// Timing spans the 20 launches and the finish call, but not the upload or readback.
		long start = System.currentTimeMillis();
		try {
			for (int j = 0; j < 20; j++)
				k.run(0, count, 0);
		} catch (Exception e) {
				Log.logger.error(STRINGS[2] + e.getMessage() + "\n" + Log.stackTrace(e)); 
				return -1;
		}
		context.finish();
		long dt = System.currentTimeMillis() - start;
		context.transfer(b, true);
		System.out.println(STRINGS[66] + dt + STRINGS[45]);
		int[] check = new int[width * height];
		context.cleanup();
		return dt;
	}

	/**
	 * Renders a bundled image through the chosen kernel, times the launch, and writes a PNG whose
	 * pixel colours classify each output float.
	 */
	public static long renderImage(String kernel) {
		CLProgram program = context.getProgram();
		if (program == null)
		{
			// The definition is added before the sources are registered and the program is built.
			context.addDefinition(STRINGS[64], "");
			context.addSource(STRINGS[42]);
			context.addSource(STRINGS[63]);
			context.addSource(STRINGS[60]);
			context.addSource(STRINGS[61]);
			context.addSource(STRINGS[77]);
			program = context.buildProgram(STRINGS[39]);
			if (program == null) {
				context.shutdown();
				return -2;
			}
		}
		ClKernel k = context.createKernel(kernel);
		if (k == null) {
			context.shutdown();
			return -3;
		}
		BufferedImage image = ImageLoader.convert(ImageLoader.resource(STRINGS[15]));
		int width = image.getWidth();
		int height = image.getHeight();
		int count = width * height;
		// Buffers use this possibly enlarged size, but the result loop reads only width * height
		// values.
		count = context.getGlobalSize(k, count);
		ClBuffer a, b, c, d, e;
		int height2 = 2;
		// 1 + 2 * 6 = 13 four-byte slots, matching the one int and two records of two ints and
		// four floats written below (52 bytes).
		int size = 1 + height2 * 6;
		// 4x4 identity matrix
		float[] array = {
				1, 0, 0, 0,
				0, 1, 0, 0,
				0, 0, 1, 0,
				0, 0, 0, 1,
		}; 
		int elementSize = 28;
		try {
			a = context.createBuffer(count, ClConstants.CL_FLOAT, 1,      CLMemory.Mem.WRITE_ONLY);  // Output
			b = context.createBuffer(count, ClConstants.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);  // Input image
			c = context.createParamBuffer(size, ClConstants.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);  // Parameters for the renderer
			d = context.createBuffer(array.length, ClConstants.CL_FLOAT, 1,      CLMemory.Mem.READ_ONLY);  // Matrix
			e = context.createBuffer(count, elementSize, CLMemory.Mem.READ_WRITE);
			// The cast needs an int-backed raster; otherwise the ClassCastException is caught and
			// -4 is returned.
			b.putInts(((DataBufferInt) image.getRaster().getDataBuffer()).getData());
		} catch (Exception ex) {
            Log.logger.error(STRINGS[14] + ex.getMessage() + "\n" + Log.stackTrace(ex));
        	context.cleanup();
        	return -4;
        }
		try {
			ByteBuffer buffer = (ByteBuffer) c.getBuffer();
			// Rewinding before writing starts the layout at offset 0; rewinding afterwards leaves
			// the buffer positioned for reading from the start.
			buffer.rewind();
			buffer.putInt(height2);
			buffer.putInt(3408);
			buffer.putInt(4);
			buffer.putFloat(2);
			buffer.putFloat(0);
			buffer.putFloat(0);
			buffer.putFloat(1.5f);
			buffer.putInt(3408);
			buffer.putInt(4);
			buffer.putFloat(0);
			buffer.putFloat(0);
			buffer.putFloat(.5f);
			buffer.putFloat(.4999f);
			buffer.rewind();
		}
    	catch (Exception ex) {
            Log.logger.error(STRINGS[55] + ex.getMessage() + "\n" + Log.stackTrace(ex));
    		return -1;
    	}
	    try {
	    	d.putFloats(array);
			k.resetArgs();
			// Order must match the kernel signature; note that e is bound before d.
			k.argBuffer(a).argBuffer(b).argBuffer(c).argBuffer(e).argBuffer(d).argInt(width).argInt(height);
		} catch (Exception ex) {
			Log.logger.error(STRINGS[22] + ex.getMessage() + "\n" + Log.stackTrace(ex));
			return -1;
	    }
		// Non-blocking uploads queued ahead of the launch.
		context.enqueueWrite(b, false);
		context.enqueueWrite(d, false);
		context.enqueueWrite(c, false);
		// Chooses the digit in the output file name: 2 for one kernel name, 1 otherwise.
		int method = kernel.equals(STRINGS[75]) ? 2 : 1;
		long start = System.currentTimeMillis();
		try {
		    // Unlike runIntKernel, elapsed time is taken right after the launch call, with no
		    // finish in between.
		    k.run(0, count, 0);
		} catch (Exception ex) {
			Log.logger.error(STRINGS[36] + ex.getMessage() + "\n" + Log.stackTrace(ex));
			return -1;
		}
		long dt = System.currentTimeMillis() - start;
		System.out.println(STRINGS[12] + dt + STRINGS[70]);
		// Blocking readback, so the float buffer below holds the kernel's output.
		context.transfer(a, true);
		
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		FloatBuffer buffer = (FloatBuffer) a.getBuffer();
		// Order matters: 0 catches both signed zeros; the infinities are tested before f > 0 and f
		// < 0, which they would otherwise match; NaN fails every comparison and so reaches the
		// gray branch.
		for (int i = 0; i < width * height; i++) {
			float f = buffer.get(i);
			int y = i / width;
			int x = i % width;
			/**/if (f == 0)
			{
				result.setRGB(x, y, Color.BLACK.getRGB());
			}
			else if (f == Float.POSITIVE_INFINITY)
			{
				result.setRGB(x, y, Color.CYAN.getRGB());
			}
			else if (f == Float.NEGATIVE_INFINITY)
			{
				result.setRGB(x, y, Color.RED.getRGB());
			}
			else if (f > 0)
			{
				result.setRGB(x, y, Color.GREEN.getRGB());
			}
			else if (f < 0)
			{
				result.setRGB(x, y, Color.YELLOW.getRGB());
			}
			else if (Float.isNaN(f))
			{
				result.setRGB(x, y, Color.GRAY.getRGB());
			}
			else
			{
				result.setRGB(x, y, Color.WHITE.getRGB());
			}
		}
		
		// All five buffers are released only on the success path.
		context.release(a);
		context.release(b);
		context.release(c);
		context.release(d);
		context.release(e);
		Path folder = FileOps.resolvePath(STRINGS[41]);
		ImageLoader.save(result, folder.resolve(STRINGS[5] + method + ImageFormat.PNG.extension()), ImageFormat.PNG);
		return dt;
	}

	/**
	 * Times four rounds of zeroing an int buffer, uploading it and running the atomics and
	 * histogram kernels on the device.
	 */
	public static long runHistogram(String kernelName) {
		int size = 16777216;
		// Kernels are looked up before the program check; the third kernel is created and not
		// kept.
		ClKernel atomics = context.createKernel(STRINGS[0]),
				histogram = context.createKernel(STRINGS[43]);
		context.createKernel(STRINGS[29]);
		int count = context.getGlobalSize(atomics, size);
		CLProgram program = context.getProgram();
		if (program == null) {
			// Resets the context before adding this benchmark's sources and definition.
			context.reset();
			context.addSource(STRINGS[74]);
			context.addSource(STRINGS[73]);
			context.addDefinition(STRINGS[1], "");
			program = context.buildProgram(STRINGS[44]);
			if (program == null) {
				Log.logger.error(STRINGS[35]);
				return -1;
			}
		}
		ClBuffer a, z;
		// Timing starts before buffer creation and covers every round, including host-side zeroing
		// and transfers.
		long start = System.currentTimeMillis();
		try {
			a = context.createBuffer(count, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
			z = context.createBuffer(count, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
		} catch (Exception ex) {
			Log.logger.error(STRINGS[68] + ex.getMessage() + "\n" + Log.stackTrace(ex));
			context.cleanup();
			return -4;
		}
		for (int i = 0; i < 4; i++) {
			System.out.printf(STRINGS[23], i);
			IntBuffer buffer = (IntBuffer) a.getBuffer();
			buffer.rewind();
			// The buffer is cleared on the host each round so each round starts from zero.
			for (int j = 0; j < count; j++) {
				buffer.put(j, 0);
			}
			try {
				atomics.resetArgs();
				// Arguments are set by index here, not with the chained arg calls.
				atomics.setIntArg(0, 1);
				atomics.setBufferArg(1, a);
				histogram.resetArgs();
				histogram.setIntArg(0, 2);
				histogram.setBufferArg(1, a);
			} catch (Exception ex) {
				Log.logger.error(STRINGS[28] + ex.getMessage() + "\n" + Log.stackTrace(ex));
				return -3;
			}
			context.enqueueWrite(a, false);
			if (count % context.getMaxWorkGroupSize() != 0) {
				Log.logger.error(STRINGS[69]);
				context.shutdown();
				return -4;
			}
			try {
				// The histogram kernel runs after atomics on a; atomics is then rebound to z and
				// run again, so the next round must rebind it to a, which the reset above does.
				atomics.run(0, count, 0);
				histogram.run(0, count, 0);
				atomics.resetArgs();
				atomics.setIntArg(0, 1);
				atomics.setBufferArg(1, z);
				atomics.run(0, count, 0);
				context.transfer(a, true);
			} catch (Exception ex) {
				Log.logger.error(STRINGS[11] + ex.getMessage() + "\n" + Log.stackTrace(ex));
				return -3;
			}
		}
		context.release(z);
		context.release(a);
		context.cleanup();
		return System.currentTimeMillis() - start;
	}

	/**
	 * Runs a scan kernel and then an inclusive kernel over one buffer, and sums the per-group
	 * values the second kernel writes.
	 */
	public static long runScan(String kernelName) {
		int size = 2048;
		ClKernel scan = context.createKernel(STRINGS[62]),
				inclusive = context.createKernel(STRINGS[10]);
		int count = context.getGlobalSize(scan, size);
		int threads = context.getMaxWorkGroupSize();
		// With count 2048 and a maximum of 256 threads: stages = 64 and groupSize = 2048 / 64 =
		// 32, so z holds 32 ints.
		int stages = threads / 4;
		int groupSize = count / stages;
		CLCommandQueue queue = context.getQueue();
		CLProgram program = context.getProgram();
		if (program == null) {
			context.reset();
			context.addSource(STRINGS[18]);
			context.addSource(STRINGS[67]);
			context.addDefinition(STRINGS[58], "");
			program = context.buildProgram(STRINGS[57]);
			if (program == null) {
				Log.logger.error(STRINGS[59]);
				return -2;
			}
		}
		ClBuffer a, z;
		try {
			a = context.createBuffer(count, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);  // Input and output
			z = context.createBuffer(groupSize, ClConstants.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);  // One value per group
		} catch (Exception ex) {
			Log.logger.error(STRINGS[71] + ex.getMessage() + "\n" + Log.stackTrace(ex));
			context.cleanup();
			return -4;
		}
		try {
			scan.resetArgs();
			scan.argInt(1).argBuffer(a);
			inclusive.resetArgs();
			// The local argument is sized by stages, matching the local work size passed to both
			// launches.
			inclusive.argBuffer(a).argBuffer(z).argLocal(stages);
		} catch (Exception ex) {
			Log.logger.error(STRINGS[46] + ex.getMessage() + "\n" + Log.stackTrace(ex));
			return -3;
		}
		long start = System.currentTimeMillis();
		try {
			context.enqueueWrite(a, true);
			scan.run(0, count, stages);
			inclusive.run(0, count, stages);
		} catch (Exception ex) {
			Log.logger.error(STRINGS[7] + ex.getMessage() + "\n" + Log.stackTrace(ex));
			return -4;
		}
		// Blocks until both queued kernels complete, so dt includes their execution.
		queue.finish();
		long dt = System.currentTimeMillis() - start;
		// Readback happens after the clock stops.
		context.transfer(z, true);   
		int sum = 0;
		IntBuffer buffer = (IntBuffer) z.getBuffer();
		buffer.rewind();
		// Prints each group's value; the total is kept in an int, so a large total wraps.
		for (int i = 0; i < groupSize; i++) {
			int g = buffer.get(i);
			System.out.printf(STRINGS[33], g);
			sum += g;
		}
		System.out.printf(STRINGS[3], sum);
		context.cleanup();
		System.out.println(STRINGS[78] + dt + STRINGS[70]);
		return dt;
	}
	
	
	/**
	 * Packs the IEEE 754 bits most significant byte first; e.g. 1.0f has bits 0x3F800000 and gives
	 * {0x3F, 0x80, 0x00, 0x00}.
	 */
	public static byte[] floatToBytes(float value) {
		  int bits = Float.floatToIntBits(value);
		  byte[] bytes = new byte[4];
		  bytes[0] = (byte) (bits >> 24);
		  bytes[1] = (byte) (bits >> 16);
		  bytes[2] = (byte) (bits >> 8);
		  bytes[3] = (byte) bits;
		  
          return bytes;
    }
	
}
