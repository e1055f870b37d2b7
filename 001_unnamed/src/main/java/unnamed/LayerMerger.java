package unnamed;

import java.io.File;
import java.util.List;
import java.util.Map;

/** Merges a layer read from an archive into the elements of a project instead of adding it as it is. */
public interface LayerMerger {
	void merge(CloudLayer layer, Element3 target, ReadSettings settings, boolean customRoots, int layerIndex, File indexCache,
			Map<String, List<ZipRef>> subIndex);
}
