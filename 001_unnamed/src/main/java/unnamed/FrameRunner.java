package unnamed;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

class FrameRunner implements Runnable {
  /**
   * The launcher that created this runner.
   */
  final Launcher launcher;
  
  /**
   * Creates a new instance of FrameRunner
   */
  FrameRunner(Launcher launcher) { this.launcher = launcher; }
  
  /**
   * Sets the system look and feel and shows the main frame.
   */
  @Override
  public void run() {
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch(Exception exc) {
      Log.logger.debug(Log.formatException(exc));
    }
    JFrame frame = new JFrame(title);
    frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    frame.getContentPane().add(new MainPanel(launcher));
    frame.setSize(500, 300);
    frame.setMinimumSize(frame.getSize());
    frame.pack();
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
  }
  
  private static final String title;

  static {
    char[] sa = "".toCharArray();
    int mask = 0;
    // each character is XOR-ed with 48 and a key cycling over seven values
    do {
      int bss;
      switch (mask % 7) {
        case 0:
          bss = 88;
          break;
        case 1:
          bss = 31;
          break;
        case 2:
          bss = 83;
          break;
        case 3:
          bss = 39;
          break;
        case 4:
          bss = 38;
          break;
        case 5:
          bss = 33;
          break;
        default:
          bss = 97;
          break;
      }
      sa[mask] = (char) (sa[mask] ^ (48 ^ bss));
      mask++;
    } while (mask < sa.length);
    title = new String(sa).intern();
  }
}
