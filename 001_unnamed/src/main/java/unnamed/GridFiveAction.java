package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** The tool bar toggle that shows or hides the bounds in the model view. */
public class GridFiveAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final transient StringTable owner;

	public GridFiveAction(StringTable owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean selected = e.getSource() instanceof AbstractButton && ((AbstractButton) e.getSource()).isSelected();
		owner.context.setShowBounds(selected);
		owner.context.refreshScene(true);
	}
}
