package unnamed;

import java.util.Locale;

public class Codec {
	private final String extension;

	public Codec(String extension) {
		this.extension = extension;
	}

	public String getExtension() {
		return extension;
	}

	public String toFileName(String name, boolean replaceExtension) {
		String base = name;
		String suffix = extension.startsWith(".") ? extension : "." + extension;
		if (replaceExtension) {
			int dot = base.lastIndexOf('.');
			if (dot > 0) {
				base = base.substring(0, dot);
			}
		}
		return base.toLowerCase(Locale.ROOT).endsWith(suffix.toLowerCase(Locale.ROOT)) ? base : base + suffix;
	}
}
