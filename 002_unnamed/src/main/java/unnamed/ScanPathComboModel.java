package unnamed;

import java.nio.file.Path;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/** The paths of the scans an imported image can be attached to, for the import dialog's combo box. */
public class ScanPathComboModel extends DefaultComboBoxModel<Path> {
	private static final long serialVersionUID = 1L;

	public ScanPathComboModel(ImageImportDialog dialog, List<Path> paths) {
		// The paths go into an array, so later changes to the list do not reach the combo box. The
		// dialog is not kept.
		super(paths.toArray(new Path[0]));
	}
}
