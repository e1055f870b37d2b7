/*
 * Static int and weight arrays; weights are cloned on set and get, while the int array is shared
 * as given.
 */
package unnamed;

public final class DataTables {

	private static int[] checks;
	private static double[] weights = new double[0];

	private DataTables() {
	}

	public static int[] get() {
		return checks;
	}

	public static void set(int[] value) {
		checks = value;
	}

	public static double[] getWeights() {
		return weights.clone();
	}

	public static void setWeights(double[] value) {
		weights = value.clone();
	}
}
