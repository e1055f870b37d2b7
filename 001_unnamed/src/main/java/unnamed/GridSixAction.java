package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** The tool bar toggle that highlights the selected object in the model view. */
public class GridSixAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final transient StringTable owner;

	public GridSixAction(StringTable owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean selected = e.getSource() instanceof AbstractButton && ((AbstractButton) e.getSource()).isSelected();
		owner.context.setHighlighted(selected);
	}
}
