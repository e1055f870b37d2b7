package unnamed;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Icon;

/** A menu entry that switches a setting: it reads as the one text or the other, and choosing it flips the setting. */
public class ToggleEntry extends ActionMenuItem {
	private final HelpPanel onText;
	private final HelpPanel offText;
	private final Supplier<Boolean> state;
	private HelpLevel helpLevel = HelpLevel.NONE;

	public ToggleEntry(HelpPanel onText, HelpPanel offText, Consumer<Boolean> setter, Supplier<Boolean> state) {
		// The action reads the state when it is chosen and hands on its negation. A null state
		// counts as false, so choosing then sets true.
		super(onText.getText(), false, (Icon) null, () -> setter.accept(!Boolean.TRUE.equals(state.get())));
		this.onText = onText;
		this.offText = offText;
		this.state = state;
	}

	public ToggleEntry withDefault(HelpLevel level) {
		this.helpLevel = level;
		return this;
	}

	public HelpLevel getHelpLevel() {
		return helpLevel;
	}

	@Override
	public boolean isChecked() {
		// A null from the supplier counts as unchecked.
		return Boolean.TRUE.equals(state.get());
	}

	@Override
	public String getText() {
		// The text follows the live state, not the state when the entry was built.
		return isChecked() ? onText.getText() : offText.getText();
	}
}
