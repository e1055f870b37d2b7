/*
 * Binds an ActionItem's button factory to a Swing button. The factory builds the button, a click
 * stores the factory back into the bound element through commit, and each state refresh reads the
 * element's value and applies it to the button.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import static unnamed.Checks.isMissing;

@SuppressWarnings("DuplicatedCode")
public class ButtonBinding extends BoundComponent<ButtonFactory> {
	private AbstractButton button;
	private ButtonFactory item;
	
	protected ButtonBinding(ActionItem context) {
		super(context);
		item = context.buttonFactory;
	}
	
	@Override
	protected AbstractButton createComponent() {
		button = item.createButton();
		button.addActionListener(this::onAction);
		// The button starts enabled only when the edit mode is ENABLED; later refreshes set this
		// again through the base updateState.
		button.setEnabled(context.getEditMode() == EditMode2.ENABLED);
		return button;
	}
	
	@Override
	public AbstractButton getComponent() {
		return (AbstractButton) super.getComponent();
	}
	
	@Override
	protected void applyValue(ButtonFactory value) {
		if(value != null) {
			value.applyTo(button);
		}
	}
	
	@Override
	protected ButtonFactory fetchValue() {
		Object value = readBinding();
		if(value instanceof ButtonFactory) {
			return (ButtonFactory) value;
		}
		return null;
	}
	
	@Override
	@Deprecated
	protected void updateState(UpdateEvent state) {
		super.updateState(state);
		// The push call returns at once while the updating flag is set by another push or store.
		push(fetchValue());
	}
	
	@Override
	public ButtonFactory getItem() {
		return item;
	}
	
	private void onAction(ActionEvent e) {
		// Only events from this binding's own button commit.
		if(e.getSource() == button) {
			commit();
		}
	}
	
	@Override
	protected String getText() {
		// A present description on the factory replaces the tooltip text that the base class
		// builds.
		if(this.item != null&&!isMissing(item.description)) {
			return item.description.toString();
		}
		return super.getText();
	}
}
