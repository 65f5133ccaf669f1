// Stand-in for the XACML engine's link between a policy of the engine and its stored form.
package an.xacml.adapter;

import an.xacml.XACMLElement;

public interface DataAdapter {
	XACMLElement getEngineElement();

	Object getDataStoreObject();
}
