package unnamed;

/** The result of looking an item up: where it was found and what it stands for. */
public class ItemLookup implements Exportable {
	private final String path;
	private final Object target;
	private final Object editor;

	public ItemLookup(String path, Object target, Object editor) {
		this.path = path;
		this.target = target;
		this.editor = editor;
	}

	public String getPath() {
		return path;
	}

	public Object getTarget() {
		return target;
	}

	@SuppressWarnings("unchecked")
	public <T> T getEditor() {
		return (T) editor;
	}
}
