// Stand-in for the XACML engine's exception for XML that cannot be parsed or written.
package an.xml;

public class XMLGeneralException extends Exception {
	public XMLGeneralException(String message, Throwable cause) {
		super(message, cause);
	}
}
