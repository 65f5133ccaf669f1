package an.xacml;

/**
 * Constants used when resolving SAML attribute identifiers through getters.
 */
public class SAMLObjectAttributeRetrieverConstants {

	/**
	 * Prefix with SAML namespaces used by resolver
	 */
	public static final String SUPPORTED_PREFIX = "urn:oasis:names:tc:SAML:2.0:";
	
	/**
	 * Prefix for getter methods
	 */
	public static final String GETTER_PREFIX = "get";
	
}
