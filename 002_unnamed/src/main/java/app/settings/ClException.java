/*
 * An unchecked exception; ClKernel.run wraps the library's CLException in it, message and cause
 * included.
 */
package app.settings;

public class ClException extends RuntimeException
{
	public ClException(String message)
	{
		super(message);
	}

	public ClException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
