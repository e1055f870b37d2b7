/*
 * Reads entries from an XML configuration file, turning each element with the tag name under the
 * root into an ElementEntry, and hands them out as a read-only list. The tag name is built once at
 * class load by XORing each char with a fixed seed mixed with a key chosen by position.
 */
package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ElementListLoader {
	private List<ElementEntry> entries;
	private static final String elementTag;
	
	static {
		StringBuilder elementTagBuilder = new StringBuilder();
		String elementTagChars = "";
		for (int i = 0; i < elementTagChars.length(); i++) {
			int key;
			switch (i % 7) {
			case 0:
				key = 49;
				break;
			case 1:
				key = 12;
				break;
			case 2:
				key = 10;
				break;
			case 3:
				key = 47;
				break;
			case 4:
				key = 39;
				break;
			case 5:
				key = 72;
				break;
			default:
				key = 118;
				break;
			}
			elementTagBuilder.append((char)(elementTagChars.charAt(i) ^ (58 ^ key)));
		}
		elementTag = elementTagBuilder.toString().intern();
	}
	
	/**
	 * Gives a read-only view of the list from the latest load. Before any load has found a file,
	 * it answers null.
	 */
	public List<ElementEntry> getEntries() {
		if (entries != null)
			return Collections.unmodifiableList(entries);
		else
			return null;
	}
	
	public void load(File configFile) {
		int[] noparts = ExtensionRegistry.getFlags();
		Document document;
		Element root;
		
		// A missing file leaves the entries from an earlier load in place.
		if (configFile.exists()) {
			document = DomHelper.parseDocument(configFile);
			root = document.getDocumentElement();
			NodeList entries = root.getElementsByTagName(elementTag);
			// Each successful load replaces the field with a new list. Views handed out earlier
			// keep showing the old list.
			this.entries = new LinkedList<ElementEntry>();
			// without flags the first entry is read before the length check
			for (int i = 0; (noparts == null && i == 0) || i<entries.getLength(); i++) {
				Element entryElement = (Element)entries.item(i);
				ElementEntry entry = new ElementEntry();
				entry.read(entryElement);
				this.entries.add(entry);
			}
		}
	}
}
