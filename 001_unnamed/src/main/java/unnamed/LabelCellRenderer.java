/*
 * Renders each MediaItem2 in a Swing list as a new JLabel showing its label text, and outlines the
 * selected row.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class LabelCellRenderer implements ListCellRenderer<MediaItem2>
{
	@Override
	public Component getListCellRendererComponent(JList<? extends MediaItem2> list, MediaItem2 value, int index, boolean isSelected, boolean cellHasFocus)
	 {
		// A new label is built on every call, so nothing carries over between rows.
		JLabel l = new JLabel(value.getLabel());
		if (isSelected)
		{
			l.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
		}
		return l;
	}
}
