package unnamed;

import java.awt.EventQueue;

/**
 * Entry point that builds the main frame on the event dispatch thread.
 */
public class Launcher {
  /**
   * Creates a new instance of Launcher and schedules the frame setup.
   */
  public Launcher() {
    EventQueue.invokeLater(new FrameRunner(this));
  }
  
  public static void main(String[] args) {
    new Launcher();
  }
}
