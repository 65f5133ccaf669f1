// Stand-in for the SAML library's criterion on the usage of a credential.
package org.opensaml.lite.security.criteria;

import org.opensaml.lite.security.Credential;
import org.opensaml.lite.security.Criteria;

public class UsageCriteria implements Criteria {
	private final Credential.UsageType usage;

	public UsageCriteria(Credential.UsageType usage) {
		this.usage = usage;
	}

	public Credential.UsageType getUsage() {
		return usage;
	}
}
