// Stand-in for the XACML engine's plug-in type of attribute retrievers.
package an.xacml.engine;

import an.xacml.IndeterminateException;
import an.xacml.context.Request;

import java.net.URI;

public interface AttributeRetriever {
	Object[] retrieveAttributeValues(Request request, URI attributeId) throws IndeterminateException;
}
