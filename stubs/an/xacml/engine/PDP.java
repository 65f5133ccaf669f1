// Stand-in for the XACML engine's policy decision point, the host that loads these plug-ins.
package an.xacml.engine;

public class PDP {
}
