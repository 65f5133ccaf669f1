/*
 * Builds the criteria set that signature validators use for SAML objects. It combines a
 * signing-usage criterion, a trust level taken from the signature type condition, and any fixed
 * criteria supplied by the validator.
 */
package an.xacml;

import an.xacml.engine.AttributeRetriever;

import java.util.Collection;

import org.opensaml.lite.security.Credential;
import org.opensaml.lite.security.Criteria;
import org.opensaml.lite.security.CriteriaSet;
import org.opensaml.lite.security.criteria.TrustLevelCriteria;
import org.opensaml.lite.security.criteria.UsageCriteria;

import pl.edu.icm.yadda.aas.xacml.policy.parser.cond.TypeCondition;

public class SAMLObjectAttributeRetriever extends AbstractSAMLObjectAttributeRetriever<CriteriaSet> implements AttributeRetriever {

	/**
	 * Creates CriteriaSet required by Signature Validators
	 */
	@Override
	protected CriteriaSet provideSigningCriteria( TypeCondition signatureTypeCondition) throws IndeterminateException
	{
		// A new set is built on each call, so criteria never carry over from one condition to the
		// next.
		CriteriaSet criteriaSet = new CriteriaSet();
			
		// criteria for validation
		criteriaSet.add(new UsageCriteria(Credential.UsageType.SIGNING));		
		criteriaSet.add(new TrustLevelCriteria(getTrustLevel(signatureTypeCondition)));
		
		// adding criteria provided by samlObjectValidator
		// adding all criteria to CriteriaSet
		Collection<Criteria> fixedCriteria = getSamlObjectValidator().getFixedCriteriaSet();
		// When the fixed set is null, the result holds only the usage and trust-level criteria.
		if (fixedCriteria != null) {
			for (Criteria fixedCriterion : fixedCriteria) {
				criteriaSet.add(fixedCriterion);
			}
		}
		return criteriaSet;
	}
}
