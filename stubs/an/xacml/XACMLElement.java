// Stand-in for the XACML engine's marker type of policy elements.
package an.xacml;

public interface XACMLElement {
}
