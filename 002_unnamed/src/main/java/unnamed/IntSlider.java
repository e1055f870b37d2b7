/*
 * A JSlider sits between a text label on the left and a value label on the right. With names, the
 * range is the names' indices and each tick shows its name. Every slider change refreshes the
 * value label. Listeners added through addActionListener hear only settled values.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.EventListenerList;

/** A labelled slider for whole numbers, or for the steps of a list of names. */
public class IntSlider extends JPanel
{
	private final JSlider slider;
	private final JLabel valueLabel = new JLabel();
	private final String[] names;
	private final EventListenerList actionListeners = new EventListenerList();

	public IntSlider(String label, int min, int max, int value)
	{
		this(label, null, min, max, value);
	}

	public IntSlider(String label, String[] names, int selected)
	{
		// Names map to indices 0 through length - 1, so selected is an index into names.
		this(label, names, 0, names.length - 1, selected);
	}

	private IntSlider(String label, String[] names, int min, int max, int value)
	{
		super(new BorderLayout(5, 0));
		this.names = names;
		// The start value is clamped into the range, because JSlider's model rejects an
		// out-of-range value: IntSlider("Size", 0, 10, 15) starts at 10.
		slider = new JSlider(min, max, Math.max(min, Math.min(max, value)));
		if (names != null)
		{
			Hashtable<Integer, JLabel> labels = new Hashtable<>();
			// Tick labels are keyed by index, matching the range built from names.
			for (int i = 0; i < names.length; i++)
				labels.put(i, new JLabel(names[i]));
			slider.setLabelTable(labels);
			slider.setPaintLabels(true);
			slider.setSnapToTicks(true);
		}
		add(new JLabel(label), BorderLayout.WEST);
		add(slider, BorderLayout.CENTER);
		add(valueLabel, BorderLayout.EAST);
		updateLabel();
		slider.addChangeListener(e -> {
			updateLabel();
			// Only a settled value fires, so a drag from 2 to 7 updates the label at every step
			// but notifies listeners once, with 7.
			if (!slider.getValueIsAdjusting())
				fireAction();
		});
	}

	private void updateLabel()
	{
		int value = slider.getValue();
		// Shows the number when the value lies outside names, which can happen once setMinimum or
		// setMaximum have changed the range.
		valueLabel.setText(names != null && value >= 0 && value < names.length ? names[value] : Integer.toString(value));
	}

	private void fireAction()
	{
		// The action command carries the value as text, for example "7".
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, Integer.toString(getValue()));
		for (ActionListener l : actionListeners.getListeners(ActionListener.class))
			l.actionPerformed(event);
	}

	public void addActionListener(ActionListener listener)
	{
		actionListeners.add(ActionListener.class, listener);
	}

	public void removeActionListener(ActionListener listener)
	{
		actionListeners.remove(ActionListener.class, listener);
	}

	public int getValue()
	{
		return slider.getValue();
	}

	public void setValue(int value)
	{
		// JSlider clamps the value into the range. A real change runs the change listener, which
		// updates the label and fires, since the change is not an adjustment.
		slider.setValue(value);
	}

	public void setMinimum(int min)
	{
		// A value pushed inside the new range also reaches the change listener and fires the
		// listeners; the explicit call refreshes the label in every case.
		slider.setMinimum(min);
		updateLabel();
	}

	public void setMaximum(int max)
	{
		slider.setMaximum(max);
		updateLabel();
	}
}
