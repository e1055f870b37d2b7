/*
 * Fills a read-only table with one row per node of the assembly, giving the node's time and the
 * translation part of its transform, and shows the table in a dialog with a Close button.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jogamp.vecmath.Matrix4d;

/** Shows the placements of a schedule of the project by time. */
public class ScheduleDialog extends JDialog {
	private final DefaultTableModel model = new DefaultTableModel(new Object[] {"Time", "X", "Y", "Z"}, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	public ScheduleDialog(Project2 project, Assembly assembly) {
		// A null assembly leaves both the title and the table empty.
		setTitle(assembly != null ? assembly.getName() : "");
		if (assembly != null) {
			for (Assembly.Node node : assembly.getNodes()) {
				Matrix4d transform = node.getTransform();
				// m03, m13 and m23 form the last column of the 4x4 matrix, the translation; a node
				// placed at (2, 5, 0) gives X=2, Y=5, Z=0.
				model.addRow(new Object[] {node.getTime(), transform.m03, transform.m13, transform.m23});
			}
		}
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(event -> dispose());
		buttons.add(closeButton);
		getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}
}
