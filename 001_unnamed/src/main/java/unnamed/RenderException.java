package unnamed;

public class RenderException extends RuntimeException
{
	private final ExportStatus status;

	public RenderException(String message, ExportStatus status)
	{
		super(message);
		this.status = status;
	}

	public RenderException(String message, ExportStatus status, Throwable cause)
	{
		super(message, cause);
		this.status = status;
	}

	public ExportStatus getStatus()
	{
		return status;
	}
}
