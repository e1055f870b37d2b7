/*
 * Reads a table layout from an XML element: its name comes from the name attribute, or from the
 * tag when that attribute is absent, and it has one column per child element in document order.
 * Iterating over it goes through a UnitIterator over this schema.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Schema implements Iterable<SampleTable> {

	protected final Constants source;
	public final String name;
	public final List<String> columns;
	protected final List<String> keys;

	public Schema(Constants source, Element element) {
		this.source = source;
		List<String> names = new ArrayList<>();
		String elementName = "";
		if (element != null) {
			elementName = element.hasAttribute("name") ? element.getAttribute("name") : element.getTagName();
			NodeList children = element.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				// Text, comment and other non-element children are skipped, so whitespace between
				// tags adds no column.
				if (child.getNodeType() == Node.ELEMENT_NODE)
					names.add(child.getNodeName());
			}
		}
		this.name = elementName;
		this.columns = Collections.unmodifiableList(names);
		// keys is the same unmodifiable list as columns.
		this.keys = this.columns;
	}

	public int columnCount() {
		return columns.size();
	}

	@Override
	public Iterator<SampleTable> iterator() {
		return new UnitIterator(this);
	}
}
