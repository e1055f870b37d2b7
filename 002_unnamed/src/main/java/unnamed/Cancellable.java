package unnamed;

import java.util.Comparator;
import java.util.List;
import javafx.stage.FileChooser.ExtensionFilter;

public interface Cancellable {
	static void sort(List<ExtensionFilter> filters) {
		filters.sort(Comparator.comparing(ExtensionFilter::getDescription, String.CASE_INSENSITIVE_ORDER));
	}
}
