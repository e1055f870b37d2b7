package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/** The folders a scan may be exported to, for the dialog's combo box. */
public class PathComboModel extends DefaultComboBoxModel<Path> {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so it is null after deserialization.
	 */
	final transient ImageDialog owner;

	public PathComboModel(ImageDialog owner, List<Path> paths) {
		// The list is copied into an array, so later changes to the list do not change the model.
		super(new ArrayList<>(paths).toArray(new Path[0]));
		this.owner = owner;
	}
}
