// Stand-in for the XACML engine's Resource of a request context.
package an.xacml.context;

public class Resource {
}
