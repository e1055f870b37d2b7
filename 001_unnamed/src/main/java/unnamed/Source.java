package unnamed;

/** A pair of values an export record is made from. */
public interface Source<T>
{
	String getFirstValue();

	String getSecondValue();
}
