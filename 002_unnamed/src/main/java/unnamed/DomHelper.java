package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** Reading values out of XML elements: a value is the text of a child element named after it. */
public final class DomHelper {
	private DomHelper() {
	}

	public static Document parseDocument(File file) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// A file with a DOCTYPE declaration fails to parse, so no DTD or external entity is
			// read.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			return builder.parse(file);
		} catch (IOException e) {
			// All failures come out unchecked; parser and configuration errors are first wrapped
			// in an IOException, so callers see one type.
			throw new UncheckedIOException(e);
		} catch (ParserConfigurationException | SAXException e) {
			throw new UncheckedIOException(new IOException(e.getMessage(), e));
		}
	}

	/** The first element below the given one with the name, or null. */
	public static Element findElement(Element root, String name) {
		if (root == null) {
			return null;
		}
		// Searches all descendants in document order, not only direct children.
		NodeList list = root.getElementsByTagName(name);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	/** The text of the element's first direct child with the name, or null when it has none. */
	public static String getChildText(Element element, String name) {
		if (element == null) {
			return null;
		}
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Only direct element children count; the text found is trimmed.
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
				return n.getTextContent().trim();
			}
		}
		return null;
	}

	public static String getString(Element element, String name) {
		return getChildText(element, name);
	}

	public static int getInt(Element element, String name) {
		String text = getChildText(element, name);
		// Missing or empty text gives 0; text that is not an integer throws NumberFormatException,
		// unlike getDouble.
		return text == null || text.isEmpty() ? 0 : Integer.parseInt(text);
	}

	public static double getDouble(Element element, String name, double fallback) {
		String text = getChildText(element, name);
		if (text == null || text.isEmpty()) {
			return fallback;
		}
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			// Text that does not parse gives the fallback too.
			return fallback;
		}
	}
}
