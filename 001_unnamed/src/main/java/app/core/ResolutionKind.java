/*
 * Fixed output widths with labels, each twice as wide as it is high.
 */
package app.core;

public enum ResolutionKind {
	_2K(2048, "2K"),
	_4K(4096, "4K"),
	_8K(8192, "8K"),
	_16K(16384, "16K");

	private final int width;
	private final String label;

	ResolutionKind(int width, String label) {
		this.width = width;
		this.label = label;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		// Height is half the width, e.g. _4K is 4096x2048.
		return width / 2;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Labels come out in declaration order: 2K, 4K, 8K, 16K.
	 */
	public static String[] labels() {
		ResolutionKind[] values = values();
		String[] labels = new String[values.length];
		for (int i = 0; i < values.length; i++)
			labels[i] = values[i].label;
		return labels;
	}
}
