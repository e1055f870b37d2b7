/*
 * Benchmarks a point-in-sphere test on the CPU and then on an OpenCL device, and prints the
 * timings and the first 1000 results of each. main fills a float buffer with seeded random points,
 * four floats per point. It marks each point 1 or 0 in an int buffer by its squared distance from
 * the origin. It then runs a kernel over the same buffers on the device with the highest reported
 * FLOPS. All console labels come from the messages array, which the static initializer builds, and
 * the context is released in finally.
 */
package app.settings;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLProgram;

import geometry.MutableVector3f;
import geometry.Vector3f;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Random;

/**
 * Holds the sphere centre and radius; main uses centre (0,0,0) and radius 25.
 */
public class OpenCLBenchmark {

	private Vector3f origin;
	private float radius;
	/**
	 * Set by the static initializer at class load, before main reads indices 0 to 11.
	 */
	private static final String[] messages;

	public OpenCLBenchmark(Vector3f origin, float radius) {
		this.origin = origin;
		this.radius = radius;
	}

	public static void main(String[] args) throws IOException {
		CLContext context = CLContext.create();
		System.out.println(messages[0] + context);
		OpenCLBenchmark vectorLength = new OpenCLBenchmark(new Vector3f(0, 0, 0), 25);
		try {
			CLDevice device = context.getMaxFlopsDevice();
			for (CLDevice dvc : context.getDevices()) {
				System.out.println(messages[11] + dvc);
			}
			System.out.println("");
			System.out.println(messages[6] + device);
			CLCommandQueue queue = device.createCommandQueue();

			int elementCount = 10000000;
			int localWorkSize = 64;
			// No padding is needed here: 40,000,000 = 64 × 625,000 and 10,000,000 = 64 × 156,250.
			int pointsWorkSize = OpenCLHelper.roundUp(localWorkSize, elementCount * 4);
			int globalWorkSize = OpenCLHelper.roundUp(localWorkSize, elementCount);

			CLProgram program = context.createProgram(OpenCLBenchmark.class.getResourceAsStream(messages[3])).build();

			// Each point takes four floats, and the CPU loop reads only the first three of them.
			CLBuffer<FloatBuffer> pointsByBuffer = context.createFloatBuffer(pointsWorkSize, OpenCLHelper.READ_ONLY);
			CLBuffer<IntBuffer> resultMap = context.createIntBuffer(globalWorkSize, OpenCLHelper.WRITE_ONLY);
			long t;
			t = System.nanoTime();
			// The buffer comes back rewound, holding values in [0, 50).
			fillRandom(pointsByBuffer.getBuffer(), 12345);
			t = System.nanoTime() - t;
			System.out.println(messages[7] + (t / 1000000) + messages[10]);
			CLKernel kernel = program.createCLKernel(messages[1]);
			FloatBuffer buffer = pointsByBuffer.getBuffer();
			IntBuffer map = resultMap.getBuffer();
			Vector3f vectorLengthOrigin = vectorLength.origin;
			// The loop compares squared lengths to avoid a square root: radius 25 gives 625, so
			// the point (10,10,10) with length² 300 maps to 1.
			float rad = vectorLength.radius * vectorLength.radius;
			MutableVector3f pointVec = new MutableVector3f();
			int resultIndex = 0;
			t = System.nanoTime();
			int index = 0;
			// CPU reference: each point takes four floats, one result per point
			do {
				// With 40,000,000 floats at stride 4, this writes 10,000,000 results, which
				// matches the size of resultMap.
				if (index >= buffer.capacity()) {
					break;
				}
				pointVec.set(buffer.get(index + 0), buffer.get(index + 1), buffer.get(index + 2));
				pointVec.sub(vectorLengthOrigin);
				int isInside = 0;
				for (int i = 0; i < 1; i++) {
					isInside = pointVec.lengthSquared() <= rad ? 1 : 0;
				}
				// This is an absolute put, so the buffer position stays at 0 for the later device
				// read.
				map.put(resultIndex, isInside);
				resultIndex++;
				index += 4;
			} while (true);
			t = System.nanoTime() - t;
			System.out.println(messages[2] + (t / 1000000) + messages[5]);
			for (int i = 0; i < 1000; i++) {
				System.out.print(map.get(i) + " ");
			}
			System.out.println();
			t = System.nanoTime();
			// The argument order must match the kernel's parameters, and here the radius is passed
			// unsquared.
			kernel.putArgs(pointsByBuffer, resultMap).putArg(vectorLength.origin.x).putArg(vectorLength.origin.y).putArg(vectorLength.origin.z).putArg(vectorLength.radius).putArg(elementCount);
			t = System.nanoTime() - t;
			System.out.println(messages[8] + (t / 1000000) + messages[5]);

			// t1 lets the second timing cover the write, the kernel run and the read together.
			long t1 = System.nanoTime();
			t = System.nanoTime();
			queue.putWriteBuffer(pointsByBuffer, true);
			t = System.nanoTime() - t;
			System.out.println(messages[4] + (t / 1000000) + messages[5]);
			// The blocking read overwrites the CPU results, because map and resultMap share one
			// host buffer, so the print below shows device output.
			queue.put1DRangeKernel(kernel, 0, globalWorkSize, localWorkSize).putReadBuffer(resultMap, true);
			t = System.nanoTime() - t1;
			System.out.println(messages[9] + (t / 1000000) + messages[5]);
			resultMap.getBuffer().rewind();
			for (int i = 0; i < 1000; i++) {
				System.out.print(resultMap.getBuffer().get(i) + " ");
			}
			System.out.println();
		} catch (Throwable e) {
			System.err.println(e);
		} finally {
			context.release();
		}

	}

	/**
	 * Writes 1.0 from the current position to the limit, then rewinds; t1 is not read.
	 */
	private static void fillOnes(FloatBuffer b1, Vector3f t1) {
		do {
			if (b1.remaining() == 0) {
				break;
			}
			b1.put(1);
		} while (true);
		b1.rewind();
	}

	private static void fillRandom(FloatBuffer b1, int i) {
		// A fixed seed gives the same points on every run.
		Random random = new Random(i);
		for (; ;) {
			if (b1.remaining() == 0) {
				break;
			}
			b1.put(random.nextFloat() * 50);
		}
		b1.rewind();
	}

	static {
		// Messages are stored XOR-encoded in length-prefixed chunks, split over two parts
		String[] decoded = new String[12];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int chunkLength = 8;
		int keyBase = 15;
		// position starts at -1 because each pass increments it before reading a chunk.
		int position = -1;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int j = 0;
			do {
				int key;
				// Cases 0 and 6 both yield 31.
				switch (j % 7) {
				case 0:
					key = 31;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 42;
					break;
				case 4:
					key = 38;
					break;
				case 5:
					key = 53;
					break;
				default:
					key = 31;
					break;
				}
				// The mask combines the per-part keyBase with the per-index key.
				chars[j] = (char) (chars[j] ^ (keyBase ^ key));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < length) {
				// The char after a chunk gives the next chunk's length, and the increment at the
				// loop top skips past it.
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			// The second part uses chunk length 2 and keyBase 30.
			encoded = "";
			length = encoded.length();
			chunkLength = 2;
			keyBase = 30;
			position = -1;
		}
		messages = decoded;
	}

}
