/*
 * Reports the JVM's os.name and os.arch properties as a two-element array of tags.
 */
package platform;

public final class Platform3 {
	private Platform3() {
	}

	public static String[] getTags() {
		return new String[] { System.getProperty("os.name"), System.getProperty("os.arch") };
	}
}
