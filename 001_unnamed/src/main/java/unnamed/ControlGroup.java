/*
 * Lays out one combo box per option inside a titled panel. Index 0 ("-") means no button, and
 * indexes 1 to 3 are mouse buttons 1 to 3. load() copies stored values into the combos, while
 * save() writes them back only if no two options share a button. Any selection change runs the
 * change listener.
 */
package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;
import options.OptionValue;

/** A titled group of mouse button settings, one choice each; two settings on the same button are an error. */
public class ControlGroup extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final int BUTTONS = 3;

	private final List<OptionValue> options;
	private final List<JComboBox<String>> choices = new ArrayList<>();

	public ControlGroup(List<OptionValue> options, String description, Runnable changeListener) {
		this.options = options;
		setBorder(new TitledBorder(description));
		setLayout(new MigLayout("", "[][grow]"));
		// Each combo index equals the button number, and each button is named by the modifier text
		// of its mask.
		String[] names = new String[BUTTONS + 1];
		names[0] = "-";
		for (int b = 1; b <= BUTTONS; b++) {
			names[b] = InputEvent.getModifiersExText(InputEvent.getMaskForButton(b));
		}
		for (OptionValue option : options) {
			JComboBox<String> choice = new JComboBox<>(names);
			choice.addActionListener(e -> {
				if (changeListener != null) {
					changeListener.run();
				}
			});
			add(new JLabel(Messages.get(option.getName())));
			add(choice, "growx, wrap");
			choices.add(choice);
		}
	}

	/** How many settings share a button with an earlier one. */
	public int countErrors() {
		Set<Integer> used = new HashSet<>();
		int errors = 0;
		for (JComboBox<String> choice : choices) {
			int button = choice.getSelectedIndex();
			if (button > 0 && !used.add(button)) {
				errors++;
			}
		}
		return errors;
	}

	public boolean load() {
		for (int i = 0; i < options.size(); i++) {
			int button = options.get(i).read();
			// A stored value outside 0 to 3 is shown as "-". Options and choices are built from
			// the same list, so their indexes line up.
			choices.get(i).setSelectedIndex(button >= 0 && button <= BUTTONS ? button : 0);
		}
		return true;
	}

	public boolean save() {
		// When any error exists, nothing is written and false is returned.
		if (countErrors() > 0) {
			return false;
		}
		for (int i = 0; i < options.size(); i++) {
			options.get(i).write(choices.get(i).getSelectedIndex());
		}
		return true;
	}

	/** Shows the value of a preset in the choice of the setting, if this group has it. */
	public boolean setValue(SettingKey key, String value) {
		for (int i = 0; i < options.size(); i++) {
			if (key.equals(options.get(i).getKey())) {
				// A value that is not a number becomes MouseEvent.NOBUTTON (0), which selects "-".
				// A number outside 0 to 3 returns false and leaves the selection unchanged.
				int button = IntParser.isNumber(value) ? IntParser.parseInt(value) : MouseEvent.NOBUTTON;
				if (button < 0 || button > BUTTONS) {
					return false;
				}
				choices.get(i).setSelectedIndex(button);
				return true;
			}
		}
		return false;
	}
}
