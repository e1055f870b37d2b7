package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class DragListener implements MouseMotionListener {

  final LauncherFrame window;

  DragListener(LauncherFrame frame) {
    this.window = frame;
  }

  @Override
  public void mouseMoved(MouseEvent event) {
  }

  @Override
  public void mouseDragged(MouseEvent event) {
    Point p = event.getLocationOnScreen();
    this.window.setLocation(p.x - LauncherFrame.dragStart.x, p.y - LauncherFrame.dragStart.y);
  }
}
