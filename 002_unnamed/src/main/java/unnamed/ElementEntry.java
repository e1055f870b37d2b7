/*
 * Copies one DOM element into plain fields: the tag name, the trimmed text and the attributes in
 * document order.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** One entry of an element list: the tag, its attributes and its text. */
public class ElementEntry {

	private String tag = "";
	private String text = "";
	private final Map<String, String> attributes = new LinkedHashMap<>();

	public void read(Element element) {
		// Attributes are cleared first; for a null element the tag and text keep their earlier
		// values.
		attributes.clear();
		if (element == null)
			return;
		tag = element.getTagName();
		// getTextContent includes the text of all descendant elements, not only direct text.
		text = element.getTextContent() == null ? "" : element.getTextContent().trim();
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			attributes.put(attr.getNodeName(), attr.getNodeValue());
		}
	}

	public String getTag() {
		return tag;
	}

	public String getText() {
		return text;
	}

	public String get(String attribute) {
		return attributes.get(attribute);
	}

	public Map<String, String> getAttributes() {
		return Collections.unmodifiableMap(attributes);
	}
}
