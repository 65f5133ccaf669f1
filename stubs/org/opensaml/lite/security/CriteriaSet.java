// Stand-in for the SAML library's set of criteria handed to a signature validator.
package org.opensaml.lite.security;

import java.util.LinkedHashSet;

public class CriteriaSet extends LinkedHashSet<Criteria> {
}
