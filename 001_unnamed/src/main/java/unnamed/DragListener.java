package unnamed;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.function.Supplier;

class DragListener implements MouseMotionListener {

  final Window window;
  private final Supplier<Point> dragStart;

  DragListener(LauncherFrame frame) {
    this.window = frame;
    this.dragStart = () -> LauncherFrame.dragStart;
  }

  DragListener(SplashFrame frame) {
    this.window = frame;
    this.dragStart = () -> SplashFrame.dragOffset;
  }

  @Override
  public void mouseMoved(MouseEvent event) {
  }

  @Override
  public void mouseDragged(MouseEvent event) {
    Point p = event.getLocationOnScreen();
    Point start = this.dragStart.get();
    this.window.setLocation(p.x - start.x, p.y - start.y);
  }
}
