// Stand-in for YADDA's policy parser condition on the type of a signature.
package pl.edu.icm.yadda.aas.xacml.policy.parser.cond;

import pl.edu.icm.yadda.aas.xacml.policy.parser.Token;

public class TypeCondition {
	private final Token type;

	public TypeCondition(Token type) {
		this.type = type;
	}

	public Token getType() {
		return type;
	}
}
