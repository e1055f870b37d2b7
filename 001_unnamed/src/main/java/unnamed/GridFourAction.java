package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** The tool bar toggle that shows or hides the hidden parts in the model view. */
public class GridFourAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final transient StringTable owner;

	public GridFourAction(StringTable owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean selected = e.getSource() instanceof AbstractButton && ((AbstractButton) e.getSource()).isSelected();
		owner.context.setShowHidden(selected);
		owner.context.refreshScene(true);
	}
}
