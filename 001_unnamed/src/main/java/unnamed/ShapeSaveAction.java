/*
 * Takes the selected shape from the owner's context and asks for a target with a save chooser
 * parented to that context. It then writes the shape as UTF-8 text; with no selection, or when the
 * dialog is not approved, it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** The model view's save button: writes the selected shape as text to a file the user picks. */
public class ShapeSaveAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so serializing the action skips the owner.
	 */
	private final transient StringTable owner;

	public ShapeSaveAction(StringTable owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BaseShape shape = owner.context.getSelectedObject();
		if (shape == null) {
			return;
		}
		JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog(owner.context) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		// try-with-resources closes the writer even when writeText fails; the IOException is
		// logged, not rethrown.
		try (BufferedWriter writer = Files.newBufferedWriter(chooser.getSelectedFile().toPath(), StandardCharsets.UTF_8)) {
			shape.writeText(writer);
		} catch (IOException ex) {
			Log.logger.error(Log.describe(ex));
		}
	}
}
