package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.EventListenerList;

import org.jogamp.vecmath.Vector3d;

import net.miginfocom.swing.MigLayout;

/**
 * Panel with buttons that step the current selection by a length or angle along one of the
 * camera's directions, and that notifies registered selection listeners.
 */
public class ParameterPanel extends JPanel
{

	private static final long serialVersionUID = 1L;

	private JPanel buttonPanel;
	private boolean busy = false;


	public static final String MODE_FIRST;

	public static final String MODE_SECOND;
	public static final String MODE_THIRD;
	public static final int TRANSLATE_MODE = 1;
	public static final int ROTATE_MODE = 2;
	private String mode = strings[5];

	private int step = 1;

	public void addSelectionListener(SelectionListener l)
	{

		listeners.add(SelectionListener.class, l);

	}

	public void removeSelectionListener(SelectionListener l)
	{
		listeners.remove(SelectionListener.class, l);

	}

	public SelectionListener[] getSelectionListeners()
	{
		return listeners.getListeners(SelectionListener.class);
	}

	public FilterState getUnitSystem()

	{

		return unitSystem;
	}

	public void setUnitSystem(FilterState unit)
	{

		unitSystem = unit;

	}

	public Double getValue()
	{
		BoundedValue l = null;
		l = model.getValue();
		switch (getTypeOrdinals()[type.ordinal()])
		{
			case 2: // ROTATE
				l = l.convertTo(AngleUnit.RADIAN);
				if (getContext() == null)
				{
					l = l.convertTo(LengthUnit.METRE);
				}
				break;
			case 1:
				l = l.convertTo(LengthUnit.METRE);
				break;
		}
		if (l != null)
			return l.doubleValue();
		else
			return null;
	}

	public double getScaleFactor()
	{
		return scaleFactor;
	}

	private AppState owner = null;
	private final EventListenerList listeners = new EventListenerList();
	public ConfiguredField model;
	private JButton increaseButton, decreaseButton;
	private int margin = 1;
	private double scaleFactor = 1.0;
	private JPanel togglePanel;

	private JToggleButton firstButton;
	private JToggleButton secondButton;

	private JToggleButton thirdButton;

	private final ButtonGroup modeGroup = new ButtonGroup();
	private JPanel valuePanel;
	private JLabel valueLabel;
	private final ViewMode type;
	private FilterState unitSystem = AppServices.getUnitSystem();
	static
	{
		// Decodes the class's string table.
		String[] decoded = new String[57];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0014';
		int position = -1;
		setContext(new Marker[5]);
		int key = 19;
		while (true)
		{
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 49;
						break;
					case 1:
						mask = 80;
						break;
					case 2:
						mask = 8;
						break;
					case 3:
						mask = 43;
						break;
					case 4:
						mask = 80;
						break;
					case 5:
						mask = 22;
						break;
					default:
						mask = 97;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength)
			{
				chunkLength = packed.charAt(position);
				continue;
			}
			if (key == 63)
			{
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u000b';
			position = -1;
			key = 63;
		}

		strings = decoded;
		MODE_THIRD = decoded[20];
		MODE_SECOND = decoded[25];
		MODE_FIRST = decoded[14];

		{

			lockSelected = false;

		}

		toggleAction = new ToggleAction(null);

	}
	private JToggleButton lockButton;

	public static boolean lockSelected = false;

	private static Action toggleAction;

