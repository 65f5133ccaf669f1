// Stand-in for YADDA's policy parser tokens naming how a signature is checked.
package pl.edu.icm.yadda.aas.xacml.policy.parser;

public enum Token {
	SIGNED, TRUSTED
}
