/*
 * An unchecked exception for model errors, with or without a message.
 */
package unnamed;

public class ModelException extends RuntimeException
{
	public ModelException()
	{
	}

	public ModelException(String message)
	{
		super(message);
	}
}
