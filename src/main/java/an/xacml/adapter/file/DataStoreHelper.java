/*
 * Reads a policy or policy set identifier as a URI, trying PolicyId first and then PolicySetId.
 */
package an.xacml.adapter.file;

import an.xacml.PolicySyntaxException;

import java.net.URI;
import java.net.URISyntaxException;

import org.w3c.dom.Element;

public abstract class DataStoreHelper {
	public final static String ATTRIBUTE_POLICY_ID = "PolicyId";
	public final static String ATTRIBUTE_POLICYSET_ID = "PolicySetId";
	
	public static URI getPolicyOrPolicySetId(Element element) throws URISyntaxException, PolicySyntaxException {
		String id = element.getAttribute(ATTRIBUTE_POLICY_ID);
		// DOM getAttribute returns an empty string for a missing attribute, so both null and empty
		// count as absent.
		if ((id == null) || ("".equals(id))) {
			id = element.getAttribute(ATTRIBUTE_POLICYSET_ID);
		}
		if ((id == null) || ("".equals(id))) {
			throw new PolicySyntaxException(
					"The element '" + element.getLocalName() + "' doesn't include " + ATTRIBUTE_POLICY_ID + " or " + ATTRIBUTE_POLICYSET_ID + " attribute.");
		}
		return new URI(id);
	}
}
