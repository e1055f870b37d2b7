/*
 * Turns a class file name such as " a/b/C.class " into the dotted class name "a.b.C".
 */
package unnamed;

public final class ClassNames {
	public static final String FISHEYE = "fisheye";

	private ClassNames() {
	}

	public static String normalize(String name) {
		String result = name.trim();
		if (result.endsWith(".class")) {
			result = result.substring(0, result.length() - ".class".length());
		}
		return result.replace('/', '.');
	}
}
