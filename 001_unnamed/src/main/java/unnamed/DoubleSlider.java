/*
 * Maps a double range onto integer slider positions spaced by a fixed step.
 */
package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

public class DoubleSlider extends JSlider {

	private static final long serialVersionUID = 1L;

	private final double min;
	private final double step;

	public DoubleSlider(double min, double max, double step) {
		// The position count is the rounded span over step: min 0, max 1, step 0.1 gives positions
		// 0 to 10.
		super(0, (int) Math.round((max - min) / step), 0);
		this.min = min;
		this.step = step;
	}

	public double toDouble(int position) {
		return min + position * step;
	}

	public Function<Integer, Double> getDisplayFunction() {
		return this::toDouble;
	}

	public double getDoubleValue() {
		return toDouble(getValue());
	}

	public void setDoubleValue(double value) {
		// A value rounds to the nearest step position.
		setValue((int) Math.round((value - min) / step));
	}
}
