// Stand-in for the XACML engine's Action of a request context.
package an.xacml.context;

public class Action {
}
