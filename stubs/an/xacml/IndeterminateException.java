// Stand-in for the XACML engine's exception for an evaluation whose result is Indeterminate.
package an.xacml;

public class IndeterminateException extends Exception {
	public IndeterminateException(String message, Throwable cause) {
		super(message, cause);
	}
}
