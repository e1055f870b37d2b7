package unnamed;

import java.util.function.Consumer;

import javax.swing.JButton;

/** Lists the layers and sheets of the session with a button each; a button hands its item to the node editor. */
class AttributeDialog extends SubjectFrame {
	final NodeEditorPanel owner;
	private final Consumer<Config3> consumer;

	AttributeDialog(NodeEditorPanel owner, String title, MainWindow2 context, Item3 dossier, Consumer<Config3> consumer) {
		super(title, context, dossier);
		this.owner = owner;
		this.consumer = consumer;
	}

	@Override
	protected void buildRepeatPanel() {
		// Without a store, nothing is listed.
		if (store == null) {
			return;
		}
		for (Command command : store.getCommands()) {
			// Layers and sheets get different listeners. Other commands get no button.
			if (command instanceof CloudLayer layer) {
				JButton button = new JButton(layer.getName());
				button.addActionListener(new ItemConsumerListener(this, consumer, layer));
				rightPanel.add(button, "wrap");
			} else if (command instanceof ChildElement sheet) {
				JButton button = new JButton(sheet.getName());
				button.addActionListener(new ItemConsumerAltListener(this, consumer, sheet));
				rightPanel.add(button, "wrap");
			}
		}
	}
}
