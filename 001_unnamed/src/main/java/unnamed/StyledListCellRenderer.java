/*
 * Renders list cells by taking the label that a DefaultListCellRenderer produces and overriding
 * its font, foreground, icon and text. These come from an Object[] value laid out as {Font, Color,
 * Icon, String}. Any other value gives an empty label in the list's own font and foreground.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class StyledListCellRenderer implements ListCellRenderer {
    final FileRemoverPanel owner;
    protected DefaultListCellRenderer delegate;

    StyledListCellRenderer(final FileRemoverPanel owner) {
        this.owner = owner;
        this.delegate = new DefaultListCellRenderer();
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Color fg = null;
        String text = null;
        Icon icon = null;
        Font font = null;
        JLabel label = (JLabel) this.delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof Object[]) {
            Object[] injected = (Object[]) value;
            // A shorter array throws an index exception, and elements in a different order throw
            // ClassCastException.
            font = (Font) injected[0];
            fg = (Color) injected[1];
            icon = (Icon) injected[2];
            text = (String) injected[3];
            // {Font, Color, Icon, String};
        } else {
            font = list.getFont();
            fg = list.getForeground();
            text = "";
        }

        // Selected cells keep the selection foreground the delegate already applied.
        if (!isSelected) {
            label.setForeground(fg);
        }
        // A null icon leaves whatever icon the delegate set.
        if (icon != null) {
            label.setIcon(icon);
        }
        label.setText(text);
        label.setFont(font);
        return label;
    }
}
