package unnamed;

/** How a rendering ended, or the step it failed in. */
public enum RenderStatus
{
	/**
	 * What RenderResult uses when it is given a null status.
	 */
	UNKNOWN,
	SUCCESS,
	SKIPPED,
	ABORT,
	UNPREPARED,
	PROJECTION,
	MASK,
	COMPILE_FAILED,
	CREATE_BUFFERS,
	DL_BUFFERS,
	OCL_KERNEL_ERROR,
	EXCEPTION
}
