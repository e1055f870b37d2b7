/*
 * Moves a window with the mouse: on each drag it places the window so the press offset recorded by
 * DragStartListener for that window stays under the cursor.
 */
package unnamed;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class DragListener implements MouseMotionListener {

  final Window window;

  DragListener(Window frame) {
    this.window = frame;
  }

  @Override
  public void mouseMoved(MouseEvent event) {
  }

  @Override
  public void mouseDragged(MouseEvent event) {
    Point p = event.getLocationOnScreen();
    Point start = DragStartListener.startOf(this.window);
    this.window.setLocation(p.x - start.x, p.y - start.y);
  }
}
