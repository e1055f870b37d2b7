/*
 * Runs a small OpenCL kernel on a CPU device through ClKernel and ClBuffer, checking that chained
 * arguments reach the kernel in order and that a bad work size surfaces as a ClException.
 */
package app.settings;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.IntBuffer;

import org.junit.jupiter.api.Test;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLMemory.Mem;
import com.jogamp.opencl.CLPlatform;
import com.jogamp.opencl.CLProgram;

class ClKernelTest
{
	/**
	 * Multiplies each element of in by factor into out, so the arguments must be given as factor,
	 * in, out.
	 */
	private static final String SOURCE = "kernel void scale(const int factor, global const int* in, global int* out) {"
			+ " int i = get_global_id(0); out[i] = in[i] * factor; }";

	@Test
	void runsKernelWithArgumentsOnCpuDevice()
	{
		CLContext context = CLContext.create(CLPlatform.getDefault().getMaxFlopsDevice(CLDevice.Type.CPU));
		try
		{
			CLCommandQueue queue = context.getMaxFlopsDevice().createCommandQueue();
			CLProgram program = context.createProgram(SOURCE).build();
			ClBuffer<IntBuffer> in = new ClBuffer<>(context.createIntBuffer(4, Mem.READ_ONLY), ClConstants.CL_INT, 1);
			ClBuffer<IntBuffer> out = new ClBuffer<>(context.createIntBuffer(4, Mem.WRITE_ONLY), ClConstants.CL_INT, 1);
			in.putInts(new int[] {1, 2, 3, 4});
			ClKernel kernel = new ClKernel(program.createCLKernel("scale"), queue);

			// Arguments bind in the kernel's parameter order: the int 3 as factor, then in, then
			// out.
			kernel.resetArgs().argInt(3).argBuffer(in).argBuffer(out);
			// The blocking write copies the host ints to the device before the kernel runs.
			queue.putWriteBuffer(in.getClBuffer(), true);
			kernel.run(0, 4, 1);
			queue.putReadBuffer(out.getClBuffer(), true);

			int[] result = new int[4];
			// Rewinding sets the buffer position back to zero so get copies from the first
			// element.
			out.getBuffer().rewind();
			out.getBuffer().get(result);
			// Each out[i] is in[i] * 3, so {1, 2, 3, 4} becomes {3, 6, 9, 12}.
			assertArrayEquals(new int[] {3, 6, 9, 12}, result);

			// a work size the device cannot split is reported as a ClException
			assertThrows(ClException.class, () -> kernel.run(0, 3, 2));
		}
		finally
		{
			// Runs even when an assertion fails, so the OpenCL context is not left held.
			context.release();
		}
	}
}
