// Stand-in for the XACML engine's Subject of a request context.
package an.xacml.context;

public class Subject {
}
