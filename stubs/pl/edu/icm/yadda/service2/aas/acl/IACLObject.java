// Stand-in for YADDA's marker type of access control list objects.
package pl.edu.icm.yadda.service2.aas.acl;

public interface IACLObject {
}
