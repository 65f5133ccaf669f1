// Stand-in for the XACML engine's base class of policies and policy sets.
package an.xacml.policy;

import an.xacml.XACMLElement;
import an.xacml.engine.PDP;

import java.net.URI;

public abstract class AbstractPolicy implements XACMLElement {
	private URI id;
	private PDP ownerPDP;

	protected AbstractPolicy(URI id) {
		this.id = id;
	}

	public URI getId() {
		return id;
	}

	public PDP getOwnerPDP() {
		return ownerPDP;
	}

	public void setOwnerPDP(PDP ownerPDP) {
		this.ownerPDP = ownerPDP;
	}
}
