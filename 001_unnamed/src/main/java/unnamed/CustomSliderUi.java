/*
 * Basic Swing slider UI that can put text labels on the slider: setLabelFormatter turns each
 * labelled value into a JLabel through the given function, installs that table and switches label
 * painting on.
 */
package unnamed;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

public class CustomSliderUi extends BasicSliderUI
{
	public CustomSliderUi(JSlider slider)
	{
		super(slider);
	}

	public void setLabelFormatter(Function<Integer, String> formatter)
	{
		if (formatter == null)
		{
			return;
		}
		Dictionary<Integer, JComponent> labels = new Hashtable<>();
		// Without major tick spacing the step spans the whole range, so 0..100 labels only 0 and
		// 100.
		int step = slider.getMajorTickSpacing() > 0 ? slider.getMajorTickSpacing() : Math.max(1, slider.getMaximum() - slider.getMinimum());
		for (int value = slider.getMinimum(); value <= slider.getMaximum(); value += step)
		{
			labels.put(value, new JLabel(formatter.apply(value)));
		}
		slider.setLabelTable(labels);
		slider.setPaintLabels(true);
	}
}
