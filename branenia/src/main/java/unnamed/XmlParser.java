package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Reads an XML document, such as a search-result feed, with the JDK's parser.
 */
public class XmlParser {
	private XmlElement rootElement;

	private XmlParser(XmlElement rootElement) {
		this.rootElement = rootElement;
	}

	/**
	 * Parses the whole stream and closes it.
	 */
	public static XmlParser parse(InputStream in) throws IOException, SAXException, ParserConfigurationException {
		try{
			// The factory is built anew on each call with default settings.
			return new XmlParser(new XmlElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement()));
		}finally{
			// The stream is closed even when parsing fails.
			in.close();
		}
	}

	public XmlElement getRootElement() {
		return rootElement;
	}
}
