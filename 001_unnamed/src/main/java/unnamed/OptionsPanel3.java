/*
 * Panel with a check box above two inner panels, of which only one is shown at a time: the primary
 * while the box is ticked, the secondary while it is not. A VisibilityToggle on the box handles
 * its clicks.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class OptionsPanel3 extends JPanel {

	private static final long serialVersionUID = 1L;

	final JCheckBox toggleBox = new JCheckBox();
	final JPanel primaryPanel = new JPanel();
	final JPanel secondaryPanel = new JPanel();

	public OptionsPanel3() {
		super(new BorderLayout());
		JPanel cards = new JPanel();
		cards.add(primaryPanel);
		cards.add(secondaryPanel);
		add(toggleBox, BorderLayout.NORTH);
		add(cards, BorderLayout.CENTER);
		toggleBox.addActionListener(new VisibilityToggle(this));
		// A new JCheckBox starts unticked, so the secondary panel is the one shown first.
		primaryPanel.setVisible(toggleBox.isSelected());
		secondaryPanel.setVisible(!toggleBox.isSelected());
	}
}
