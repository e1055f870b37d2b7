/*
 * Swing message panel that shows a bold title, wrapped message text, a main button wired to the
 * presenter and a separate action button whose clicks are passed on with the panel as their
 * source. Its layout constraints, default texts and icon paths all come from a static string table
 * that is built once by decode and read by index. The presenter builds the main button's listener,
 * gets a refresh call whenever the title or message changes, and is told when the panel closes.
 * The item list and selected index are plain state that the panel holds for its callers.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ActionMessagePanel extends JPanel implements LoadReporter {

  private static final long serialVersionUID = -6785104035489165107L;

  /**
   * Presenter that supplies the main button's listener and receives refresh and close
   * notifications.
   */
  private Presenter2 controller;

  /**
   * Holds the current selection; -1 means nothing is selected.
   */
  private int selectedIndex = -1;

  private JLabel titleLabel;
  private JTextArea textArea;

  private static final MessageType type = MessageType.MESSAGEWITHACTION;

  private JButton actionButton;

  /**
   * Set to this instance in the constructor, so arrange returns the panel itself.
   */
  private ActionMessagePanel panel;

  private JButton button;

  /**
   * Starts with two entries from the string table; getItems hands out this same list, so changes
   * made by callers are seen here.
   */
  private List<String> items = new ArrayList<>();

  private JPanel innerPanel;

  /**
   * Filled once at class load and read by index for every constraint, label and resource path
   * below.
   */
  private static final String[] strings;

  static {
    // The two decode calls must together fill all 19 slots; the second call starts writing at the
    // count the first one returned.
    String[] decoded = new String[19];
    int count = decode("", 12, 51, decoded, 0);
    decode("", 70, 46, decoded, count);
    strings = decoded;
  }

  /**
   * Decodes a run of length-prefixed string chunks into {@code out}, starting
   * at {@code count}, and returns the new count.
   */
  private static int decode(String data, int firstLength, int key, String[] out, int count) {
    // Each chunk is XORed char by char with key ^ mask(index), where index restarts at 0 for every
    // chunk. After a chunk, the char at the next position gives the length of the following chunk,
    // and the loop moves one past that char before reading.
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
      // Stops once the read position reaches the end of data and returns the next free slot in
      // out.
      if (pos >= length) {
        return count;
      }
      chunkLength = data.charAt(pos);
    }
  }

  /** Per-position mask used by {@link #decode}. */
  private static int mask(int index) {
    // The mask repeats every 7 positions, so index 9 uses the same value as index 2.
    switch (index % 7) {
      case 0:
        return 65;
      case 1:
        return 31;
      case 2:
        return 118;
      case 3:
        return 104;
      case 4:
        return 65;
      case 5:
        return 109;
      default:
        return 58;
    }
  }

  public ActionMessagePanel(Presenter2 controller) {
    setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
    this.controller = controller;
    panel = this;
    items.add(strings[6]);
    items.add(strings[5]);
    setLayout(new MigLayout("", strings[8],
            strings[16]));
    innerPanel = new JPanel();
    innerPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    innerPanel.setOpaque(false);
    add(innerPanel, strings[12]);
    innerPanel.setLayout(new MigLayout(strings[7],
            strings[9],
            strings[1]));
    // The live flag is read before the components are built and is used again at the end of the
    // constructor.
    boolean inTestMode = SearchPanel.isLive();
    titleLabel = new JLabel(strings[18]);
    titleLabel.setFont(new Font(strings[2], Font.BOLD, 11));
    innerPanel.add(titleLabel, strings[11]);
    button = new JButton("");
    add(button, strings[3]);
    // The presenter builds the main button's listener and is given this panel to do it.
    button.addActionListener(controller.createActionListener(this));
    textArea = new JTextArea();
    // The panel has not been laid out yet, so its size is 0x0 and this sets a minimum of 150 wide
    // by 0 high.
    textArea.setMinimumSize(new Dimension(150, (int)panel.getSize().getHeight()));
    textArea.setWrapStyleWord(true);
    textArea.setLineWrap(true);
    textArea.setText(strings[0]);
    textArea.setOpaque(false);
    add(textArea, strings[14]);

    actionButton = new JButton("");
    actionButton.addActionListener( e -> {
      // no-op
    });
    actionButton.setIcon(new ImageIcon(ActionMessagePanel.class.getResource(strings[15])));
    actionButton.setSelectedIcon(new ImageIcon(ActionMessagePanel.class.getResource(strings[17])));
    add(actionButton, strings[13]);
    // When preferences are disabled, SearchPanel's test mode is set to the opposite of the live
    // flag read above.
    if (!Preferences.isEnabled()) {
      SearchPanel.setTestMode(!inTestMode);
    }
  }


  @Override
  public void setSelectedIndex(int index) {
    selectedIndex = index;
  }


  @Override
  public int getSelectedIndex() {
    // Any negative stored value is reported as -1; for example, after setSelectedIndex(-7) this
    // returns -1.
    return selectedIndex >= 0 ? selectedIndex : -1;
  }


  @Override
  public MessageType getType() {
    return type;
  }


  @Override
  public void setMessage(String message) {
    textArea.setText(message);
    refresh();
  }


  @Override
  public void setTitle(String title) {
    // The title is cut through StringUtil.truncate with a limit of 25 and then uppercased, so
    // getTitle returns the shown form and not the string passed in.
    String shortTitle = StringUtil.truncate(title, 25);
    titleLabel.setText(shortTitle.toUpperCase());
    refresh();
  }


  @Override
  public String getTitle() {
    return titleLabel.getText();
  }


  /**
   * Each call wraps the listener so that the event source becomes this panel instead of
   * actionButton; only actionButton clicks reach it, and every call adds another wrapper.
   */
  public void addActionListener(ActionListener listener) {
    ActionListener l = new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        e.setSource(ActionMessagePanel.this);
        listener.actionPerformed(e);
      }
    };
    actionButton.addActionListener(l);
  }


  @Override
  public JPanel arrange(DisplayMode mode) {

    boolean inTestMode = SearchPanel.isLive();
    // HOVER clears the button's text and icon, and when SearchPanel is live it falls through to
    // LIST, which sets a 16-pixel icon. So a live hover ends with the icon and a non-live hover
    // ends with none.
    switch (mode) {
      case HOVER:
          getButton().setText("");
          getButton().setIcon(null);
          if (!inTestMode) break;
      case LIST:
          getButton().setText("");
          getButton().setIcon(IconLoader.getIcon(strings[4]
                  , strings[10],16));
    }
    getPreferredSize();
    return panel;
  }


  @Override
  public void refresh() {
    // The text area is revalidated and repainted before the presenter refreshes, and the panel
    // repaints last.
    textArea.revalidate();
    textArea.repaint();
    controller.refresh();
    repaint();
  }


  @Override
  public AbstractButton getButton() {
    return button;
  }


  public AbstractButton getActionButton() {
    return actionButton;
  }


  public void setActionTooltip(String tooltip) {
    actionButton.setToolTipText(tooltip);
  }


  public void setActionText(String text) {
    actionButton.setText(text);
  }


  public void setActionContent(String text, Icon icon) {
    actionButton.setText(text);
    actionButton.setIcon(icon);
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
    boolean live = SearchPanel.isLive();
    // A null array throws NullPointerException; duplicates are appended as separate entries.
    for (String itemName : newItems) {
      items.add(itemName);
    }
  }


  @Override
  public void removeItem(String item) {
    // List.remove drops only the first equal entry; items that are absent are ignored.
    items.remove(item);
  }


  @Override
  public void removeItems(String[] itemsToRemove) {
    boolean testMode = SearchPanel.isTestMode();
    for (String item : itemsToRemove) {
     items.remove(item);
   }
  }


  @Override
  public void doLayout() {
    super.doLayout();
    // Stores the preferred size computed after layout, so later queries return this stored value
    // until it is changed.
    setPreferredSize(getPreferredSize());
  }


  @Override
  public void notifyClosed() {
    controller.onPanelClosed(this);
  }


  @Override
  @Nullable
  public ElementArgs getInfo() {
    // Always returns null, which the @Nullable annotation tells callers to expect.
    return null;
  }


  @Override
  public void setDetails(String title, String message) {
  }

}
