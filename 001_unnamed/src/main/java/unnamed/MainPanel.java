/*
 * Builds a panel with a scrolling grid of item rows and a "+" button below it that adds rows
 * through AddPanelAction.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MainPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	final Launcher launcher;
	final JPanel itemsPanel;

	public MainPanel(Launcher launcher) {
		super(new BorderLayout());
		this.launcher = launcher;
		itemsPanel = new JPanel(new GridBagLayout());
		JPanel holder = new JPanel(new BorderLayout());
		// Putting the grid at NORTH of a BorderLayout holder keeps the rows at their preferred
		// height at the top instead of stretching them over the viewport.
		holder.add(itemsPanel, BorderLayout.NORTH);
		add(new JScrollPane(holder), BorderLayout.CENTER);
		JButton addButton = new JButton("+");
		addButton.addActionListener(new AddPanelAction(this));
		JPanel buttons = new JPanel();
		buttons.add(addButton);
		add(buttons, BorderLayout.SOUTH);
	}
}
