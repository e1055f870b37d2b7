package unnamed;

/** The document an environment works on: the items its windows show; it makes the models for its imports. */
public class EnvironmentDocument {
	private final ItemSource itemSource = new ItemSource();

	public ItemSource getItemSource() {
		return itemSource;
	}

	/** A new model with a project of its own; its properties are the tag, id and the flags. */
	public AssemblyModel createModel(String tag, String label, long id, PropertyMap flags) {
		AssemblyModel model = new AssemblyModel(label);
		if (flags != null) {
			// The flags go in first, so the tag and id replace any same-named flags.
			model.getProperties().putAll(flags);
		}
		model.getProperties().put("tag", tag);
		model.getProperties().put("id", id);
		// The model and its project point at each other.
		Project project = new Project();
		project.setModel(model);
		model.setElement(project);
		return model;
	}

	private final java.util.List<Element3> groups = new java.util.ArrayList<>();

	/** A new group of items of that name, for the owner of that id, with a look of its own. */
	public Element3 addGroup(String name, long ownerId) {
		// Each call adds a new group, even for a name already used.
		Element3 group = new Element3(name, null);
		group.setAppearance(new Appearance());
		groups.add(group);
		return group;
	}

	public java.util.List<Element3> getGroups() {
		// This is the live list, not a copy.
		return groups;
	}
}
