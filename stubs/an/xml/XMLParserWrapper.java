// Stand-in for the XACML engine's XML parser: parses and serialises for real, checks no schema.
package an.xml;

import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

public class XMLParserWrapper {
	/**
	 * Parses the stream into a namespace-aware DOM and returns its root element. The schemas are
	 * not checked by this stand-in.
	 */
	public static Element parse(InputStream in, String[] schemas) throws XMLGeneralException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new XMLGeneralException("Could not parse XML document", e);
		}
	}

	public static String verifySchemaFile(String schemaFile) {
		return schemaFile;
	}

	public static String getNodeXMLText(Element element) throws XMLGeneralException {
		try {
			StringWriter writer = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(element), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			throw new XMLGeneralException("Could not serialise XML element", e);
		}
	}
}
