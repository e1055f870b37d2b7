/*
 * Keeps extension filters in insertion order; collectFormats appends each filter to target and its
 * description to names, so both lists grow in step.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ExportNode {
	public static final RenderKind MSZ = RenderKind.MSZ;

	private final List<ExtensionFilter> formats = new ArrayList<>();

	public void addFormat(ExtensionFilter format) {
		formats.add(format);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void collectFormats(boolean all, List target, List names) {
		for (ExtensionFilter format : formats) {
			target.add(format);
			names.add(format.toString());
		}
	}
}
