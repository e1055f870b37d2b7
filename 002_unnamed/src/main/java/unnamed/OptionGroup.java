package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import keymap.KeyCombo;
import net.miginfocom.swing.MigLayout;

/** A titled group of mouse settings, a panel per key combo; two rows of different combos set alike are in conflict. */
public class OptionGroup extends JPanel {
	private static final long serialVersionUID = 1L;

	private final List<SurveyPanel> panels = new ArrayList<>();

	public OptionGroup(List<KeyCombo> keys, String description, Runnable onChange) {
		super(new MigLayout("", "[grow]"));
		setBorder(new TitledBorder(description));
		for (KeyCombo combo : keys) {
			SurveyPanel panel = new SurveyPanel(combo, onChange);
			panels.add(panel);
			// Each panel takes its own full-width row.
			add(panel, "growx, wrap");
		}
	}

	/** How many rows are set like a row of another combo; those rows are marked. */
	public int countChanges() {
		int conflicts = 0;
		for (SurveyPanel panel : panels) {
			for (ChoiceRowPanel row : panel.getRows()) {
				boolean clash = false;
				for (SurveyPanel other : panels) {
					if (other == panel) {
						continue;
					}
					for (ChoiceRowPanel otherRow : other.getRows()) {
						// Rows at index 0 never clash. Rows are compared only with other panels,
						// never within their own.
						if (row.choice.getSelectedIndex() > 0 && row.sameStateAs(otherRow)) {
							clash = true;
						}
					}
				}
				// Every row's mark is reset on each call, so rows no longer clashing are cleared.
				row.setErrorState(clash);
				if (clash) {
					// A row counts once, however many rows match it.
					conflicts++;
				}
			}
		}
		return conflicts;
	}

	/** Shows the stored combos in the rows. */
	public boolean load() {
		for (SurveyPanel panel : panels) {
			if (!panel.refreshAll()) {
				// Stops at the first panel that fails; the panels before it are already loaded.
				return false;
			}
		}
		return true;
	}

	/** Stores the rows in the combos; nothing is stored while two rows conflict. */
	public boolean save() {
		// This check also marks the conflicting rows.
		if (countChanges() > 0) {
			return false;
		}
		for (SurveyPanel panel : panels) {
			if (!panel.applyAll()) {
				// Stops at the first failure; the panels before it have already stored their rows.
				return false;
			}
		}
		return true;
	}

	/** Shows the value of a scheme in the panel of the setting, if this group has it. */
	public boolean applyOption(OptionKey key, String value) {
		for (SurveyPanel panel : panels) {
			// Keys are compared by identity; the first panel with the key wins.
			if (panel.getSurvey().getKey() == key) {
				return panel.loadItems(value);
			}
		}
		return false;
	}
}