	public ParameterPanel(AppState owner, String name, int numIncrements, int numRotates, 
			ViewMode type)
	{

		setBorder(null);
		this.type = type;
		this.owner = owner;

		try
		{
			this.buttonPanel = new JPanel();

			this.setLayout(new MigLayout(strings[9], strings[31], strings[22]));

			this.setPreferredSize(new Dimension(159, 86));

			buttonPanel.setLayout(new MigLayout(strings[32], strings[15], strings[26]));
			this.add(buttonPanel, strings[54]);
			decreaseButton = new JButton("");
			decreaseButton.setIcon(IconLoader.load(strings[28], strings[2], 16));
			decreaseButton.setMargin(new Insets(0, margin, 0, margin));

			decreaseButton.addActionListener(e -> {

				stepValue(-1);
			});

			this.togglePanel = new JPanel();

			buttonPanel.add(togglePanel, strings[52]);

			togglePanel.setLayout(new MigLayout(strings[32], strings[50], strings[23]));

			String image2 = strings[33];
			this.lockButton = new JToggleButton("");
			lockButton.setToolTipText(new Messages(strings[4]).toString());
			lockButton.setSelected(false);
			lockButton.setOpaque(true);

			lockButton.setMargin(new Insets(0, 0, 0, 0));
			lockButton.setContentAreaFilled(true);
			lockButton.setBorderPainted(true);

			lockButton.setIcon(IconLoader.load(image2, strings[0], 24));
			lockButton.setSelectedIcon(IconLoader.load(image2, strings[16], 24));
			togglePanel.add(lockButton, strings[3]);

			lockButton.addActionListener(toggleAction);
			lockButton.setSelected(lockSelected);

			firstButton = new JToggleButton("");

			firstButton.setSelected(true);
			mode = MODE_FIRST;

			modeGroup.add(firstButton);

			firstButton.setIcon(IconLoader.load(image2, strings[24], 24));
			firstButton.setSelectedIcon(IconLoader.load(image2, strings[17], 24));
			firstButton.setToolTipText(strings[1]);
			firstButton.setMargin(new Insets(0, 0, 0, 0));

			firstButton.setBorderPainted(false);
			firstButton.setOpaque(true);
			firstButton.setContentAreaFilled(false);

			firstButton.addActionListener(e -> {

				mode = MODE_FIRST;

				updateDisplay();

			});

			togglePanel.add(firstButton, strings[40]);

			secondButton = new JToggleButton("");

			modeGroup.add(secondButton);

			secondButton.setIcon(IconLoader.load(image2, strings[29], 24));
			secondButton.setSelectedIcon(IconLoader.load(image2, strings[10], 24));
			secondButton.setToolTipText(strings[18]);
			secondButton.setMargin(new Insets(0, 0, 0, 0));

			secondButton.setBorderPainted(false);
			secondButton.setFocusPainted(true);
			secondButton.setOpaque(true);
			secondButton.setContentAreaFilled(false);

			secondButton.addActionListener(e -> {

				mode = strings[11];

				updateDisplay();

			});
			togglePanel.add(secondButton, strings[48]);

			thirdButton = new JToggleButton("");

			modeGroup.add(thirdButton);

			thirdButton.setIcon(IconLoader.load(image2, strings[21], 24));
			thirdButton.setSelectedIcon(IconLoader.load(image2, strings[39], 24));
			thirdButton.setToolTipText(strings[46]);
			thirdButton.setMargin(new Insets(0, 0, 0, 0));

			thirdButton.setBorderPainted(false);
			thirdButton.setFocusPainted(true);
			thirdButton.setOpaque(true);
			thirdButton.setContentAreaFilled(false);

			thirdButton.addActionListener(e -> {

				mode = strings[37];

				updateDisplay();

			});
			togglePanel.add(thirdButton, strings[56]);

			buttonPanel.add(decreaseButton, strings[6]);

			AppHolder.getCurrentItem();
			initModel(1.0F);

			increaseButton = new JButton("");

			increaseButton.addActionListener(e -> {

				stepValue(1);
			});

			increaseButton.setMargin(new Insets(0, margin, 0, margin));
			increaseButton.setIcon(IconLoader.load(strings[45], strings[38], 16));

			buttonPanel.add(increaseButton, strings[30]);

			valuePanel = new JPanel();

			buttonPanel.add(valuePanel, strings[42]);

			valuePanel.setLayout(new MigLayout(strings[32], strings[55], strings[43]));

			valueLabel = new JLabel("");
			valuePanel.add(valueLabel, strings[35]);

			ParameterEvents.register((Observer) this::rebuildEditor, ObserverEvent.LENGTH.getTopic());
			ParameterEvents.register((Observer) this::rebuildEditor, ObserverEvent.ANGLE.getTopic());
			updateDisplay();

			this.addHierarchyListener(e -> {
				long flags = e.getChangeFlags();
				if ((flags & HierarchyEvent.SHOWING_CHANGED) != 0 && this.isShowing())
				{

					lockButton.setSelected(lockSelected);

				}
			});

		}
		catch (Exception e1)
		{
			Log.logger.debug(Log.describe(e1));
		}
	}

	public void updateTextFields(Observable o, Object c)
	{
		for (Component com : model.getEditor().getComponents())
		{
			if (com instanceof JTextField)
			{
				JTextField tf = (JTextField) com;
				String cent = model.getValue().getAmount().toDisplayString();
				tf.setText(cent);

			}

		}

	}

	public void rebuildEditor(Observable o, Object c)
	{

		buttonPanel.remove(model.getView());

		initModel(model.getValue().getAmount().floatValue());

		updateDisplay();
	}

