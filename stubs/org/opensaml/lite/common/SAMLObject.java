// Stand-in for the SAML library's marker type of parsed SAML objects.
package org.opensaml.lite.common;

public interface SAMLObject {
}
