/*
 * Benchmarks a point-in-sphere test over ten million random points, first in a plain Java loop and
 * then by running a kernel from a program resource on the context's max-flops OpenCL device. Both
 * passes share the same two device buffers: the host side of clA holds the points and clB receives
 * one int result per point. Timings for filling, the CPU loop, argument setup, upload and
 * kernel-plus-readback are printed, each followed by the first 1000 results.
 */
package bench;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLProgram;

import org.jogamp.vecmath.Vector3f;
import org.jogamp.vecmath.Point3f;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Random;

public class OpenClBenchmark2 {
	private Point3f center;
	private float radius;

	public OpenClBenchmark2(Point3f center, float radius) {
		this.center = center;
		this.radius = radius;
	}

	public static void main(String[] args) throws IOException {
		CLContext context = CLContext.create();
		System.out.println(STRINGS[8] + context);

		OpenClBenchmark2 omark2 = new OpenClBenchmark2(
				new Point3f(0.0F, 0.0F, 0.0F), 25.0F);

		try {
			CLDevice fastestDevice = context.getMaxFlopsDevice();
			for (CLDevice device : context.getDevices()) {
				System.out.println(STRINGS[3] + device);
			}

			System.out.println("");
			System.out.println(STRINGS[10] + fastestDevice);

			// create command queue on fastest device.
			CLCommandQueue queue = fastestDevice.createCommandQueue();
			// Each point takes four floats in clA (10,000,000 × 4 = 40,000,000) and one int in
			// clB, hence the two work sizes.
			int elementCount = 10000000;
			int localWorkSize = 64;
			int globalWorkSize = WorkGuard.roundUp(localWorkSize, elementCount * 4);
			int globalWorkSize2 = WorkGuard.roundUp(localWorkSize, elementCount);

			CLProgram program = context.createProgram(
					OpenClBenchmark2.class.getResourceAsStream(STRINGS[2])).build();
			CLBuffer<FloatBuffer> clA = context.createFloatBuffer(
					globalWorkSize, WorkGuard.READ_ONLY);
			CLBuffer<IntBuffer> clB = context.createIntBuffer(globalWorkSize2,
					WorkGuard.WRITE_ONLY);

			long time = System.nanoTime();
			// Must run before putWriteBuffer below, which copies this host data to the device.
			fillRandom(clA.getBuffer(), 12345);
			time = System.nanoTime() - time;

			System.out.println(STRINGS[11] + (time / 1000000) + STRINGS[1]);
			CLKernel kernel = program.createCLKernel(STRINGS[9]);
			FloatBuffer bufA = clA.getBuffer();
			IntBuffer buffB = clB.getBuffer();
			int aIndex = 0;
			int bIndex = 0;

			Point3f center = omark2.center;
			// Squared radius lets the loop skip a square root: 25 gives 625, so the point (10, 10,
			// 10) with length squared 300 is inside.
			float radius = omark2.radius * omark2.radius;
			Vector3f tmp = new Vector3f();
			time = System.nanoTime();
			// each point takes four floats, only the first three are used
			while (aIndex < bufA.capacity()) {
				tmp.set(bufA.get(aIndex + 0), bufA.get(aIndex + 1),
						bufA.get(aIndex + 2));
				tmp.sub(center);
				boolean in = false;
				for (int i = 0; i < 1; i++) {
					in = tmp.lengthSquared() <= radius;
				}
				// Absolute put leaves buffB's position unchanged, so bIndex always equals aIndex /
				// 4.
				buffB.put(bIndex, in ? 1 : 0);
				bIndex++;
				aIndex += 4;
			}

			time = System.nanoTime() - time;
			System.out.println(STRINGS[0] + (time / 1000000) + STRINGS[6]);
			for (int i = 0; i < 1000; i++) {
				System.out.print(buffB.get(i) + " ");
			}

			System.out.println();
			time = System.nanoTime();
			// Argument order must match the kernel's parameters; unlike the CPU loop, the radius
			// goes in unsquared, followed by the point count.
			kernel.putArgs(clA, clB).putArg(omark2.center.x)
					.putArg(omark2.center.y).putArg(omark2.center.z)
					.putArg(omark2.radius).putArg(elementCount);

			time = System.nanoTime() - time;
			System.out.println(STRINGS[5] + (time / 1000000) + STRINGS[6]);
			// start covers upload, kernel and readback together, while time is reset just for the
			// upload.
			long start = System.nanoTime();

			time = System.nanoTime();
			queue.putWriteBuffer(clA, true);

			time = System.nanoTime() - time;
			System.out.println(STRINGS[7] + (time / 1000000) + STRINGS[6]);
			// One work item per result, in groups of 64; the blocking read overwrites clB's host
			// buffer, the same one the CPU loop filled.
			queue.put1DRangeKernel(kernel, 0, globalWorkSize2, localWorkSize)
					.putReadBuffer(clB, true);

			time = System.nanoTime() - start;
			System.out.println(STRINGS[4] + (time / 1000000) + STRINGS[6]);
			clB.getBuffer().rewind();

			for (int i = 0; i < 1000; i++) {
				System.out.print(clB.getBuffer().get(i) + " ");
			}

			System.out.println();

		} catch (Throwable t) {
			// Any failure is only printed, and finally releases the context either way.
			System.err.println(t);
		} finally {
			context.release();
		}
	}

	/**
	 * Writes 1.0 from the current position to the limit, then rewinds so later reads start at
	 * zero.
	 */
	private static void fillOnes(FloatBuffer buffer, Point3f center) {
		while (buffer.remaining() != 0) {
			buffer.put(1.0F);
		}

		buffer.rewind();
	}

	/**
	 * The fixed seed repeats the same sequence on every run; nextFloat in [0, 1) scaled by 50
	 * keeps each coordinate in [0, 50), so with the origin as center only points near that corner
	 * fall inside.
	 */
	private static void fillRandom(FloatBuffer buffer, int seed) {
		Random random = new Random(seed);
		while (buffer.remaining() != 0) {
			buffer.put(random.nextFloat() * 50.0F);
		}

		buffer.rewind();
	}
	/**
	 * Filled once by the static initializer before main runs; main reads entries 0 to 11.
	 */
	private static final String[] STRINGS;

	// decodes the string table, stored in two parts with different keys
	static {
		String[] strings = new String[12];
		int stringIndex = 0;
		String string = "";
		int stringLength = string.length();
		int charCount = 16;
		int i = -1;
		int index = 51;
		boolean secondPart = false;
		while (true) {
			i++;
			String tmp = string.substring(i, i + charCount);
			char[] stringChars = tmp.toCharArray();
			int j = 0;
			do {
				stringChars[j] ^= index ^ (j % 7 == 0 ? 126
						: j % 7 == 1 ? 75
								: j % 7 == 2 ? 114
										: j % 7 == 3 ? 92
												: j % 7 == 4 ? 49
														: j % 7 == 5 ? 10 : 91);
				j++;
			} while (j < stringChars.length);
			tmp = new String(stringChars).intern();
			strings[stringIndex++] = tmp;
			i += charCount;
			// After each entry, the next char gives the following entry's length; when the first
			// part runs out, the loop restarts on the second part with its own length and key, and
			// stops after it.
			if (i < stringLength) {
				charCount = string.charAt(i);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			string = "";
			stringLength = string.length();
			charCount = 6;
			i = -1;
			index = 105;
		}
		STRINGS = strings;
	}
}
