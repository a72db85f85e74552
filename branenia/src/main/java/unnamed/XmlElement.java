package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element of a document read by XmlParser.
 */
public class XmlElement {
	private Element element;

	XmlElement(Element element) {
		this.element = element;
	}

	/**
	 * @return the direct child elements of that name, in document order
	 */
	public XmlElement[] getChildren(String name) {
		List children = new ArrayList();
		// Only direct children are walked, so deeper elements of that name are not returned.
		for(Node child = element.getFirstChild(); child != null; child = child.getNextSibling()){
			if(child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())){
				children.add(new XmlElement((Element)child));
			}
		}
		// No match gives an empty array, never null.
		return (XmlElement[])children.toArray(new XmlElement[children.size()]);
	}

	/**
	 * @return the element's text
	 */
	public String getContent() {
		// This includes the text of all descendants, not only direct text nodes.
		return element.getTextContent();
	}
}
