package unnamed;

public interface CompactMenuItem extends MenuItem
{
	boolean isCompact();

	void setCompact(boolean compact);
}
