package unnamed;

import java.util.EnumMap;
import java.util.Map;

/** The limits a build works within: the largest image size kept for each image format. */
public class BuildConfig {
	private final Map<ImageFormat, Integer> maxSizes = new EnumMap<>(ImageFormat.class);

	/** The largest size of an image of the format; 0 when none is set. */
	public int getMaxSize(ImageFormat format) {
		return format == null ? 0 : maxSizes.getOrDefault(format, 0);
	}

	public void setMaxSize(ImageFormat format, int size) {
		maxSizes.put(format, size);
	}
}
