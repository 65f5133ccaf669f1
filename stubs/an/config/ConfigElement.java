// Stand-in for the XACML engine's configuration element that a PDP hands to its data stores.
package an.config;

public class ConfigElement {
}
