/*
 * Offers small helpers for reading and building W3C DOM trees by tag name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class DomUtil
{
	private DomUtil()
	{
	}

	public static Element findChild(Element parent, String tag)
	{
		if (parent == null)
		{
			return null;
		}
		// Only direct children are searched and the first match wins; a null parent or no match
		// gives null.
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child instanceof Element element && element.getTagName().equals(tag))
			{
				return element;
			}
		}
		return null;
	}

	public static String getChildText(Element parent, String tag)
	{
		Element child = findChild(parent, tag);
		return child == null ? null : child.getTextContent();
	}

	public static Element appendElement(Element parent, String tag, String text)
	{
		Element element = parent.getOwnerDocument().createElement(tag);
		// Null or empty text adds no text node, leaving an empty element.
		if (text != null && !text.isEmpty())
		{
			element.setTextContent(text);
		}
		parent.appendChild(element);
		return element;
	}

	public static List<Element> toElementList(NodeList nodes)
	{
		List<Element> list = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			// Text, comment and other non-element nodes are dropped; document order is kept.
			if (nodes.item(i) instanceof Element element)
			{
				list.add(element);
			}
		}
		return list;
	}
}
