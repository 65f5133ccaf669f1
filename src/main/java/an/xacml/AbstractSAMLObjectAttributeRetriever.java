/*
 * Pulls attribute values out of the SAML objects of an ExtendedRequest by walking a chain of
 * getters reflectively, and can keep only objects whose signature passes a check.
 * retrieveAttributeValues screens the id and the request, splits the path, and hands each object
 * first to isSignatureValid and then to resolveGetterPath. Signature results are cached per object
 * and token in the request's evaluation cache, so they are not recomputed within a request.
 * Subclasses build the validator criteria. A validator must be set whenever a condition is set.
 */
package an.xacml;

import static an.xacml.SAMLObjectAttributeRetrieverConstants.GETTER_PREFIX;
import static an.xacml.SAMLObjectAttributeRetrieverConstants.SUPPORTED_PREFIX;

import an.xacml.context.Request;
import an.xacml.engine.AttributeRetriever;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.security.criteria.TrustLevelCriteria.TrustLevel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.icm.yadda.aas.xacml.policy.parser.Token;
import pl.edu.icm.yadda.aas.xacml.policy.parser.cond.TypeCondition;

/**
 * Retrieves attribute values from the SAMLObjects of an ExtendedRequest. The part of an attribute
 * id after SUPPORTED_PREFIX names a chain of getters, segments separated by ':', called on each
 * SAMLObject in turn.
 * @param <T> type of the criteria handed to the SAMLObject validator
 */
public abstract class AbstractSAMLObjectAttributeRetriever<T> implements AttributeRetriever {

	/**
	 * Validator checking signatures of SAMLObjects
	 */
	private ISAMLObjectValidator<T> samlObjectValidator;

	/**
	 * Signature condition SAMLObjects must meet to give values. Null if signatures are not checked
	 */
	private TypeCondition signatureTypeCondition;

	/**
	 * Logger
	 */
	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Creates criteria required by the SAMLObject validator
	 */
	protected abstract T provideSigningCriteria(TypeCondition signatureTypeCondition) throws IndeterminateException;

	/**
	 * @return TRUSTED for the TRUSTED token, ANY for any other
	 */
	protected TrustLevel getTrustLevel(TypeCondition signatureTypeCondition) {
		// A null condition throws NullPointerException here. SIGNED maps to ANY.
		return signatureTypeCondition.getType() == Token.TRUSTED ? TrustLevel.TRUSTED : TrustLevel.ANY;
	}

	@Override
	public Object[] retrieveAttributeValues(Request request, URI attributeId) throws IndeterminateException {
		String id = attributeId.toString();
		// An unsupported prefix, a request that is not an ExtendedRequest (null included) or a
		// null SAML list gives an empty array, not an exception.
		if (!id.startsWith(SUPPORTED_PREFIX) || !(request instanceof ExtendedRequest)
				|| ((ExtendedRequest) request).getSAMLObjects() == null) {
			return new Object[0];
		}
		ExtendedRequest extendedRequest = (ExtendedRequest) request;
		// For example, issuer:value gives two segments. An empty middle segment, as in a::b,
		// produces the bare GETTER_PREFIX name. A path of only colons splits to an empty array,
		// which returns each SAML object itself.
		String[] getterPath = id.substring(SUPPORTED_PREFIX.length()).split(":");
		List<Object> values = new ArrayList<Object>();
		// The list order is kept, so values come out in the order of their objects. Objects that
		// yield null are dropped, so the result can be shorter than the list.
		for (SAMLObject samlObject : extendedRequest.getSAMLObjects()) {
			// Without a condition the validator is never touched. With a condition and no
			// validator, the first uncached object throws NullPointerException.
			if (signatureTypeCondition == null || isSignatureValid(extendedRequest, samlObject)) {
				Object value = resolveGetterPath(samlObject, getterPath, attributeId);
				if (value != null) {
					values.add(value);
				}
			}
		}
		return values.toArray();
	}

	/**
	 * Validates the object against signatureTypeCondition, at most once per token and request:
	 * results are kept in the request's evaluation cache.
	 */
	private boolean isSignatureValid(ExtendedRequest request, SAMLObject samlObject) throws IndeterminateException {
		// The token is part of the cache key, so switching the condition to another token
		// validates every object again within the same request.
		Token mode = signatureTypeCondition.getType();
		Boolean result = request.getEvaluationCache().getEvaluationResult(samlObject, mode);
		if (result == null) {
			// The criteria are built anew on every cache miss.
			result = samlObjectValidator.validate(samlObject, provideSigningCriteria(signatureTypeCondition));
			// False results are stored too, so a rejected object is not validated again for the
			// same token in this request.
			request.getEvaluationCache().setEvaluationResult(samlObject, mode, result);
		}
		return result;
	}

	/**
	 * Calls the getters named by getterPath one after another, starting from value.
	 * @return the last getter's value, or null if a getter is missing or returns null
	 */
	private Object resolveGetterPath(Object value, String[] getterPath, URI attributeId) throws IndeterminateException {
		for (String segment : getterPath) {
			if (value == null) {
				return null;
			}
			// Only the first character is upper-cased: nameID becomes GETTER_PREFIX plus NameID.
			String getterName = GETTER_PREFIX + (segment.isEmpty() ? "" : Character.toUpperCase(segment.charAt(0)) + segment.substring(1));
			try {
				// getMethod sees only public no-argument methods, inherited ones included. A
				// public getter on a non-public class can still fail with IllegalAccessException.
				value = value.getClass().getMethod(getterName).invoke(value);
			} catch (NoSuchMethodException e) {
				logger.debug("no getter " + getterName + " in " + value.getClass().getName() + " for attribute " + attributeId);
				return null;
			} catch (IllegalAccessException | InvocationTargetException e) {
				throw new IndeterminateException("Could not retrieve attribute " + attributeId + " through " + getterName, e);
			}
		}
		return value;
	}

	public ISAMLObjectValidator<T> getSamlObjectValidator() {
		return samlObjectValidator;
	}

	public void setSamlObjectValidator(ISAMLObjectValidator<T> samlObjectValidator) {
		this.samlObjectValidator = samlObjectValidator;
	}

	public TypeCondition getSignatureTypeCondition() {
		return signatureTypeCondition;
	}

	public void setSignatureTypeCondition(TypeCondition signatureTypeCondition) {
		this.signatureTypeCondition = signatureTypeCondition;
	}
}
