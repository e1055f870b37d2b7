package unnamed;

import org.jogamp.vecmath.Quat4d;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Reads values from XML elements: from an attribute of the name, else from the first child element of it. */
public final class XmlReader {

	private XmlReader() {
	}

	/** The value, or null when the element has neither such an attribute nor such a child. */
	public static String readValue(Element e, String name) {
		// An attribute wins over a child element of the same name. Attribute values are returned
		// as they are, while child text is trimmed.
		if (e.hasAttribute(name)) {
			return e.getAttribute(name);
		}
		NodeList children = e.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node n = children.item(i);
			// Only direct children are searched, and the first match in document order is taken.
			if (n instanceof Element && name.equals(n.getNodeName())) {
				return n.getTextContent().trim();
			}
		}
		return null;
	}

	public static String getString(Element e, String name) {
		return readValue(e, name);
	}

	public static int getInt(Element e, String name) {
		String v = readValue(e, name);
		// A missing or empty value reads as 0. Non-numeric text throws NumberFormatException.
		return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
	}

	public static double getDouble(Element e, String name, double fallback) {
		String v = readValue(e, name);
		// Missing, empty or unparsable values all give the fallback, so bad text never throws
		// here.
		if (v == null || v.isEmpty()) {
			return fallback;
		}
		try {
			return Double.parseDouble(v.trim());
		} catch (NumberFormatException ex) {
			return fallback;
		}
	}

	/** The quaternion from the values x, y, z and w. */
	public static Quat4d readQuaternion(Element e) {
		// w defaults to 1, so an element without values reads as the identity rotation (0, 0, 0,
		// 1).
		return new Quat4d(getDouble(e, "x", 0), getDouble(e, "y", 0), getDouble(e, "z", 0), getDouble(e, "w", 1));
	}

	/** The geometry file the element names (path) and the scale it is used with (1 unless given). */
	public static Model.Resource readResource(Element e) {
		return new Model.Resource(readValue(e, "path"), getDouble(e, "scale", 1));
	}

	/** The element below (or at) the given one whose id attribute is the given id. */
	public static Element findById(Element root, String id) {
		// Searches depth-first in document order. The first match wins, and the result is null
		// when nothing matches.
		if (id.equals(root.getAttribute("id"))) {
			return root;
		}
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node n = children.item(i);
			if (n instanceof Element) {
				Element found = findById((Element) n, id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
