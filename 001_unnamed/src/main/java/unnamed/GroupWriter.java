/*
 * Builds the whole XML tree in memory first: a "layers" root carrying the namespace and export
 * mode, and one "layer" child per entry with its id, its name and a "property" child for each
 * property. Only then does it create the folder and write the tree out with indentation. If
 * building the tree fails, nothing is written. Parser, transform and I/O failures are logged and
 * give a false result.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Writes the layers of one namespace to "namespace.xml" in a folder: an element per layer with its properties. */
public final class GroupWriter {

	private GroupWriter() {
	}

	/**
	 * True once the file is written. An empty list still gives a file, with an empty layers root;
	 * entries must not be null.
	 */
	public static boolean write(Path directory, String namespace, List<CloudLayer> entries, ExportMode mode) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("layers");
			root.setAttribute("namespace", namespace == null ? "" : namespace);
			root.setAttribute("mode", String.valueOf(mode));
			doc.appendChild(root);
			for (CloudLayer entry : entries) {
				Element element = doc.createElement("layer");
				element.setAttribute("id", String.valueOf(entry.getId()));
				element.setAttribute("name", entry.getName() == null ? "" : entry.getName());
				// Keys and values go through String.valueOf, so a null value is written as the
				// text "null".
				for (Map.Entry<Object, Object> property : entry.getProperties().entrySet()) {
					Element value = doc.createElement("property");
					value.setAttribute("key", String.valueOf(property.getKey()));
					value.setTextContent(String.valueOf(property.getValue()));
					element.appendChild(value);
				}
				root.appendChild(element);
			}
			// The folder and any missing parents are created before the stream opens, because a
			// file cannot be opened in a folder that does not exist.
			Files.createDirectories(directory);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// A null namespace gives the file name ".xml". An existing file is overwritten, and
			// the stream is closed even when the transform throws.
			try (OutputStream out = Files.newOutputStream(directory.resolve((namespace == null ? "" : namespace) + ".xml"))) {
				transformer.transform(new DOMSource(doc), new StreamResult(out));
			}
			return true;
		} catch (ParserConfigurationException | TransformerException | IOException e) {
			Log.LOGGER.error(Log.stackTrace(e));
			return false;
		}
	}
}
