/*
 * Binds a text field to a bounded number held by the model's element. The constructor sets whether
 * the field is editable, shows the stored value, and makes Enter parse the text and write it back
 * to the element. getValue parses the text, accept formats a value into the field and store writes
 * a value to the element. Consumers added with addListener are called only through fireChange,
 * which is separate from the change listeners of the inner view.
 */
package unnamed;

import java.awt.BorderLayout;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ConfiguredField
{
	private final FieldModel model;
	private final FieldView view = new FieldView();
	private final List<Consumer<BoundedValue<?>>> listeners = new ArrayList<>();

	/**
	 * Panel around the text field. Pressing Enter notifies its change listeners, which are kept in
	 * the JComponent listener list.
	 */
	private static final class FieldView extends JPanel implements ChangeableComponent
	{
		private final JTextField field = new JTextField(8);

		FieldView()
		{
			super(new BorderLayout());
			add(field, BorderLayout.CENTER);
			field.addActionListener(e -> {
				ChangeEvent event = new ChangeEvent(this);
				for (ChangeListener listener : listenerList.getListeners(ChangeListener.class))
				{
					listener.stateChanged(event);
				}
			});
		}

		@Override
		public void addChangeListener(ChangeListener listener)
		{
			listenerList.add(ChangeListener.class, listener);
		}

		@Override
		public JComponent getComponent()
		{
			return field;
		}
	}

	public ConfiguredField(FieldModel model)
	{
		this.model = model;
		// Editable when there is no binding or the binding allows edits.
		view.field.setEditable(model.getBinding() == null || model.getBinding().isEditable());
		view.field.addActionListener(e -> store(getValue()));
		BoundedValue<?> initial = stored();
		if (initial != null)
		{
			accept(initial);
		}
	}

	private BoundedValue<?> stored()
	{
		Element2 element = model.getElement();
		Object value = element == null ? null : element.getValue(null);
		// Only a BoundedValue counts. Any other value, or a missing element, gives null.
		return value instanceof BoundedValue<?> bounded ? bounded : null;
	}

	public BoundedValue<?> getValue()
	{
		BoundedValue<?> stored = stored();
		Object unit = stored == null ? null : stored.getUnit();
		try
		{
			// NumberFormat reads the leading number in the locale's format, so "1,234.5" gives
			// 1234.5 in an English locale.
			double typed = NumberFormat.getNumberInstance().parse(view.field.getText().trim()).doubleValue();
			return new BoundedValue<>(unit, typed);
		}
		catch (ParseException e)
		{
			// Text that can't be parsed, such as an empty field, falls back to the stored value,
			// or to NaN when nothing is stored.
			return stored == null ? new BoundedValue<>(unit, Double.NaN) : stored;
		}
	}

	public void accept(BoundedValue<?> value)
	{
		if (value != null)
		{
			NumberFormat format = NumberFormat.getNumberInstance();
			// At most three decimals are shown, so 1.23456 appears as 1.235.
			format.setMaximumFractionDigits(3);
			view.field.setText(format.format(value.doubleValue()));
		}
	}

	public void store(BoundedValue<?> value)
	{
		Element2 element = model.getElement();
		if (element != null && value != null)
		{
			element.trySetValue(null, value, true);
		}
	}

	public ConfiguredField getOwner()
	{
		return this;
	}

	public void addListener(Consumer<BoundedValue<?>> listener)
	{
		listeners.add(listener);
	}

	public void fireChange(Attribute attribute, BoundedValue<?> value, boolean adjusting)
	{
		for (Consumer<BoundedValue<?>> listener : listeners)
		{
			listener.accept(value);
		}
	}

	public JComponent getView()
	{
		return view;
	}

	public JComponent getEditor()
	{
		return view;
	}

	public FieldModel getModel()
	{
		return model;
	}
}
