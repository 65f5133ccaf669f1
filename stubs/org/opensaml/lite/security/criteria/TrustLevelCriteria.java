// Stand-in for the SAML library's criterion on the trust level of a credential.
package org.opensaml.lite.security.criteria;

import org.opensaml.lite.security.Criteria;

public class TrustLevelCriteria implements Criteria {
	public enum TrustLevel {
		ANY, TRUSTED
	}

	private final TrustLevel trustLevel;

	public TrustLevelCriteria(TrustLevel trustLevel) {
		this.trustLevel = trustLevel;
	}

	public TrustLevel getTrustLevel() {
		return trustLevel;
	}
}
