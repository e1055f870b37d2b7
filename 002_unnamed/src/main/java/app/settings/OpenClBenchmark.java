/*
 * Runs one of four OpenCL timing benchmarks on a shared BenchUtil context and prints a table of
 * per-run times, averages and percentages relative to the first kernel. All text comes from
 * STRINGS, which the static initializer builds once by XOR-decoding length-prefixed segments. main
 * picks a benchmark method and calls it repeatedly for each kernel name. Each benchmark method
 * builds the program if none is loaded, binds buffers as kernel arguments, uploads, runs, reads
 * back and releases. It returns elapsed milliseconds, or a negative code on failure. Every
 * benchmark method reads the static context, so main must assign it before any of them runs.
 */
package app.settings;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory.Mem;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.util.function.Function;

import unnamed.PathUtils;
import unnamed.ImageLoader;
import unnamed.Log2;
import unnamed.ImageFormat;

public class OpenClBenchmark {

	/**
	 * Assigned once in main and shared by every benchmark method; program, kernels and buffers all
	 * live on it, so a program built by one call is reused by the next.
	 */
	private static BenchUtil context;

	/**
	 * Indexed only by fixed positions throughout the class, so the order in which the initializer
	 * fills it must not change.
	 */
	private static final String[] STRINGS;

	static {

		/* decode the string table, two blocks of length-prefixed segments */

		final String[] decoded = new String[79];

		// Next free slot in decoded; it advances once per decoded segment across both blocks.
		int count = 0;

		String data = "";

		int dataLength = data.length();

		// Length of the first segment; after that, each length is read from the character that
		// follows the previous segment.
		char segmentLength = 'D';

		int position = -1;

		// Key mixed into every mask for the first block; the second block uses a different key.
		int key = 103;

		boolean lastBlock = false;

		while (true) {

			position++;

			// The incremented position skips the length character, so the substring starts at the
			// first payload character.
			final char[] chars = data.substring(position, position + segmentLength).toCharArray();

			int index = 0;

			do {

				int mask;

				// The mask cycles with the index modulo seven, so character 7 of a segment uses
				// the same mask as character 0.
				switch (index % 7) {

				case 0:

					mask = 54;

					break;

				case 1:

					mask = 106;

					break;

				case 2:

					mask = 29;

					break;

				case 3:

					mask = 127;

					break;

				case 4:

					mask = 84;

					break;

				case 5:

					mask = 2;

					break;

				default:

					mask = 84;

					break;

				}

				// Each character is XORed with key ^ mask; applying the same XOR again would
				// restore the stored character.
				chars[index] = (char) (chars[index] ^ (key ^ mask));

				index++;

			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();

			// After this step, position points at the length character of the next segment, if
			// there is one.
			position += segmentLength;

			if (position < dataLength) {

				segmentLength = data.charAt(position);

				continue;

			}

			// Falls through to the second block only once; after that block is consumed, the loop
			// ends.
			if (lastBlock) {

				break;

			}

			// Switches to the second block with its own first length and key, and restarts
			// position at -1 so the pre-increment lands on index 0.
			data = "";

			dataLength = data.length();

			segmentLength = '\u0011';

			position = -1;

			key = 3;

			lastBlock = true;

		}

		STRINGS = decoded;

	}

	public static void main(String[] args)

	{

		/* do basic benchmarks */

		Log2.init(STRINGS[73]);

		OpenClBenchmark.context = BenchUtil.create();

		if (!OpenClBenchmark.context.isAvailable()) {

			Log2.logger.error(STRINGS[0]);

			return;

		}

		String[] benchmarks = new String[0];

		String[] names = new String[0];

		int iterations = 1;

		// If the mode matches no branch, this default logs an error and returns 0. The run loop
		// treats 0 as a stop, and both arrays stay empty.
		Function<String, Long> benchmark = OpenClBenchmark::unsupported;

		// The table entry at this index picks which of the four setups runs; names are the kernel
		// names passed to the benchmark, and benchmarks are the matching column headers.
		final String mode = STRINGS[37];

		if (mode.equals(STRINGS[25])) {

			names = new String[] {

					STRINGS[76], STRINGS[12]

			};

			benchmarks = new String[] {

					STRINGS[74], STRINGS[53],

			};

			iterations = 1;

			benchmark = OpenClBenchmark::renderImageKernel;

		}

		else if (mode.equals(STRINGS[33])) {

			names = new String[] {

					STRINGS[10], STRINGS[39], STRINGS[56]

			};

			benchmarks = new String[] {

					STRINGS[4], STRINGS[52], STRINGS[78],

			};

			iterations = 10;

			benchmark = OpenClBenchmark::benchmarkIntKernel;

		}

		else if (mode.equals(STRINGS[27])) {

			names = new String[] {

					STRINGS[64]

			};

			benchmarks = new String[] {

					STRINGS[34]

			};

			benchmark = OpenClBenchmark::benchmarkBufferFill;

			iterations = 5;

		}

		else if (mode.equals(STRINGS[26])) {

			names = new String[] {

					STRINGS[59], STRINGS[47]

			};

			benchmarks = new String[] {

					STRINGS[43], STRINGS[20],

			};

			benchmark = OpenClBenchmark::benchmarkReduction;

			iterations = 1;

		}

		// Cells that are never filled stay 0 and still count toward the averages below.
		long[][] times = new long[names.length][iterations];

		float[] averages = new float[names.length];

		// Kernels run from last to first. For each kernel, a result of 0 or a negative error code
		// stops its remaining iterations.
		for (int y = names.length - 1; y >= 0; y--) {

			for (int x = 0; x < iterations; x++) {

				times[y][x] = benchmark.apply(names[y]);

				if (times[y][x] <= 0)

				{

					break;

				}

			}

		}

		System.out.println("");

		for (int x = 0; x < names.length; x++) {

			System.out.print(benchmarks[x]);

		}

		System.out.println("");

		// Prints one row per iteration and one column per kernel, so each column lines up with a
		// header printed above.
		for (int x = 0; x < iterations; x++) {

			for (int y = 0; y < names.length; y++) {

				System.out.printf(STRINGS[42], times[y][x]);

			}

			System.out.println("");

		}

		for (int i = 0; i < names.length; i++) {

			System.out.print(STRINGS[8]);

		}

		System.out.println("");

		for (int i = 0; i < names.length; i++) {

			averages[i] = OpenClBenchmark.average(times[i]);

			System.out.printf(STRINGS[63], averages[i]);

		}

		System.out.println("");

		for (int i = 0; i < names.length; i++) {

			// Gives each average as a percentage of the first kernel's average. For example,
			// averages 200 and 150 print 100 and 75. Float division means a zero first average
			// yields infinity or NaN, not an exception.
			System.out.printf(STRINGS[40], 100 * averages[i] / averages[0]);

		}

		System.out.println("");

		OpenClBenchmark.context.shutdown();

		System.out.println(STRINGS[65]);

	}

	/**
	 * Float mean of the array. For {10, 20, 0}, the sum is 30 and the result is 10. An empty array
	 * gives 0f/0, which is NaN.
	 */
	public static float average(long[] array) {

		float sum = 0;

		for (int i = 0; i < array.length; i++) {

			sum += array[i];

		}

		return sum / array.length;

	}

	public static long unsupported(String unused) {

		Log2.logger.error(STRINGS[32]);

		return 0;

	}

	/**
	 * Error codes: -1 for a failure while allocating, binding or running; -2 if the build fails;
	 * -3 if the kernel is missing; -4 if the buffer length is not a multiple of the work group
	 * size.
	 */
	public static long benchmarkIntKernel(String kernelName) {

		/* object allocations */

		final int itemLength = 2000;

		final int workLength = 7000;

		// 7000 × 2000 = 14,000,000 ints of useful data.
		final int dataLength = workLength * itemLength;

		CLProgram program = OpenClBenchmark.context.getProgram();

		final int bufferLength = OpenClBenchmark.context.bufferLength(Integer.SIZE, dataLength);

		/* build the program if none is loaded yet */

		if (program == null) {

			OpenClBenchmark.context.addSource(STRINGS[24]);

			OpenClBenchmark.context.define(STRINGS[75], "");

			program = OpenClBenchmark.context.buildProgram(STRINGS[72]);

			if (program == null) {

				OpenClBenchmark.context.shutdown();

				return -2;

			}

		}

		/* look up the kernel */

		ClKernel benchmark = OpenClBenchmark.context.getKernel(kernelName);

		if (benchmark == null) {

			OpenClBenchmark.context.shutdown();

			return -3;

		}

		/* data allocations */

		ClBuffer matrixBuffer1 = null;

		ClBuffer matrixBuffer2 = null;

		final int matrix[] = new int[bufferLength];

		// Sets the first dataLength entries to 1, row by row. If bufferLength is larger, the
		// padding entries stay 0.
		for (int y = 0; y < itemLength; y++) {

			for (int x = 0; x < workLength; x++) {

				matrix[y * workLength + x] = 1;

			}

		}

		try {

			matrixBuffer1 = OpenClBenchmark.context.createBuffer(bufferLength, ClConstants.CL_INT, 1, Mem.READ_WRITE);

			matrixBuffer2 = OpenClBenchmark.context.createBuffer(bufferLength, ClConstants.CL_INT, 1, Mem.WRITE_ONLY);

			matrixBuffer1.putInts(matrix);

			benchmark.resetArgs();

			// The argument order must match the kernel signature: two int sizes, then the input
			// buffer and the output buffer.
			benchmark.argInt(workLength).argInt(itemLength).argBuffer(matrixBuffer1).argBuffer(matrixBuffer2);

		}

		catch (final Exception exception) {

			Log2.logger.error(STRINGS[55] + exception.getMessage() + "\n"

					+ Log2.stackTrace(exception));

			OpenClBenchmark.context.releaseBuffer(matrixBuffer1);

			OpenClBenchmark.context.releaseBuffer(matrixBuffer2);

			return -1;

		}

		try {

			// This blocking upload finishes before the clock starts, so only kernel execution is
			// timed.
			OpenClBenchmark.context.writeBuffer(matrixBuffer1, true);

			if (bufferLength % OpenClBenchmark.context.getWorkGroupSize() != 0) {

				Log2.logger.error(STRINGS[15]);

				OpenClBenchmark.context.shutdown();

				return -4;

			}

		}

		catch (final Exception exception) {

			throw exception;

		}

		/* execute task and say if it was successful or not */

		final long startTime = System.currentTimeMillis();

		try {

			// Twenty launches over the whole buffer with local size 0. The clock stops only after
			// context.finish() returns.
			for (int i = 0; i < 20; i++) {

				benchmark.run(0, bufferLength, 0);

			}

		}

		catch (final Exception exception) {

			Log2.logger.error(STRINGS[35] + exception.getMessage() + "\n"

					+ Log2.stackTrace(exception));

			return -1;

		}

		OpenClBenchmark.context.finish();

		final long finishTime = System.currentTimeMillis();

		final long totalTime = finishTime - startTime;

		/* read buffer from device side */

		OpenClBenchmark.context.readBuffer(matrixBuffer2, true);

		System.out.println(STRINGS[38] + totalTime + STRINGS[62]);

		@SuppressWarnings("unused")
		final Object dummy = new int[dataLength];

		OpenClBenchmark.context.releaseAll();

		return totalTime;

	}

	/**
	 * Renders a loaded image through the kernel, times a single launch and saves a colour-coded
	 * PNG of the float result for each pixel. It returns the time in milliseconds or a negative
	 * code.
	 */
	public static long renderImageKernel(String kernelName) {

		/* locate kernel program */

		CLProgram program = OpenClBenchmark.context.getProgram();

		if (program == null) {

			OpenClBenchmark.context.define(STRINGS[50], "");

			OpenClBenchmark.context.addSource(STRINGS[48]);

			OpenClBenchmark.context.addSource(STRINGS[18]);

			OpenClBenchmark.context.addSource(STRINGS[9]);

			OpenClBenchmark.context.addSource(STRINGS[13]);

			OpenClBenchmark.context.addSource(STRINGS[22]);

			program = OpenClBenchmark.context.buildProgram(STRINGS[25]);

			if (program == null) {

				OpenClBenchmark.context.shutdown();

				return -2;

			}

		}

		/* look up the kernel */

		final ClKernel kernelWorker = OpenClBenchmark.context.getKernel(kernelName);

		if (kernelWorker == null) {

			OpenClBenchmark.context.shutdown();

			return -3;

		}

		/* load image into memory & get numeric data buffer */

		final BufferedImage image = ImageLoader.readImage(ImageLoader.resource(STRINGS[6]));

		final int width = image.getWidth();

		final int height = image.getHeight();

		final int dataLength0 = width * height;

		// The pixel count is passed through globalSize for the kernel. dataLength is used for the
		// device buffers and the launch, while only the first width × height results are read
		// back.
		final int dataLength = OpenClBenchmark.context.globalSize(kernelWorker, dataLength0);

		// Thirteen parameter slots, matching the thirteen four-byte values written in the fill
		// block below.
		final int inputLength = 1 + 2 * 6;

		final float[] matrixData = new float[4 * 4];

		// Diagonal entries 0, 5, 10 and 15 of a row-major 4×4 array, so matrixData is the identity
		// matrix.
		matrixData[0] = 1f;

		matrixData[5] = 1f;

		matrixData[10] = 1f;

		matrixData[15] = 1f;

		/* allocate output, input and parameter buffers */

		final ClBuffer dataBuffer;

		final ClBuffer inputBuffer;

		final ClBuffer paramBuffer;

		final ClBuffer matrix3Buffer;

		final ClBuffer matrix2Buffer;

		try {

			dataBuffer = OpenClBenchmark.context.createFloatBuffer(dataLength, ClConstants.CL_FLOAT, 1, Mem.WRITE_ONLY);

			inputBuffer = OpenClBenchmark.context.createBuffer(dataLength, ClConstants.CL_UCHAR, 4, Mem.READ_ONLY);

			paramBuffer = OpenClBenchmark.context.createParamBuffer(inputLength, ClConstants.CL_UCHAR, 4, Mem.READ_ONLY);

			matrix3Buffer = OpenClBenchmark.context.createFloatBuffer(matrixData.length, ClConstants.CL_FLOAT, 1, Mem.READ_ONLY);

			matrix2Buffer = OpenClBenchmark.context.createStructBuffer(dataLength, 28, Mem.READ_WRITE);

			// The cast requires an int-packed raster; any other type throws here, which leads to
			// releaseAll and a return of -4.
			final DataBufferInt data = (DataBufferInt) image.getRaster().getDataBuffer();

			inputBuffer.putInts(data.getData());

		}

		catch (final Exception exception) {

			Log2.logger.error(STRINGS[70] + exception.getMessage() + "\n"

					+ Log2.stackTrace(exception));

			OpenClBenchmark.context.releaseAll();

			return -4;

		}

		/* fill the parameter buffer value by value */

		try {

			// Rewinding before and after the writes leaves the buffer's position at 0 for the
			// upload that follows. The value order must match the layout that the kernel reads.
			final ByteBuffer inputByteBuffer = (ByteBuffer) paramBuffer.getBuffer();

			inputByteBuffer.rewind();

			inputByteBuffer.putInt(2);

			inputByteBuffer.putInt(3408);

			inputByteBuffer.putInt(4);

			inputByteBuffer.putFloat(2f);

			inputByteBuffer.putFloat(0f);

			inputByteBuffer.putFloat(0f);

			inputByteBuffer.putFloat(1.5f);

			inputByteBuffer.putInt(3408);

			inputByteBuffer.putInt(4);

			inputByteBuffer.putFloat(0f);

			inputByteBuffer.putFloat(0f);

			inputByteBuffer.putFloat(0.5f);

			inputByteBuffer.putFloat(0.4999f);

			inputByteBuffer.rewind();

		}

		catch (final Exception exception) {

			Log2.logger.error(STRINGS[67] + exception.getMessage() + "\n"

					+ Log2.stackTrace(exception));

			return -1;

		}

		/* give processing kernel appropriate inputs */

		try {

			matrix3Buffer.putFloats(matrixData);

			kernelWorker.resetArgs();

			// Arguments are bound by position: output, pixels, parameters, struct buffer, matrix,
			// then width and height.
			kernelWorker.argBuffer(dataBuffer).argBuffer(inputBuffer).argBuffer(paramBuffer).argBuffer(matrix2Buffer).argBuffer(matrix3Buffer)

					.argInt(width).argInt(height);

		}

		catch (final Exception exception) {

			Log2.logger.error(

					STRINGS[57] + exception.getMessage() + "\n" + Log2.stackTrace(exception));

			return -1;

		}

		/* upload inputs and run the kernel */

		final int iterationPower;

		try {

			// All three uploads are queued without blocking, before timing starts.
			OpenClBenchmark.context.writeBuffer(inputBuffer, false);

			OpenClBenchmark.context.writeBuffer(matrix3Buffer, false);

			OpenClBenchmark.context.writeBuffer(paramBuffer, false);

			// Only picks the output file name suffix: 2 for the kernel named by this table entry,
			// otherwise 1.
			iterationPower = kernelName.equals(STRINGS[41]) ? 2 : 1;

		}

		catch (Exception exception) {

			throw exception;

		}

		// Only the run call is inside the timed window; the blocking read comes after the clock
		// stops.
		long startTime = System.currentTimeMillis();

		try {

			kernelWorker.run(0, dataLength, 0);

		}

		catch (final Exception exception) {

			Log2.logger.error(STRINGS[17] + exception.getMessage() + "\n"

					+ Log2.stackTrace(exception));

			return -1;

		}

		long finishTime = System.currentTimeMillis();

		final long totalTime = finishTime - startTime;

		System.out.println(STRINGS[45] + totalTime + STRINGS[61]);

		OpenClBenchmark.context.readBuffer(dataBuffer, true);

		final BufferedImage transformed = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

		final FloatBuffer floatData = (FloatBuffer) dataBuffer.getBuffer();

		// Walks only the real pixels in row-major order. For width 640, i = 1300 gives y = 2 and x
		// = 20.
		for (int i = 0; i < width * height; i++) {

			final float sample = floatData.get(i);

			final int y = i / width;

			final int x = i % width;

			// The order of the tests matters. -0.0f equals 0, so it is black. NaN fails every
			// comparison above, so it reaches only the isNaN branch.
			if (sample == 0) {

				transformed.setRGB(x, y, Color.BLACK.getRGB());

			}

			else if (sample == Float.POSITIVE_INFINITY) {

				transformed.setRGB(x, y, Color.CYAN.getRGB());

			}

			else if (sample == Float.NEGATIVE_INFINITY) {

				transformed.setRGB(x, y, Color.RED.getRGB());

			}

			else if (sample > 0) {

				transformed.setRGB(x, y, Color.GREEN.getRGB());

			}

			else if (sample < 0) {

				transformed.setRGB(x, y, Color.YELLOW.getRGB());

			}

			else if (Float.isNaN(sample)) {

				transformed.setRGB(x, y, Color.GRAY.getRGB());

			}

			else {

				transformed.setRGB(x, y, Color.WHITE.getRGB());

			}

		}

		OpenClBenchmark.context.releaseBuffer(dataBuffer);

		OpenClBenchmark.context.releaseBuffer(inputBuffer);

		OpenClBenchmark.context.releaseBuffer(paramBuffer);

		OpenClBenchmark.context.releaseBuffer(matrix3Buffer);

		OpenClBenchmark.context.releaseBuffer(matrix2Buffer);

		final Path path = PathUtils.get(STRINGS[31]);

		final String token = ImageFormat.PNG.getExtension();

		// The file name is a table entry, then iterationPower, then the PNG extension, in the
		// directory given by another entry.
		ImageLoader.writeImage(transformed, path.resolve(STRINGS[49] + iterationPower + token),

				ImageFormat.PNG);

		return totalTime;

	}

	/**
	 * Times four passes of fill, copy and fill-again over two int buffers of 16,777,216 padded
	 * elements. The time runs from buffer allocation to the end of the last pass.
	 */
	public static long benchmarkBufferFill(String unused2) {

		/* allocate memory handles */

		ClBuffer matrixBuffer1 = null;

		ClBuffer matrixBuffer2 = null;

		final int size = 1024 * 1024 * 16;

		/* look up the kernels */

		ClKernel kernelFill = OpenClBenchmark.context.getKernel(STRINGS[5]);

		ClKernel kernelCopy = OpenClBenchmark.context.getKernel(STRINGS[14]);

		OpenClBenchmark.context.getKernel(STRINGS[46]);

		// The element count is padded through globalSize for the fill kernel, and both buffers use
		// that length.
		final int gradientLength = OpenClBenchmark.context.globalSize(kernelFill, size);

		/* build the program if none is loaded yet */

		if (OpenClBenchmark.context.getProgram() == null) {

			OpenClBenchmark.context.resetProgram();

			OpenClBenchmark.context.addInclude(STRINGS[19]);

			OpenClBenchmark.context.addSource(STRINGS[23]);

			OpenClBenchmark.context.define(STRINGS[29], "");

			final CLProgram program = OpenClBenchmark.context.buildProgram(STRINGS[16]);

			if (program == null) {

				Log2.logger.error(STRINGS[7]);

				return -1;

			}

		}

		/* start measuring, buffer allocation included */

		final long startTime = System.currentTimeMillis();

		try {

			matrixBuffer1 = OpenClBenchmark.context.createBuffer(gradientLength, ClConstants.CL_INT, 1, Mem.READ_WRITE);

			matrixBuffer2 = OpenClBenchmark.context.createBuffer(gradientLength, ClConstants.CL_INT, 1, Mem.READ_WRITE);

		}

		catch (final Exception exception) {

			Log2.logger.error(STRINGS[21] + exception.getMessage() + "\n"

					+ Log2.stackTrace(exception));

			OpenClBenchmark.context.releaseAll();

			return -4;

		}

		for (int i = 0; i < 4; i++) {

			System.out.printf(STRINGS[71], i);

			final IntBuffer matrixIntBuffer1 = (IntBuffer) matrixBuffer1.getBuffer();

			matrixIntBuffer1.rewind();

			// Clears the host copy of the first buffer with absolute puts before each pass. Each
			// pass therefore starts from all zeros, whatever the previous pass read back.
			for (int j = 0; j < gradientLength; j++) {

				matrixIntBuffer1.put(j, 0);

			}

			try {

				// Each pass binds fill and copy to the first buffer with int arguments 1 and 2.
				// Fill must be rebound here because the end of the previous pass pointed it at the
				// second buffer.
				kernelFill.resetArgs();

				kernelFill.setIntArg(0, 1);

				kernelFill.setBufferArg(1, matrixBuffer1);

				kernelCopy.resetArgs();

				kernelCopy.setIntArg(0, 2);

				kernelCopy.setBufferArg(1, matrixBuffer1);

			}

			catch (final Exception exception) {

				Log2.logger.error(STRINGS[66] + exception.getMessage() + "\n"

						+ Log2.stackTrace(exception));

				return -3;

			}

			try {

				OpenClBenchmark.context.writeBuffer(matrixBuffer1, false);

				if (gradientLength % OpenClBenchmark.context.getWorkGroupSize() != 0) {

					Log2.logger.error(STRINGS[51]);

					OpenClBenchmark.context.shutdown();

					return -4;

				}

			}

			catch (final Exception exception) {

				throw exception;

			}

			try {

				kernelFill.run(0, gradientLength, 0);

				kernelCopy.run(0, gradientLength, 0);

				// Reuses the fill kernel on the second buffer; only the first buffer is read back,
				// with a blocking read that ends the pass.
				kernelFill.resetArgs();

				kernelFill.setIntArg(0, 1);

				kernelFill.setBufferArg(1, matrixBuffer2);

				kernelFill.run(0, gradientLength, 0);

				OpenClBenchmark.context.readBuffer(matrixBuffer1, true);

			}

			catch (final Exception exception) {

				Log2.logger.error(STRINGS[36] + exception.getMessage() + "\n"

						+ Log2.stackTrace(exception));

				return -3;

			}

		}

		/* release the buffers */

		OpenClBenchmark.context.releaseBuffer(matrixBuffer2);

		OpenClBenchmark.context.releaseBuffer(matrixBuffer1);

		OpenClBenchmark.context.releaseAll();

		/* return total time from allocation to completion */

		return System.currentTimeMillis() - startTime;

	}

	/**
	 * Runs two reduction kernels over a padded array of about 2048 ints, prints one partial result
	 * per work group and their sum, and returns the execution time.
	 */
	public static long benchmarkReduction(String unused3) {

		final int size = 1024 * 2;

		final int length = size;

		/* look up the kernels */

		final ClKernel kernelReduction1 = OpenClBenchmark.context.getKernel(STRINGS[2]);

		final ClKernel kernelReduction2 = OpenClBenchmark.context.getKernel(STRINGS[11]);

		final int gradientLength = OpenClBenchmark.context.globalSize(kernelReduction1, length);

		// The local size is a quarter of the work group size. For 256 it is 64, and a padded
		// length of 2048 gives 2048 / 64 = 32 group results. A work group size below 4 makes this
		// zero, and the division below throws ArithmeticException.
		final int localLength = OpenClBenchmark.context.getWorkGroupSize() / 4;

		final int globalReductionLength = gradientLength / localLength;

		final CLCommandQueue queue = OpenClBenchmark.context.getQueue();

		CLProgram program = OpenClBenchmark.context.getProgram();

		if (program == null) {

			OpenClBenchmark.context.resetProgram();

			OpenClBenchmark.context.addInclude(STRINGS[58]);

			OpenClBenchmark.context.addSource(STRINGS[60]);

			OpenClBenchmark.context.define(STRINGS[30], "");

			program = OpenClBenchmark.context.buildProgram(STRINGS[68]);

			if (program == null) {

				Log2.logger.error(STRINGS[44]);

				return -2;

			}

		}

		ClBuffer arrayBuffer = null;

		ClBuffer reductionReuseBuffer = null;

		try {

			arrayBuffer = OpenClBenchmark.context.createBuffer(gradientLength, ClConstants.CL_INT, 1, Mem.READ_WRITE);

			// Holds one int per work group, which is the count read and summed after the run.
			reductionReuseBuffer = OpenClBenchmark.context.createBuffer(globalReductionLength, ClConstants.CL_INT, 1, Mem.WRITE_ONLY);

		}

		catch (final Exception exception) {

			Log2.logger.error(STRINGS[1] + exception.getMessage() + "\n"

					+ Log2.stackTrace(exception));

			OpenClBenchmark.context.releaseAll();

			return -4;

		}

		try {

			kernelReduction1.resetArgs();

			kernelReduction1.argInt(1).argBuffer(arrayBuffer);

			kernelReduction2.resetArgs();

			// The second kernel reads the array and writes one value per group, using a local
			// scratch allocation of localLength.
			kernelReduction2.argBuffer(arrayBuffer).argBuffer(reductionReuseBuffer).argLocal(localLength);

		}

		catch (final Exception exception) {

			Log2.logger.error(STRINGS[77] + exception.getMessage() + "\n"

					+ Log2.stackTrace(exception));

			return -3;

		}

		final long startTime = System.currentTimeMillis();

		try {

			// This upload blocks inside the timed window, so the transfer counts toward totalTime
			// together with both launches.
			OpenClBenchmark.context.writeBuffer(arrayBuffer, true);

			kernelReduction1.run(0, gradientLength, localLength);

			kernelReduction2.run(0, gradientLength, localLength);

		}

		catch (final Exception exception) {

			Log2.logger.error(STRINGS[54] + exception.getMessage() + "\n"

					+ Log2.stackTrace(exception));

			return -4;

		}

		// Waits for every queued command to complete, so the finish time covers both kernels.
		queue.finish();

		final long finishTime = System.currentTimeMillis();

		final long totalTime = finishTime - startTime;

		/* read only the result of the local reduction */

		OpenClBenchmark.context.readBuffer(reductionReuseBuffer, true);

		// Java int addition, so a very large total wraps around instead of failing.
		int sum = 0;

		final IntBuffer outBuffer = (IntBuffer) reductionReuseBuffer.getBuffer();

		outBuffer.rewind();

		for (int i = 0; i < globalReductionLength; i++) {

			final int value = outBuffer.get(i);

			System.out.printf(STRINGS[69], value);

			sum += value;

		}

		System.out.printf(STRINGS[28], sum);

		OpenClBenchmark.context.releaseAll();

		System.out.println(STRINGS[3] + totalTime + STRINGS[61]);

		return totalTime;

	}

	/**
	 * Big-endian bytes of the IEEE bit pattern: 1.0f has bits 0x3F800000 and gives 0x3F, 0x80,
	 * 0x00, 0x00. Each cast keeps only the low eight bits of the shifted value.
	 */
	public static byte[] floatToBytes(float value) {

		int intBits = Float.floatToIntBits(value);

		byte[] byteArray = new byte[4];

		byteArray[0] = (byte) (intBits >> 24);

		byteArray[1] = (byte) (intBits >> 16);

		byteArray[2] = (byte) (intBits >> 8);

		byteArray[3] = (byte) (intBits);

		return byteArray;

	}

}
