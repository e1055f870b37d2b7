/*
 * Builds toggle menu entries from two texts, a setter and a state reader. The checked state and
 * the text are read from the reader each time they are asked for, so the entry follows changes
 * made elsewhere.
 */
package unnamed;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Icon;

/** A menu entry that switches a setting: it reads as the one text or the other, and choosing it flips the setting. */
public class ToggleBuilder extends ActionMenuItem {
	private final Messages onText;
	private final Messages offText;
	private final Supplier<Boolean> state;
	private ToggleStyle style = ToggleStyle.NONE;

	private ToggleBuilder(Messages onText, Messages offText, Consumer<Boolean> setter, Supplier<Boolean> state) {
		// Choosing the entry passes the opposite of the current state; a null state counts as off,
		// so choosing it sets true.
		super(onText, false, (Icon) null, () -> setter.accept(!Boolean.TRUE.equals(state.get())));
		this.onText = onText;
		this.offText = offText;
		this.state = state;
	}

	public static ToggleBuilder create(Messages onText, Messages offText, Consumer<Boolean> setter, Supplier<Boolean> state) {
		return new ToggleBuilder(onText, offText, setter, state);
	}

	/**
	 * Returns the same builder so calls can be chained after create.
	 */
	public ToggleBuilder withStyle(ToggleStyle style) {
		this.style = style;
		return this;
	}

	public ToggleStyle getStyle() {
		return style;
	}

	@Override
	public boolean isChecked() {
		return Boolean.TRUE.equals(state.get());
	}

	@Override
	public String getText() {
		return (isChecked() ? onText : offText).toString();
	}
}
