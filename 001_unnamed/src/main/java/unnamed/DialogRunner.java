/*
 * Sets the system look and feel, then shows a packed, screen-centered dialog whose BorderLayout
 * content pane holds an OptionsPanel3 at layoutPosition. Any exception during setup is printed,
 * not rethrown.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.UIManager;

class DialogRunner implements Runnable {
  private static final String layoutPosition;
  
  @Override
  public void run() {
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      JDialog optionsAlertDialog = new JDialog();
      Container container = optionsAlertDialog.getContentPane();
      container.setLayout(new BorderLayout());
      // layoutPosition is the BorderLayout constraint string built by the static block below.
      container.add(new OptionsPanel3(), layoutPosition);
      // The close listener receives this runner, and the dialog is disposed rather than hidden
      // when closed.
      optionsAlertDialog.addWindowListener(new DialogCloseListener(this));
      optionsAlertDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      optionsAlertDialog.pack();
      optionsAlertDialog.setLocationRelativeTo(null);
      optionsAlertDialog.setVisible(true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  static {
    char[] p = "".toCharArray();
    int tw = 0;
    // each character is XOR-ed with 113 and a key cycling over seven values
    do {
      int m;
      switch (tw % 7) {
        case 0:
          m = 46;
          break;
        case 1:
          m = 127;
          break;
        case 2:
          m = 12;
          break;
        case 3:
          m = 120;
          break;
        case 4:
          m = 120;
          break;
        case 5:
          m = 35;
          break;
        default:
          m = 4;
          break;
      }
      p[tw] = (char) (p[tw] ^ (113 ^ m));
      tw++;
    } while (tw < p.length);
    layoutPosition = new String(p).intern();
  }
}
