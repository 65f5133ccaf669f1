// Stand-in for the XACML engine's exception for a data store that cannot load or save policies.
package an.xacml.adapter;

public class DataAdapterException extends Exception {
	public DataAdapterException(String message) {
		super(message);
	}

	public DataAdapterException(String message, Throwable cause) {
		super(message, cause);
	}
}
