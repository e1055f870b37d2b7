/*
 * Lists processing states, each with a fixed int code equal to its declaration position, from 0
 * for UNDEFINED to 8.
 */
package unnamed;

public enum Status
{
	UNDEFINED(0),
	READY(1),
	PENDING(2),
	ONGOING(3),
	DONE_SUCCESS(4),
	DONE_FAIL(5),
	ABORT(6),
	DUPLICATENAME(7),
	DUPLICATEPOSITION(8);

	private final int code;

	Status(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
