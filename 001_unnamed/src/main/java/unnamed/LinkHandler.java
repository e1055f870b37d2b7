/*
 * Binds an action to a value that is read again each time the action fires, either from an element
 * attribute or from an entity property, depending on the constructor. The value's text goes to the
 * desktop browser when it parses as a URI with a real scheme; otherwise it is opened as a path
 * through FileOpener, and either route only logs a failure.
 */
package unnamed;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.function.Supplier;

import javax.swing.AbstractAction;

/** Follows the link a property of an element holds: a web address in the browser, a path with its program. */
public class LinkHandler extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final transient Object owner;
	private final transient Supplier<Object> value;

	public LinkHandler(Object owner, String name, Element2 element, Attribute attribute) {
		super(name);
		this.owner = owner;
		// A null element yields null, so firing the action then does nothing.
		this.value = () -> element == null ? null : element.getValue(attribute);
	}

	public LinkHandler(Object owner, String name, PropertySource entity, PropertyId property) {
		super(name);
		this.owner = owner;
		this.value = () -> entity == null ? null : entity.getValue(property);
	}

	public Object getOwner() {
		return owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object link = value.get();
		if (link == null || link.toString().isBlank()) {
			return;
		}
		String text = link.toString().trim();
		try {
			// Backslashes become slashes and spaces become %20 so a Windows path or spaced text
			// can parse. The scheme must be longer than one character because "C:/dir/x" parses
			// with scheme "C" and has to take the file route.
			URI uri = URI.create(text.replace('\\', '/').replace(" ", "%20"));
			if (uri.getScheme() != null && uri.getScheme().length() > 1 && Desktop.isDesktopSupported()
					&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(uri);
				return;
			}
		} catch (IllegalArgumentException | IOException ex) {
			Log.logger.debug(ex.getMessage());
		}
		if (!FileOpener.open(new File(text))) {
			Log.logger.warn("cannot open " + text);
		}
	}
}
