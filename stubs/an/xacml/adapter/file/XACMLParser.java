// Stand-in for the XACML engine's policy parser: builds a policy holding only its id from a root element.
package an.xacml.adapter.file;

import an.xacml.PolicySyntaxException;
import an.xacml.XACMLElement;
import an.xacml.adapter.DataAdapter;
import an.xacml.policy.AbstractPolicy;

import java.net.URI;
import java.net.URISyntaxException;

import org.w3c.dom.Element;

public class XACMLParser {
	public static String getPolicyDefaultSchema() {
		return "access_control-xacml-2.0-policy-schema-os.xsd";
	}

	public static DataAdapter createPolicyDataAdapterFromXMLElement(Element element) throws PolicySyntaxException {
		String name = element.getLocalName();
		if (!"Policy".equals(name) && !"PolicySet".equals(name)) {
			throw new PolicySyntaxException("The element '" + name + "' is neither a Policy nor a PolicySet.");
		}
		try {
			return new PolicyDataAdapter(new ParsedPolicy(DataStoreHelper.getPolicyOrPolicySetId(element), element));
		} catch (URISyntaxException e) {
			throw new PolicySyntaxException("The id of the element '" + name + "' is not a URI.", e);
		}
	}

	/**
	 * A policy of this stand-in: its id, and the element it was read from.
	 */
	private static class ParsedPolicy extends AbstractPolicy {
		private final Element element;

		ParsedPolicy(URI id, Element element) {
			super(id);
			this.element = element;
		}
	}

	public static class PolicyDataAdapter implements DataAdapter {
		private final ParsedPolicy policy;

		public PolicyDataAdapter(XACMLElement engineElement) {
			this.policy = (ParsedPolicy) engineElement;
		}

		@Override
		public XACMLElement getEngineElement() {
			return policy;
		}

		@Override
		public Object getDataStoreObject() {
			return policy.element;
		}
	}
}
