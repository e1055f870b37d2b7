package unnamed;

/** Something with a text for logs and keys. */
public interface TextRepresentable
{
	String text();
}
