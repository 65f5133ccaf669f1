// Stand-in for the SAML library's credential, with the usage types that criteria name.
package org.opensaml.lite.security;

public interface Credential {
	enum UsageType {
		SIGNING
	}
}
