// Stand-in for the XACML engine's Environment of a request context.
package an.xacml.context;

public class Environment {
}
