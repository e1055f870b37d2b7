package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class FilterMenuPanel {

    final LayoutSizes owner;

    JPopupMenu popupMenu;
    SearchPanel panel;
    private JPanel listPanel;
    private JComboBox<String> comboBox;
    private final Set<String> suggestions;

    private static final String [] labels;

    // Decodes the combo box labels
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 41;
                        break;
                    case 1:
                        key = 42;
                        break;
                    case 2:
                        key = 78;
                        break;
                    case 3:
                        key = 36;
                        break;
                    case 4:
                        key = 82;
                        break;
                    case 5:
                        key = 25;
                        break;
                    default:
                        key = 27;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (37 ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        labels = decoded;
    }

    FilterMenuPanel(LayoutSizes owner) {
        this.owner = owner;
        this.suggestions = new TreeSet<>();
        this.panel = new SearchPanel();

        // Sizes the frame to the screen
        owner.frame.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        LayoutSizes.popupSize = owner.computePopupSize();


        this.comboBox = panel.getCombo();
        this.listPanel = panel.getListPanel();

        panel.getButton().addActionListener((e) -> {
            owner.views.clear();
            this.suggestions.clear();
            this.comboBox.setModel(new DefaultComboBoxModel<>());
            this.listPanel.removeAll();
            owner.refresh();
        });

        this.suggestions.add("");
        this.suggestions.add(labels[1]);
        String[] keys = new String[this.suggestions.size()];
        this.suggestions.toArray(keys);
        this.comboBox.removeAllItems();
        for (String key : keys) {
            this.comboBox.addItem(key);
        }

        this.comboBox.setEditable(true);
        this.comboBox.setEditor(new BasicComboBoxEditor());
        this.comboBox.addActionListener((e) -> {
            Object selectedItem = this.comboBox.getSelectedItem();
            String text = selectedItem.toString();
            owner.selectedFilter = text;
            owner.refresh();
        });
        rebuild(owner.selectedFilter);
    }

    void rebuild(String filter) {
        this.listPanel.removeAll();

        this.suggestions.clear();

        int x = owner.window.getWidth() - (int) LayoutSizes.popupSize.getWidth();
        int y = (int) -LayoutSizes.popupSize.getHeight();

        if (popupMenu == null) {
            popupMenu = new JPopupMenu();
        }
        popupMenu.add(this.panel.resizeTo(LayoutSizes.popupSize));
        popupMenu.setPopupSize(LayoutSizes.popupSize);
        popupMenu.show(owner.window, x, y);

        int size = this.panel.getScrollPane().getViewport().getWidth();
        Component glue = Box.createVerticalGlue();

        for (Map.Entry<String, ActionView> entry : owner.views.entrySet()) {
            ActionView popup = entry.getValue();
            addKeywords(popup);

            if (!("".equals(filter)) && !matchesFilter(popup)) {
                continue;
            }

            if (this.listPanel.getComponentCount() > 0) {
                this.listPanel.add(Box.createVerticalStrut(2));
            }

            Component rendered = entry.getValue().render(ButtonState.LIST);
            rendered.setMaximumSize(new Dimension(size,
                    (int) rendered.getPreferredSize().getHeight()));

            this.listPanel.add(rendered);
            this.panel.validate();
            this.listPanel.add(glue);
            rendered.repaint();
        }

        this.suggestions.add("");
        this.suggestions.add(labels[0]);
        String[] keys = new String[this.suggestions.size()];
        this.suggestions.toArray(keys);
        this.comboBox.setModel(new DefaultComboBoxModel<>(keys));
        this.comboBox.setEditable(true);

        this.panel.revalidate();
        this.panel.repaint();
        this.comboBox.setSelectedItem(owner.selectedFilter);
        this.panel.revalidate();
        this.panel.repaint();
    }

    private void addKeywords(ActionView popup) {
        for (String keyword : popup.getKeywords()) {
            this.suggestions.add(keyword);
        }
    }

    private boolean matchesFilter(ActionView popup) {
        for (String keyword : popup.getKeywords()) {
            if (keyword.equals(owner.selectedFilter)) {
                return true;
            }
        }
        return false;
    }
}
