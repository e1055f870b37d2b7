/*
 * A panel holding a 1–100 JSlider drawn by CustomSliderUi, followed by an empty text field, in
 * JPanel's default flow layout.
 */
package unnamed;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

public class SliderPanel extends JPanel {
	   private JSlider slider = new JSlider(1, 100);
	   private JTextField textField;
	   public SliderPanel(){
	      slider.setUI(new CustomSliderUi(slider));
	      add(slider);
	      textField = new JTextField();
	      add(textField);
	   }
}
