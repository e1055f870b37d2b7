package app.settings;

import com.jogamp.opencl.llb.CL;

/**
 * Names four JOCL channel-type constants and gives the byte size of an element of each.
 */
public final class ClConstants
{
	public static final int CL_CHAR = CL.CL_SIGNED_INT8;
	public static final int CL_UCHAR = CL.CL_UNSIGNED_INT8;
	public static final int CL_INT = CL.CL_SIGNED_INT32;
	public static final int CL_FLOAT = CL.CL_FLOAT;

	private ClConstants()
	{
	}

	public static int sizeOf(int type)
	{
		// The two 8-bit types take 1 byte; every other type, CL_INT and CL_FLOAT included, counts
		// as 4.
		return switch (type)
		{
			case CL.CL_SIGNED_INT8, CL.CL_UNSIGNED_INT8 -> 1;
			default -> 4;
		};
	}
}
