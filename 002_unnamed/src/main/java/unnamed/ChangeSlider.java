/*
 * Puts the slider in the centre of a border-layout panel, so other components can sit on its
 * edges. Listeners added here go straight to the slider.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

/** A panel with a slider whose changes can be listened to. */
public class ChangeSlider extends JPanel {
	private final JSlider slider;

	public ChangeSlider(JSlider slider) {
		super(new BorderLayout());
		this.slider = slider;
		add(slider, BorderLayout.CENTER);
	}

	public JSlider getSlider() {
		return slider;
	}

	/**
	 * Listeners hear the slider's own change events, so the event source is the slider, not this
	 * panel.
	 */
	public void addChangeListener(ChangeListener listener) {
		slider.addChangeListener(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		slider.removeChangeListener(listener);
	}
}
