package unnamed;

import java.awt.FlowLayout;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

public class ToggleField extends JPanel
{
	protected final Messages title;
	protected final FormHost host;
	protected EditMode2 mode;
	protected final JPanel container;
	protected int columnCount = 3;
	protected LayoutBuilder layoutBuilder;
	protected JPanel buttonPanel;

	/**
	 * The x, y and z fields, in that order.
	 */
	private final JTextField[] fields = new JTextField[3];
	private final List<Consumer<Point3d>> listeners = new ArrayList<>();
	private final Point3d value = new Point3d();
	private Tuple3d source;
	/** The direction the field shows, as last set through {@link #transform}. */
	protected final Vector3d direction = new Vector3d();

	public ToggleField(Messages title, boolean showTitle, FormHost host, EditMode2 mode, JPanel container)
	{
		this.title = title;
		this.host = host;
		// A null mode means fully editable.
		this.mode = mode == null ? EditMode2.ENABLED : mode;
		this.container = container;
		// The layout is set before any field is added.
		rebuildLayout();
		if (showTitle && title != null)
		{
			setBorder(BorderFactory.createTitledBorder(title.toString()));
		}
		for (int i = 0; i < fields.length; i++)
		{
			JTextField field = new JTextField(8);
			// Enter in any one field reads all three back.
			field.addActionListener(e -> readFields());
			fields[i] = field;
			add(field);
		}
		// Buttons come after the fields, so they sit to their right. The fields are written last,
		// once they exist.
		initButtons();
		updateButtonStates();
		writeFields();
	}

	protected void rebuildLayout()
	{
		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
	}

	protected void initButtons()
	{
		if (container != null)
		{
			// A shared container holds the buttons and is not added to this panel.
			buttonPanel = container;
		}
		else
		{
			buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			add(buttonPanel);
		}
	}

	public void updateButtonStates()
	{
		boolean editable = mode == EditMode2.ENABLED;
		for (JTextField field : fields)
		{
			field.setEditable(editable);
		}
		// Only HIDDEN hides the panel; any other mode but ENABLED shows read-only fields.
		setVisible(mode != EditMode2.HIDDEN);
	}

	public boolean hasHandler()
	{
		return false;
	}

	public void activate()
	{
	}

	protected synchronized void deactivate(boolean cancel)
	{
	}

	protected boolean mousePressed(SceneNode node)
	{
		return false;
	}

	protected boolean mouseDragged(SceneNode node)
	{
		return false;
	}

	public Point3d getValue()
	{
		// A copy, so callers cannot change the held value.
		return new Point3d(value);
	}

	public void setValue(Point3d point)
	{
		// Null is ignored, and no listener hears of it.
		if (point == null)
		{
			return;
		}
		value.set(point);
		writeFields();
		for (Consumer<Point3d> listener : listeners)
		{
			// Each listener gets its own copy.
			listener.accept(getValue());
		}
	}

	public Tuple3d getSource()
	{
		return source;
	}

	public void setSource(Tuple3d source)
	{
		this.source = source;
		// A null source is stored but leaves the value as it is.
		if (source != null)
		{
			setValue(new Point3d(source));
		}
	}

	public void addListener(Consumer<Point3d> listener)
	{
		listeners.add(listener);
	}

	private void writeFields()
	{
		// Locale-formatted with at most three decimals; for example 1.23456 shows as 1.235.
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(3);
		fields[0].setText(format.format(value.x));
		fields[1].setText(format.format(value.y));
		fields[2].setText(format.format(value.z));
	}

	private void readFields()
	{
		// The parse reads the leading number, so "1.5abc" gives 1.5. Any failure rewrites the
		// fields with the held value.
		NumberFormat format = NumberFormat.getNumberInstance();
		try
		{
			setValue(new Point3d(
				format.parse(fields[0].getText().trim()).doubleValue(),
				format.parse(fields[1].getText().trim()).doubleValue(),
				format.parse(fields[2].getText().trim()).doubleValue()));
		}
		catch (ParseException e)
		{
			writeFields();
		}
	}

	/** Sets the value of the axis; with {@code notify} the listeners hear of it. */
	protected void transform(Axis axis, Tuple3d value, boolean notify)
	{
		if (value == null)
		{
			return;
		}
		// Only DIR3 changes the direction; the value is set for every axis.
		if (axis == Axis.DIR3)
		{
			direction.set(value);
		}
		if (notify)
		{
			setValue(new Point3d(value));
		}
		else
		{
			// Without notify, the value and fields change silently.
			this.value.set(value);
			writeFields();
		}
	}

	/** Ends the running pick tool of the field. */
	protected void finishTool()
	{
		deactivate(false);
		updateButtonStates();
	}

	/** Drops the scene's selection; with {@code selectWorld} the whole scene is selected instead. */
	protected void resetSelection(boolean selectWorld)
	{
		Scene2 scene = Scene2.getInstance();
		// Null drops the selection.
		scene.setSelection(selectWorld ? scene : null);
	}
}
