/*
 * Wraps an XACML request together with its SAML objects, an ACL object and two caches. Evaluation
 * code reads and fills these through the getters. Both constructors start with new, empty caches,
 * so cached values last only as long as one request object.
 */
package an.xacml;

import an.xacml.context.Action;
import an.xacml.context.Environment;
import an.xacml.context.Request;
import an.xacml.context.Resource;
import an.xacml.context.Subject;

import java.util.List;

import org.opensaml.lite.common.SAMLObject;
import org.w3c.dom.Element;

import pl.edu.icm.yadda.service2.aas.acl.IACLObject;

/**
 * Extension object to XACML Request. Includes additional parameters and 
 * internal caching.
 *
 */
public class ExtendedRequest extends Request{
	
	/**
	 * Set of SAMLObjects associated with Request
	 */
	private List<SAMLObject> samlObjects;
	
	/**
	 * Set only by the second constructor; stays null when the first constructor is used.
	 */
	private IACLObject aclObject;
	
	/**
	 * Cache for internal purpose values comput-intensive values
	 */
	private RequestCache requestCache;
	
	/**
	 * Cache storing Evaluation results for SAMLObjects
	 */
	private SAMLObjectEvaluationCache evaluationCache;

	
	public ExtendedRequest(Element rootNode, Subject[] subjects, Resource[] resources, Action action,
			Environment environment, List<SAMLObject> samlObjects) {
		super(rootNode, subjects, resources, action, environment);
		requestCache = new RequestCache();
		evaluationCache = new SAMLObjectEvaluationCache();
		this.samlObjects = samlObjects;
	}
	
	public ExtendedRequest(Request xacmlRequest, List<? extends SAMLObject> samlObjects, IACLObject aclObject) throws Exception {
		// Copies the root node, subjects, resources, action and environment from the given
		// request, so a null xacmlRequest throws a NullPointerException here.
		super(xacmlRequest.getRootNode(), xacmlRequest.getSubjects(), xacmlRequest.getResources(), xacmlRequest.getAction(), xacmlRequest.getEnvironment());
		requestCache = new RequestCache();
		evaluationCache = new SAMLObjectEvaluationCache();
		// The list is cast and stored as passed, so later changes by the caller show through
		// getSAMLObjects.
		this.samlObjects = (List<SAMLObject>)samlObjects;
		this.aclObject = aclObject;
	}
	
	public List<SAMLObject> getSAMLObjects() {
		return samlObjects;
	}



	public RequestCache getRequestCache() {
		return requestCache;
	}


	public SAMLObjectEvaluationCache getEvaluationCache() {
		return evaluationCache;
	}

	public IACLObject getAclObject() {
		return aclObject;
	}

}
