/*
 * Parses the file as XML with external entities and external DTD loading switched off. It then
 * builds one Track for each element child of the root and fills it with points from the x, y and z
 * attributes of that child's elements. Text and other non-element nodes are skipped at both
 * levels. Any parse, I/O or number error is logged and gives a null root for the whole file, so
 * callers must check getRoot.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jogamp.vecmath.Point3d;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** Reads a track file: each child element of the root is a track, its child elements with x, y and z its points. */
public final class ElementLoader {

	private final ChildElement root;

	private ElementLoader(ChildElement root) {
		this.root = root;
	}

	/** The tracks of the file under one root; the root is null when the file cannot be read. */
	public static ElementLoader load(Path file) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = factory.newDocumentBuilder().parse(file.toFile());
			ChildElement root = new ChildElement();
			NodeList tracks = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < tracks.getLength(); i++) {
				Node node = tracks.item(i);
				if (node.getNodeType() != Node.ELEMENT_NODE)
					continue;
				Element element = (Element) node;
				// The track name is the name attribute when present, else the tag name, e.g. <t1>
				// without a name gives t1.
				Track track = new Track(element.hasAttribute("name") ? element.getAttribute("name") : element.getTagName());
				NodeList points = element.getChildNodes();
				for (int j = 0; j < points.getLength(); j++) {
					if (points.item(j).getNodeType() != Node.ELEMENT_NODE)
						continue;
					Element p = (Element) points.item(j);
					track.addPoint(new Point3d(number(p, "x"), number(p, "y"), number(p, "z")));
				}
				root.addChild(track);
			}
			return new ElementLoader(root);
		} catch (ParserConfigurationException | SAXException | IOException | NumberFormatException e) {
			Log.logger.error(file + ": " + e.getMessage());
			return new ElementLoader(null);
		}
	}

	private static double number(Element e, String attribute) {
		String value = e.getAttribute(attribute);
		// A missing or empty attribute reads as 0.0; other non-numeric text throws, and load
		// catches it.
		return value.isEmpty() ? 0.0 : Double.parseDouble(value);
	}

	public ChildElement getRoot() {
		return root;
	}
}