	private void initModel(float step)
	{

		FormHost factory = null;

		if (type == ViewMode.TRANSLATE)
		{
			factory = FormHost.LENGTH;
			model = GuiBuilder.createField(factory, LengthUnit.units(), step, strings[51], null);

			ParameterEvents.register((Observer) this::updateTextFields, ObserverEvent.LENGTH.getTopic());

		}
		if (type == ViewMode.ROTATE)

		{
			factory = FormHost.ANGLE;
			model = GuiBuilder.createField(factory, AngleUnit.units(), step, strings[49], null);

			ParameterEvents.register((Observer) this::updateTextFields, ObserverEvent.ANGLE.getTopic());

		}

		final ChangeableComponent trialFormat = (ChangeableComponent) model.getEditor();

		trialFormat.addChangeListener(new ChangeAdapter(this));

		buttonPanel.add(model.getEditor(), strings[36]);
	}

	public void updateDisplay()
	{
		ViewMode appMode = null;
		String tooltipKey;

		appMode = FilterSettings.getInstance().viewMode;
		switch (getTypeOrdinals()[appMode.ordinal()])
		{
			case 2:
				tooltipKey = strings[7];
				break;
			case 1:
				tooltipKey = strings[19];
				break;
			default:
				tooltipKey = "";
				break;
		}

		BoundedValue l = model.getValue();
		String unit = Messages2.get(strings[47]);
		String text = strings[41] + unit + strings[44];
		String button = mode.replace(strings[34], "");
		String fn = String.format(text, l.getAmount().toDisplayString(), button);
		valueLabel.setText(fn);
		this.setToolTipText(new Messages(tooltipKey, l.getUnit().name()).toString());
		if (getContext() == null)
			Marker.trace("");
	}

	public JFormattedTextField findSpinnerTextField(JSpinner spinner)
	{
		JComponent ed1 = spinner.getEditor();
		if (ed1 instanceof JSpinner.DefaultEditor)
		{
			return ((JSpinner.DefaultEditor) ed1).getTextField();
		}
		else
		{
			System.err.println(strings[13] + spinner.getEditor().getClass() + strings[12]);
			return null;
		}
	}

	public void stepValue(int sign)

	{

		ProjectEditor pd = owner.getProjectEditor();
		if (pd == null)
		{
			return;
		}

		Context ctx = Context.current();
		if (ctx == null)
		{
			return;
		}

		FilterSettings appData = FilterSettings.getInstance();

		Config3 s = AppHolder.getSelection();

		if (s == null)
		{
			return;
		}

		Log.logger.debug(strings[27] + s.getSummary());
		Log.logger.debug(strings[53] + ((AppHolder.getCurrentItem() != null) ? AppHolder.getCurrentItem().getLabel() : ""));
		ViewMode appMode = appData.viewMode;

		if (appMode == ViewMode.DEFAULT)
		{
			return;
		}

		Camera c = pd.getCamera();

		Vector3d d = null;

		if (mode.equals(MODE_FIRST))
		{
			d = new Vector3d(c.getViewDirection());
			d.negate();
		}
		else if (mode.equals(MODE_SECOND))
		{
			d = new Vector3d(c.getUpVector());
		}
		else if (mode.equals(MODE_THIRD))
		{
			d = new Vector3d(c.getSideVector());
		}

		if (d == null)
		{
			return;
		}

		boolean modified = s.canTransform(appMode, null);
		if (!modified)
		{
			return;
		}
		Double val = getValue();
		if (val == null)
		{
			return;
		}

		pd.beginTransform(s, appMode, appData.getOptions());
		pd.applyTransform(s, d, (sign) * val.doubleValue(), ctx);
		ProjectEditor.commit(s, ctx.getTarget(), true);
	}

	void fireListeners()
	{

		try
		{

			if (!busy)
			{
				this.busy = true;
				PanelAdapter adapter = null;

				for (SelectionListener l : getSelectionListeners())
				{
					if (adapter == null)
					{
						adapter = new PanelAdapter(this);
					}
					l.selectionChanged(adapter);
				}
				busy = false;

			}

		}
		catch (Exception ex)
		{
			Log.logger.error(strings[8] + ex.getMessage());

		}
		this.busy = false;
	}

	private static volatile int[] typeOrdinals;
	private static Marker[] context;
	private static final String[] strings;

	static int[] getTypeOrdinals()
	{
		if (typeOrdinals != null)
			return typeOrdinals;
		int[] ordinals = new int[ViewMode.values().length];
		try
		{
			ordinals[ViewMode.DEFAULT.ordinal()] = 3;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			ordinals[ViewMode.ROTATE.ordinal()] = 2;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			ordinals[ViewMode.TRANSLATE.ordinal()] = 1;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		typeOrdinals = ordinals;
		return typeOrdinals;
	}

	public static void setContext(Marker[] context)
	{
		ParameterPanel.context = context;
	}

	public static Marker[] getContext()
	{
		return context;
	}

}
