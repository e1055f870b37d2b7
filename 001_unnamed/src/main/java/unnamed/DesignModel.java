package unnamed;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** The design of a session: the assembly made active there and the items put into assemblies. */
public class DesignModel {
	private final Session session;
	/**
	 * Keyed by identity, so two assemblies that are equal but distinct objects keep separate
	 * lists.
	 */
	private final Map<AssemblyModel, List<DataItem>> items = new IdentityHashMap<>();

	public DesignModel(Session session) {
		this.session = session;
	}

	/** The assembly made active in the session, or null. */
	public AssemblyModel getActiveAssembly() {
		// Anything else made active, or nothing at all, gives null.
		return session.getActive() instanceof AssemblyModel assembly ? assembly : null;
	}

	/** Takes the item out of every assembly it was put into. */
	public synchronized void removeDesign(Config3 design) {
		for (List<DataItem> list : items.values()) {
			// Takes out only the first equal entry of each list.
			list.remove(design);
		}
	}

	/**
	 * A null or unknown before appends the item at the end. Otherwise the item goes just ahead of
	 * it: [a, b] with before b gives [a, item, b].
	 */
	public synchronized void insertItem(DataItem item, AssemblyModel assembly, Object before) {
		List<DataItem> list = items.computeIfAbsent(assembly, a -> new ArrayList<>());
		int at = before == null ? -1 : list.indexOf(before);
		list.add(at < 0 ? list.size() : at, item);
	}

	public synchronized void insertAssembly(AssemblyModel child, AssemblyModel assembly, Object before) {
		assembly.addChild(child);
	}
}
