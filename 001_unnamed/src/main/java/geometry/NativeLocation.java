/*
 * Returns the JVM's native library search path, read from the java.library.path property.
 */
package geometry;

public final class NativeLocation {
	private NativeLocation() {
	}

	public static String path() {
		return System.getProperty("java.library.path");
	}
}
