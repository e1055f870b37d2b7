package unnamed;

public class BlendMode {
	public static final byte DEFAULT = 0;
	public static final byte PRIMARY = 1;
	public static final byte SECONDARY = 2;
	public static final byte TERTIARY = 3;
}
