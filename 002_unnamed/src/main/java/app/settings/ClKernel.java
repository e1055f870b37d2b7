package app.settings;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLException;
import com.jogamp.opencl.CLKernel;

/**
 * Arguments are set either in order (arg, put and the one-parameter set methods) or by index
 * (setArg with an index). resetArgs returns to the first ordered slot.
 */
public class ClKernel
{
	private final CLKernel kernel;
	private final CLCommandQueue queue;

	public ClKernel(CLKernel kernel, CLCommandQueue queue)
	{
		this.kernel = kernel;
		this.queue = queue;
	}

	public CLKernel getKernel()
	{
		return kernel;
	}

	public String getName()
	{
		return kernel.name;
	}

	public ClKernel resetArgs()
	{
		kernel.rewind();
		return this;
	}

	public ClKernel argInt(int value)
	{
		kernel.putArg(value);
		return this;
	}

	public ClKernel argFloat(float value)
	{
		kernel.putArg(value);
		return this;
	}

	public ClKernel argBuffer(ClBuffer<?> buffer)
	{
		kernel.putArg(buffer.getClBuffer());
		return this;
	}

	public ClKernel setIntArg(int index, int value)
	{
		kernel.setArg(index, value);
		return this;
	}

	public ClKernel setBufferArg(int index, ClBuffer<?> buffer)
	{
		kernel.setArg(index, buffer.getClBuffer());
		return this;
	}

	public ClKernel argLocal(int bytes)
	{
		// Reserves local memory of the given size in bytes for the next argument; no host data is
		// sent.
		kernel.putNullArg(bytes);
		return this;
	}

	public void run(int offset, int globalSize, int localSize)
	{
		try
		{
			// Only enqueues the kernel, which may still be running after this returns. Use enqueue
			// with blocking set to wait for it.
			queue.put1DRangeKernel(kernel, offset, globalSize, localSize);
		}
		catch (CLException e)
		{
			// The kernel name is added so that failures from different kernels can be told apart.
			throw new ClException(getName() + ": " + e.getMessage(), e);
		}
	}

	public void release()
	{
		if (!kernel.isReleased())
			kernel.release();
	}

	public ClKernel rewind()
	{
		return resetArgs();
	}

	public ClKernel putInt(int value)
	{
		return argInt(value);
	}

	/** Runs the kernel over the global size in groups of the local size. */
	public void setArg(int offset, int globalSize, int localSize)
	{
		run(offset, globalSize, localSize);
	}

	public ClKernel reset()
	{
		return resetArgs();
	}

	public ClKernel setArg(int index, int value)
	{
		return setIntArg(index, value);
	}

	public ClKernel setArg(int index, float value)
	{
		kernel.setArg(index, value);
		return this;
	}

	public ClKernel setArg(int index, ClBuffer<?> buffer)
	{
		return setBufferArg(index, buffer);
	}

	/** The largest work group the kernel can run with on the queue's device. */
	public int getMaxWorkGroupSize()
	{
		// Narrowed from long to int.
		return (int) kernel.getWorkGroupSize(queue.getDevice());
	}

	public void enqueueRange(int offset, int globalSize, int localSize)
	{
		run(offset, globalSize, localSize);
	}

	/** Starts setting the arguments from the first one again. */
	public ClKernel beginArgs()
	{
		return resetArgs();
	}

	public ClKernel clearArgs()
	{
		return resetArgs();
	}

	/** Sets the next argument to the buffer. */
	public ClKernel setArg(ClBuffer<?> buffer)
	{
		return argBuffer(buffer);
	}

	/** Sets the next argument to the number. */
	public ClKernel setInt(int value)
	{
		return argInt(value);
	}

	/** Sets the next argument to the floating-point number. */
	public ClKernel setFloat(float value)
	{
		return argFloat(value);
	}

	public void launch(int offset, int globalSize, int localSize)
	{
		run(offset, globalSize, localSize);
	}

	/** Runs the kernel; with {@code blocking} waits until the device has finished it. */
	public void enqueue(int offset, int globalSize, int localSize, boolean blocking)
	{
		run(offset, globalSize, localSize);
		if (blocking)
		{
			queue.finish();
		}
	}
}
