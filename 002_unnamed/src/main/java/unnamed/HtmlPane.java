package unnamed;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

/** The page view of the site panel: shows an HTML page and follows the links in it. */
public class HtmlPane extends JEditorPane {
	private final SiteViewPanel panel;

	public HtmlPane(SiteViewPanel panel) {
		this.panel = panel;
		setContentType("text/html");
		setEditable(false);
		addHyperlinkListener(e -> {
			// Only clicks (ACTIVATED) follow a link; hovers and links without a URL are ignored.
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
				try {
					setPage(e.getURL());
				} catch (java.io.IOException ex) {
					// A page that fails to load is logged, not thrown.
					Log.strings.error(ex.toString());
				}
			}
		});
	}

	public SiteViewPanel getPanel() {
		return panel;
	}

	/** Scrolls to the character position, or to the top for a negative one. */
	public void scrollTo(int position) {
		int length = getDocument().getLength();
		// Clamped to 0..length, since setCaretPosition rejects positions outside the document.
		setCaretPosition(position < 0 ? 0 : Math.min(position, length));
	}
}
