package an.xacml;

import org.opensaml.lite.common.SAMLObject;

/**
 * Checks the signatures of SAMLObjects. Handed in by whoever configures an attribute retriever.
 * @param <T> type of the criteria a signature is checked against
 */
public interface ISAMLObjectValidator<T> {
	/**
	 * @param samlObject SAMLObject to check
	 * @param criteria criteria the signature must meet
	 * @return true if the signature of the object is valid
	 */
	boolean validate(SAMLObject samlObject, T criteria);

	/**
	 * @return criteria added to every validation, or null if there are none
	 */
	T getFixedCriteriaSet();
}
