package unnamed;

/** Holds the model a state event is about. */
public class ModelHolder {
	/**
	 * Fixed at construction and never checked or replaced.
	 */
	private final AssemblyModel model;

	public ModelHolder(AssemblyModel model) {
		this.model = model;
	}

	public AssemblyModel getModel() {
		return model;
	}
}
