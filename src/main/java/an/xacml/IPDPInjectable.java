package an.xacml;

import an.xacml.engine.PDP;

/**
 * This interface indicates that current PDP connector or object
 * requires a reference to a PDP to work
 */
public interface IPDPInjectable 
{
	/**
	 * Injects PDP to the connector
	 * @param pdp PDP to be set
	 */
	public void setPdp(PDP pdp);
}
