package unnamed;

public class RandomSource
{
	public static int flagValue()
	{
		return 0;
	}

	public static int getFlag()
	{
		return 1;
	}

	public static int switchValue()
	{
		return 1;
	}

	public static int modeFlag()
	{
		return 1;
	}

	public static int stateFlag()
	{
		return 0;
	}

	public static int nextSeed()
	{
		return 1;
	}

	public static int nextSeedAlt()
	{
		return 0;
	}
}
