/*
 * Makes buttons in two ways. An instance holds one button's text, tooltip, icon specs, size,
 * enabled flag, class and action, and build or createItem makes the component and stamps these on
 * through applyTo. The static create methods fill a new button through setUp instead, many of them
 * only forwarding to others with the arguments in another order. Both paths turn icon specs into a
 * list of Icons through icons and icon, the first entry being the normal look.
 */
package unnamed;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 * Makes the tool buttons: icons (an image, resource names, or a list of them for the normal, rollover, pressed
 * and selected look) scaled to the button size, the tooltip, and the action. A button whose icon cannot be
 * found shows its text instead.
 */
public class ButtonFactory {

	/** What the button says (empty for an icon-only button). */
	public final Messages text;
	/** What its tooltip says. */
	public final Messages description;
	/** The state the button stands for (an edit mode or item state). */
	public Object state;

	/**
	 * A single spec, or a List or array of specs; each may be an Icon, an Image or a resource
	 * name. setIcon stores a message key here.
	 */
	private Object icons;
	/**
	 * When set, it wins over description in applyTo.
	 */
	private Messages tooltip;
	private final boolean enabled;
	/**
	 * Class that build makes by reflection; null means JButton.
	 */
	private final Class<? extends AbstractButton> type;
	/**
	 * Images are scaled to this square edge when it is above 0; resource names pass it to
	 * IconLoader.
	 */
	private int size;
	private String style;
	/**
	 * When not null, it is shown instead of text.
	 */
	private String label;
	/**
	 * Added as a listener by build; createItem uses its own argument instead.
	 */
	private Action action;

	/**
	 * A button to be made: text, tooltip, icons (a name, names, or none), icon size, the state it stands for,
	 * whether it is enabled, and the kind of button.
	 */
	public ButtonFactory(Messages text, Messages description, Object icons, int size, Object state, boolean enabled,
			Class<? extends AbstractButton> type) {
		this.text = text;
		this.description = description;
		this.icons = icons;
		this.size = size;
		this.state = state;
		this.enabled = enabled;
		this.type = type;
	}

	/**
	 * The same with the text given as a message or as plain text, the label, and the action (an Action or an
	 * ActionListener) that the button runs.
	 */
	public ButtonFactory(Object text, Messages description, String label, Object icons, int size, Object state,
			boolean enabled, Class<? extends AbstractButton> type, Object selectedIcons, Object disabledIcons,
			Object action) {
		// A Messages or null passes as is; any other object becomes a ReportMessage of its
		// toString.
		this(text instanceof Messages || text == null ? (Messages) text : new ReportMessage(text.toString()), description,
				icons, size, state, enabled, type);
		// An empty label is stored as null so that applyTo falls back to text.
		this.label = label == null || label.isEmpty() ? null : label;
		// An Action is kept, a plain ActionListener is wrapped into one, and anything else leaves
		// action null.
		if (action instanceof Action) {
			this.action = (Action) action;
		} else if (action instanceof ActionListener) {
			this.action = listener((ActionListener) action);
		}
	}

	public ButtonFactory style(String style) {
		this.style = style;
		return this;
	}

	public String getStyle() {
		return style;
	}

