/*
 * OpenCL memory flag shortcuts and global work size rounding.
 */
package bench;

import com.jogamp.opencl.CLMemory.Mem;

final class WorkGuard
{
	static final Mem READ_ONLY = Mem.READ_ONLY;
	static final Mem WRITE_ONLY = Mem.WRITE_ONLY;

	private WorkGuard()
	{
	}

	/**
	 * Example: group 64, size 100 gives 128; group 0 throws.
	 */
	static int roundUp(int groupSize, int globalSize)
	{
		int r = globalSize % groupSize;
		return r == 0 ? globalSize : globalSize + groupSize - r;
	}
}
