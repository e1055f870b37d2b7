package unnamed;

import java.util.List;

/** Gathers candidates up to a limit. */
public final class CandidateCollector {
	private CandidateCollector() {
	}

	/** Adds the candidate while the list holds fewer than {@code limit}; false when it was full. */
	public static <T> boolean addLimited(List<T> list, T candidate, int limit) {
		// A limit of zero or less never adds and returns false instead.
		if (list.size() >= limit) {
			return false;
		}
		list.add(candidate);
		return true;
	}
}
