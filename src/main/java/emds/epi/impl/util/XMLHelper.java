package emds.epi.impl.util;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Helpers for reading the XML files of the health check.
 */
public class XMLHelper {

	/**
	 * @param namespaceAware
	 *            whether the builder resolves namespaces
	 * @return a new DOM document builder
	 */
	public static DocumentBuilder getDocumentBuilder(boolean namespaceAware) throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(namespaceAware);
		return factory.newDocumentBuilder();
	}

	/**
	 * @return the text of the first direct child element with that name, "" for an empty one,
	 *         or null where there is none
	 */
	public static String getChildAndContent(Element element, String childName) {
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && childName.equals(n.getNodeName())) {
				return n.getTextContent();
			}
		}
		return null;
	}
}
