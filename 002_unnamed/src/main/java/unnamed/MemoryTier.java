package unnamed;

/** Amounts of memory below which the graphics settings are lowered. */
public enum MemoryTier
{
	VERYLOW(2f),
	LOW(4f),
	MEDIUM(8f),
	HIGH(16f);

	/**
	 * In gigabytes. The tiers run upward from 2 to 16.
	 */
	private final float memoryGb;

	MemoryTier(float memoryGb)
	{
		this.memoryGb = memoryGb;
	}

	public float getMemoryGb()
	{
		return memoryGb;
	}
}
