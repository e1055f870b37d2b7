package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The model view's export button: exports the shapes through the view's panel context. */
public class ExportAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final transient StringTable owner;

	public ExportAction(StringTable owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// When the view's context has no controller, the click does nothing.
		PanelContext controller = owner.context.getController();
		if (controller != null) {
			controller.exportObjects();
		}
	}
}
