/*
 * Moves the owner's node to a time taken from the slider: the slider value counts whole seconds
 * added to a fixed millisecond offset.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TimeSliderListener implements ChangeListener {
   final TransformEditorFrame owner;

   private final long offsetMillis;

   TimeSliderListener(TransformEditorFrame o, long x) {
      owner = o;
      offsetMillis = x;
   }

   @Override
   public void stateChanged(ChangeEvent event) {
      JSlider slider = (JSlider) event.getSource();
      int value = slider.getValue();
      // Example: an offset of 5000 ms with the slider at 3 asks for time 8000 ms.
      owner.node.updateAt(0L, offsetMillis + (value * 1000), null, false);
   }
}
