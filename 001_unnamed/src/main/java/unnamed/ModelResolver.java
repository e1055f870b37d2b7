package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Finds the project of a part of an assembly by the part's name, making one when no part has it. */
public class ModelResolver {
	private final AssemblyModel model;

	public ModelResolver(AssemblyModel model) {
		this.model = model;
	}

	/**
	 * The project of the first of the parts from..to (in the order they are visited) that has the name and passes
	 * the filter (null for all); when none does, the sub-project of that name below the top project, made if needed.
	 */
	public Project resolve(String name, int from, int to, Predicate<AssemblyModel> filter) {
		List<AssemblyModel> parts = new ArrayList<>();
		model.visit(parts::add);
		// The range is clamped to the visited parts: from is inclusive and to is exclusive. An
		// empty or inverted range goes straight to the fallback.
		for (int i = Math.max(0, from); i < Math.min(to, parts.size()); i++) {
			AssemblyModel part = parts.get(i);
			// Parts without a project are passed over even when the name matches.
			if (name.equals(part.getName()) && (filter == null || filter.test(part)) && part.getProject() != null) {
				return part.getProject();
			}
		}
		Project root = model.getRoot();
		// Null when the model has no root project.
		return root == null ? null : root.findOrCreate(new String[] { name }, true, false, true, true);
	}
}
