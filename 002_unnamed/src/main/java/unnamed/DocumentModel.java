package unnamed;

/** The entity that stands for a whole document of the project. */
public class DocumentModel extends Entity {

	public DocumentModel(String name) {
		super(name, null);
	}
}
