/*
 * Swing message panel that builds its title box, presenter-wired button and wrapped text area
 * inside a separate JPanel and hands that panel out from arrange. Like the action variant, it
 * fills a static string table once through decode and reads constraints, default text and icon
 * names by index. Changes to the title or message push a refresh to the presenter, and closing is
 * reported to it too. Items and the selected index are kept as plain state for callers.
 */
package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ListMessagePanel extends JPanel implements LoadReporter {

  private static final long serialVersionUID = 2703316629242484504L;

  private List<String> items = new ArrayList<>();

  private int selectedIndex = -1;

  private static final MessageType type = MessageType.MESSAGE;

  /**
   * Holds all of the visible content; arrange returns this panel, so callers must display it
   * rather than the ListMessagePanel itself.
   */
  private JPanel panel;
  private JTextArea textArea;
  private Presenter2 controller;
  private JLabel titleLabel;
  private JButton button;
  private JPanel innerPanel;

  private static final String[] strings;

  static {
    // The two decode calls must fill all 14 slots between them, with the second continuing from
    // the count the first returned.
    String[] decoded = new String[14];
    int count = decode("", 6, 4, decoded, 0);
    decode("", 7, 49, decoded, count);
    strings = decoded;
  }

  /**
   * Decodes a run of length-prefixed string chunks into {@code out}, starting
   * at {@code count}, and returns the new count.
   */
  private static int decode(String data, int firstLength, int key, String[] out, int count) {
    // Same chunk walk as in the action panel: each chunk is XORed with key ^ mask(index), and the
    // char after a chunk gives the next chunk's length.
    int length = data.length();
    int chunkLength = firstLength;
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
        index++;
      } while (index < chars.length);
      out[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos >= length) {
        return count;
      }
      chunkLength = data.charAt(pos);
    }
  }

  /** Per-position mask used by {@link #decode}. */
  private static int mask(int index) {
    // Uses its own seven mask values, repeating every 7 positions.
    switch (index % 7) {
      case 0:
        return 98;
      case 1:
        return 49;
      case 2:
        return 22;
      case 3:
        return 89;
      case 4:
        return 82;
      case 5:
        return 62;
      default:
        return 9;
    }
  }


  /**
   * Places the title box and button in innerPanel and the text area in panel, then validates
   * panel. None of these components are added to this object.
   */
  public ListMessagePanel(Presenter2 controller) {
    titleLabel = new JLabel(strings[12]);
    this.controller = controller;
    this.items.add(strings[3]);
    panel = new JPanel();
    panel.setLayout(new MigLayout("",
                                  strings[0], strings[6]));
    innerPanel = new JPanel();
    panel.add(innerPanel, strings[13]);
    innerPanel.setLayout(new MigLayout("", strings[11],
            strings[8]));
    // Glue placed after the label in the horizontal box takes up the extra width, so the title
    // stays at the left edge.
    Component component = Box.createHorizontalGlue();
    Box box = Box.createHorizontalBox();
    innerPanel.add(box, strings[4]);
    box.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    box.add(titleLabel);
    box.add(component);
    button = new JButton("");
    innerPanel.add(button, strings[1]);
    button.addActionListener(controller.createActionListener(this));
    textArea = new JTextArea();
    textArea.setWrapStyleWord(true);
    panel.add(textArea, strings[5]);
    textArea.setLineWrap(true);
    textArea.setText(strings[9]);
    textArea.setOpaque(false);
    panel.validate();
  }


  @Override
  public void setSelectedIndex(int index) {
    selectedIndex = index;
  }


  @Override
  public int getSelectedIndex() {
    return selectedIndex >= 0 ? selectedIndex : -1;
  }


  @Override
  public MessageType getType() {
    return type;
  }


  @Override
  public void setMessage(String message) {
    // Caps the text area at Layouts.maxSize before the new text is set.
    textArea.setMaximumSize(Layouts.maxSize);
    textArea.setText(message);
    refresh();
  }


  @Override
  public void setTitle(String title) {
    // Titles longer than 40 characters keep their first 40 and get the strings[2] suffix; a
    // 52-character title becomes 40 characters plus that suffix, and a title of exactly 40 is left
    // unchanged. A null title throws NullPointerException.
    if (title.length() > 40) title = title.substring(0, 40) + strings[2];
    titleLabel.setText(title);
    refresh();
  }


  @Override
  public String getTitle() {
    return textArea.getText();
  }


  @Override
  public JPanel arrange(DisplayMode mode) {

    boolean live = SearchPanel.isLive();
    // HOVER clears the text and icon and falls through to LIST only when SearchPanel is live; LIST
    // sets a 16-pixel icon.
    switch (mode) {
      case HOVER:
          getButton().setText("");
          getButton().setIcon(null);
          if (!live) break;
      case LIST:
          getButton().setText("");
          getButton().setIcon(IconLoader.getIcon(strings[7],
                  strings[10], 16));
    }
    // The border and left alignment are applied again on every call, to panel rather than to this
    // object.
    this.panel.setBorder(new CompoundBorder(BorderFactory.createBevelBorder(
                         BevelBorder.RAISED),
                         BorderFactory.createEmptyBorder(1, 5, 0, 5)));
    this.panel.setAlignmentX(0);
    getPreferredSize();
    return this.panel;
  }


  @Override
  public void refresh() {
    // Only delegates to the presenter, with no local revalidate or repaint.
    controller.refresh();
  }


  @Override
  public AbstractButton getButton() {
    return button;
  }


  @Override
  public List<String> getItems() {
    return items;
  }


  @Override
  public void addItem(String item) {
    items.add(item);
  }


  @Override
  public void addItems(String[] newItems) {
    boolean testMode = SearchPanel.isTestMode();
    for (String item : newItems) {
     items.add(item);
   }
  }


  @Override
  public void removeItem(String item) {
    items.remove(item);
  }


  @Override
  public void removeItems(String[] itemsToRemove) {
    boolean testMode = SearchPanel.isTestMode();
    for (String item : itemsToRemove) {
     // Each name removes only its first equal entry, so duplicates of it stay in the list.
     items.remove(item);
   }
  }


  @Override
  public void notifyClosed() {
    controller.onPanelClosed(this);
  }


  @Override
  public ElementArgs getInfo() {
    return null;
  }


  @Override
  public void setDetails(String title, String message) {
  }

}
