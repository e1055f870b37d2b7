/*
 * Gives short names for the three JOCL memory access flags and rounds work sizes to group
 * multiples.
 */
package app.settings;

import com.jogamp.opencl.CLMemory;

public final class OpenCLHelper {

	public static final CLMemory.Mem READ_ONLY = CLMemory.Mem.READ_ONLY;
	public static final CLMemory.Mem WRITE_ONLY = CLMemory.Mem.WRITE_ONLY;
	public static final CLMemory.Mem READ_WRITE = CLMemory.Mem.READ_WRITE;

	private OpenCLHelper() {
	}

	/** Rounds globalSize up to the next multiple of groupSize. */
	public static int roundUp(int groupSize, int globalSize) {
		// roundUp(64, 1000): r is 40, so 1000 + 64 - 40 gives 1024; a groupSize of 0 throws
		// ArithmeticException.
		int r = globalSize % groupSize;
		return r == 0 ? globalSize : globalSize + groupSize - r;
	}
}