	public ButtonFactory withAction(Action action) {
		this.action = action;
		return this;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public void setIconSize(Integer size) {
		// A null size becomes 0, which turns off scaling of images.
		this.size = size == null ? 0 : size;
	}

	public void setText(String label) {
		this.label = label;
	}

	public void setIcon(Messages icon) {
		// Only the message key is kept, so applyTo treats it as a resource name.
		this.icons = icon == null ? null : icon.getKey();
	}

	public void setTooltip(Messages tooltip) {
		this.tooltip = tooltip;
	}

	/** Makes the button of the kind. */
	@SuppressWarnings("unchecked")
	public <B extends AbstractButton> B build() {
		AbstractButton button;
		try {
			// The class needs a no-argument constructor that can be reached; any reflection
			// failure becomes an IllegalStateException.
			button = (type == null ? JButton.class : type).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot make a " + type, e);
		}
		// The action is added as a listener rather than set with setAction, so the text and icons
		// from applyTo stay.
		applyTo(button);
		if (action != null) {
			button.addActionListener(action);
		}
		return (B) button;
	}

	public AbstractButton createButton() {
		return build();
	}

	/** A menu item that shows this button's text, first icon and tooltip and runs the action. */
	public JMenuItem createItem(Action action) {
		// The item first takes name and icon from the action; applyTo then sets its text, tooltip
		// and enabled state, and its icon when one is found.
		JMenuItem item = new JMenuItem(action);
		applyTo(item);
		return item;
	}

	/** Gives the button this one's text, icons, tooltip and enabled state. */
	public void applyTo(AbstractButton button) {
		// Label first, then text, else the empty string.
		String shown = label != null ? label : (text == null ? "" : text.toString());
		// An empty name counts as no icon. Only the first three looks are used here: normal,
		// rollover and pressed.
		List<Icon> looks = icons(icons instanceof String && ((String) icons).isEmpty() ? null : icons, size);
		// A null first look means nothing was found, so no icon is set and the text alone shows.
		if (!looks.isEmpty() && looks.get(0) != null) {
			button.setIcon(looks.get(0));
			if (looks.size() > 1 && looks.get(1) != null) {
				button.setRolloverIcon(looks.get(1));
			}
			if (looks.size() > 2 && looks.get(2) != null) {
				button.setPressedIcon(looks.get(2));
			}
		}
		button.setText(shown);
		// tooltip wins over description; an empty result is set as null, which removes the
		// tooltip.
		String tip = tooltip != null ? tooltip.toString() : description == null ? "" : description.toString();
		button.setToolTipText(tip.isEmpty() ? null : tip);
		// The enabled flag given at construction overrides any state taken from an action.
		button.setEnabled(enabled);
	}

	public static JButton createButton(Messages style, Object icons, String text, String tooltip, ActionListener action,
			Messages tooltipMessage, int size) {
		// The JButton overloads below end here or in setUp with the same arguments.
		return setUp(new JButton(), icons, text, tooltip, action, tooltipMessage, size);
	}

	public static JButton create(Messages style, Object icons, String text, String tooltip, ActionListener action,
			Messages tooltipMessage, int size) {
		return createButton(style, icons, text, tooltip, action, tooltipMessage, size);
	}

	public static JButton create(Messages text, Messages tooltip, ActionListener action) {
		// No icons and size 0, so the button shows only the text; the tooltip comes from the
		// message.
		return setUp(new JButton(), null, text == null ? null : text.toString(), null, action, tooltip, 0);
	}

	public static JButton createToolButton(Messages style, Object icons, String text, String tooltip,
			ActionListener action, Messages tooltipMessage, int size) {
		return createButton(style, icons, text, tooltip, action, tooltipMessage, size);
	}

	public static JButton createButton(Messages style, Object icons, int size, String text, String tooltip,
			Messages tooltipMessage, ActionListener action) {
		return createButton(style, icons, text, tooltip, action, tooltipMessage, size);
	}

	public static JToggleButton createToggleButton(Messages style, Object icons, int size, String text, String tooltip,
			Messages tooltipMessage, ActionListener action) {
		return createToggleButton(style, icons, text, tooltip, action, tooltipMessage, size);
	}

	public static JRadioButton createRadio(Messages style, String text, String icon, String rolloverIcon,
			String pressedIcon, String tooltip, String selectedIcon, ActionListener action, Messages tooltipMessage,
			int size) {
		// The four names stand for the normal, rollover, pressed and selected looks; a null name
		// leaves that look unset.
		return setUp(new JRadioButton(), Arrays.asList(icon, rolloverIcon, pressedIcon, selectedIcon), text, tooltip,
				action, tooltipMessage, size);
	}

	public static JRadioButton createToggleButton(Messages style, String text, String icon, String rolloverIcon,
			String pressedIcon, String tooltip, String selectedIcon, ActionListener action, Messages tooltipMessage,
			int size) {
		// Returns a JRadioButton made as createRadio makes it.
		return createRadio(style, text, icon, rolloverIcon, pressedIcon, tooltip, selectedIcon, action, tooltipMessage,
				size);
	}

	public static JToggleButton createToggle(Messages style, Object icons, String text, Messages tooltip, int size,
			boolean selected) {
		return createToggleButton(style, icons, text, tooltip, size, selected);
	}

	public static JRadioButton createRadioButton(Messages style, Object icons, String text, String tooltip,
			ActionListener action, Messages tooltipMessage, int size) {
		return setUp(new JRadioButton(), icons, text, tooltip, action, tooltipMessage, size);
	}

	public static JToggleButton createToggleButton(Messages style, Object icons, String text, String tooltip,
			ActionListener action, Messages tooltipMessage, int size) {
		return setUp(new JToggleButton(), icons, text, tooltip, action, tooltipMessage, size);
	}

	public static JToggleButton createToggleButton(Messages style, Object icons, String text, Messages tooltip, int size,
			boolean selected) {
		// Passes no plain tooltip and no action, then sets the starting selection.
		JToggleButton button = createToggleButton(style, icons, text, null, null, tooltip, size);
		button.setSelected(selected);
		return button;
	}

	/** The names of a button's looks. */
	public static List<String> createButton(String[] names) {
		// Returns a new mutable list of the names.
		return toList(names);
	}

	public static JButton createButton(Messages style, String text, String icon, String rolloverIcon, String pressedIcon,
			String tooltip, String selectedIcon, ActionListener action, Messages tooltipMessage, int size) {
		return setUp(new JButton(), Arrays.asList(icon, rolloverIcon, pressedIcon, selectedIcon), text, tooltip, action,
				tooltipMessage, size);
	}

	public static JRadioButton createRadioButton(Messages style, String text, String icon, String rolloverIcon,
			String pressedIcon, String tooltip, String selectedIcon, ActionListener action, Messages tooltipMessage,
			int size) {
		return setUp(new JRadioButton(), Arrays.asList(icon, rolloverIcon, pressedIcon, selectedIcon), text, tooltip,
				action, tooltipMessage, size);
	}

	public static JButton create(Messages style, String text, String icon, String rolloverIcon, String pressedIcon,
			String tooltip, String selectedIcon, ActionListener action, Messages tooltipMessage, int size) {
		return createButton(style, text, icon, rolloverIcon, pressedIcon, tooltip, selectedIcon, action, tooltipMessage,
				size);
	}

	private static <B extends AbstractButton> B setUp(B button, Object icons, String text, String tooltip,
			ActionListener action, Messages tooltipMessage, int size) {
		// Unlike applyTo, the text is set only when no first icon is found, so icon buttons show
		// no text, and a fourth look becomes the selected icon.
		List<Icon> looks = icons(icons, size);
		if (!looks.isEmpty() && looks.get(0) != null) {
			button.setIcon(looks.get(0));
			if (looks.size() > 1 && looks.get(1) != null) {
				button.setRolloverIcon(looks.get(1));
			}
			if (looks.size() > 2 && looks.get(2) != null) {
				button.setPressedIcon(looks.get(2));
			}
			if (looks.size() > 3 && looks.get(3) != null) {
				button.setSelectedIcon(looks.get(3));
			}
		} else if (text != null) {
			button.setText(text);
		}
		// A non-empty tooltip message wins over the plain tooltip; if both are empty or null the
		// button gets no tooltip.
		String tip = tooltipMessage == null ? null : tooltipMessage.toString();
		button.setToolTipText(tip != null && !tip.isEmpty() ? tip : (tooltip == null || tooltip.isEmpty() ? null : tooltip));
		if (action != null) {
			button.addActionListener(action);
		}
		// Buttons made here never take keyboard focus.
		button.setFocusable(false);
		return button;
	}

	/**
	 * A List or array gives one entry per element, nulls included, so each look keeps its
	 * position; any other non-null object gives a single entry.
	 */
	private static List<Icon> icons(Object icons, int size) {
		List<Icon> out = new ArrayList<>();
		if (icons instanceof List) {
			for (Object o : (List<?>) icons) {
				out.add(icon(o, size));
			}
		} else if (icons instanceof Object[]) {
			for (Object o : (Object[]) icons) {
				out.add(icon(o, size));
			}
		} else if (icons != null) {
			out.add(icon(icons, size));
		}
		return out;
	}

	/**
	 * Icons are used as they are, images are scaled smoothly to size by size when size is above 0,
	 * and non-empty names go to IconLoader; anything else gives null.
	 */
	private static Icon icon(Object o, int size) {
		if (o instanceof Icon) {
			return (Icon) o;
		}
		if (o instanceof Image) {
			Image image = (Image) o;
			return new ImageIcon(size > 0 ? image.getScaledInstance(size, size, Image.SCALE_SMOOTH) : image);
		}
		if (o instanceof String && !((String) o).isEmpty()) {
			return IconLoader.load(null, (String) o, size);
		}
		return null;
	}

	/** The first of the images that can be found. */
	public static Image loadIcon(String[] names) {
		// Tries the names in order; null when none loads or the array is empty.
		for (String name : names) {
			BufferedImage image = IconLoader.loadImage(name);
			if (image != null) {
				return image;
			}
		}
		return null;
	}

	/** The names of a button's looks: normal, rollover, pressed (and selected). */
	public static List<String> iconSet(String... names) {
		return toList(names);
	}

	public static List<String> createIcons(String... names) {
		return toList(names);
	}

	public static List<String> loadIcons(String... names) {
		return toList(names);
	}

	/** The image of a toggle button for its state, from the first of the two names that can be found. */
	public static Image loadToggleIcon(String icon, String state) {
		// The name with the state appended is tried first, then the bare name; e.g. icon "lock"
		// with state "On" tries "lockOn", then "lock".
		return loadIcon(new String[] { icon + state, icon });
	}

	public static List<Object> iconList(Object... icons) {
		// Returns a mutable copy, unlike the fixed-size list of Arrays.asList.
		return new ArrayList<>(Arrays.asList(icons));
	}

	public static List<String> toList(String... names) {
		return new ArrayList<>(Arrays.asList(names));
	}

	public static List<String> names(String... names) {
		return toList(names);
	}

	public static List<String> listOf(String... names) {
		return toList(names);
	}

	public static List<String> optionsOf(String... names) {
		return toList(names);
	}

	/** An action that runs the code. */
	public static Action action(Runnable code) {
		// Each call makes a new AbstractAction with no name or icon that ignores the event.
		return new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				code.run();
			}
		};
	}

	private static Action listener(ActionListener listener) {
		// Lets a plain listener stand where an Action is needed; it passes the event on unchanged.
		return new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				listener.actionPerformed(e);
			}
		};
	}

	public static Action createAction(Runnable code) {
		return action(code);
	}
}
