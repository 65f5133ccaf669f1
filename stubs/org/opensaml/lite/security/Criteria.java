// Stand-in for the SAML library's marker type of credential criteria.
package org.opensaml.lite.security;

public interface Criteria {
}
