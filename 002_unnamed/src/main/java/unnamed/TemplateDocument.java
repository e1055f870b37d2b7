package unnamed;

/** A document whose shapes serve as the pattern for the shapes made in another. */
public class TemplateDocument
{
	private final Document3 document;

	public TemplateDocument(Document3 document)
	{
		this.document = document;
	}

	public Document3 getDocument()
	{
		return document;
	}
}
