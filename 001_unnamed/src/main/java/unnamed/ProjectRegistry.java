package unnamed;

import java.util.List;

public interface ProjectRegistry {
	List<Destination> getSortedEntries();
}
