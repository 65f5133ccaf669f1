// Stand-in for the XACML engine's exception for a policy that breaks the XACML syntax.
package an.xacml;

public class PolicySyntaxException extends Exception {
	public PolicySyntaxException(String message) {
		super(message);
	}

	public PolicySyntaxException(String message, Throwable cause) {
		super(message, cause);
	}
}
