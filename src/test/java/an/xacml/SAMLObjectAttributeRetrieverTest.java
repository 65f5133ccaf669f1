/*
 * Drives SAMLObjectAttributeRetriever through retrieveAttributeValues with hand-built assertions.
 * It covers value order, the skipping of objects lacking a getter or holding null, and empty
 * results for other prefixes and plain requests. It also covers IndeterminateException from a
 * throwing getter and signature filtering. RecordingValidator accepts one instance and records
 * each criteria set, so the tests can count cache misses and inspect the criteria. request wraps
 * the objects in an ExtendedRequest whose plain parts are null.
 */
package an.xacml;

import static an.xacml.SAMLObjectAttributeRetrieverConstants.SUPPORTED_PREFIX;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import an.xacml.context.Request;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.security.Credential;
import org.opensaml.lite.security.Criteria;
import org.opensaml.lite.security.CriteriaSet;
import org.opensaml.lite.security.criteria.TrustLevelCriteria;
import org.opensaml.lite.security.criteria.TrustLevelCriteria.TrustLevel;
import org.opensaml.lite.security.criteria.UsageCriteria;

import pl.edu.icm.yadda.aas.xacml.policy.parser.Token;
import pl.edu.icm.yadda.aas.xacml.policy.parser.cond.TypeCondition;

public class SAMLObjectAttributeRetrieverTest {

	/**
	 * Two segments: getIssuer, and then getValue on the returned Name.
	 */
	private static final URI ISSUER_NAME = URI.create(SUPPORTED_PREFIX + "issuer:value");

	/**
	 * A SAML assertion as the SAML library would hand it in.
	 */
	public static class Assertion implements SAMLObject {
		/**
		 * The issuer is a Name, not a string, so the issuer needs a second segment to reach its
		 * text.
		 */
		private final Name issuer;

		public Assertion(String issuer) {
			// A null issuer stops the chain after its first getter, so that assertion adds no
			// value.
			this.issuer = issuer == null ? null : new Name(issuer);
		}

		public Name getIssuer() {
			return issuer;
		}

		/**
		 * Reached through the segment broken, this exception turns into IndeterminateException.
		 */
		public Object getBroken() {
			throw new IllegalStateException("unreadable");
		}
	}

	/**
	 * Name is public with a public getter because the retriever finds getters through
	 * Class.getMethod.
	 */
	public static class Name {
		private final String value;

		public Name(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Accepts one object and records what it is asked, as a configured validator would be handed in.
	 */
	private static class RecordingValidator implements ISAMLObjectValidator<CriteriaSet> {
		private final SAMLObject accepted;
		private final CriteriaSet fixedCriteria;
		private final List<CriteriaSet> criteriaReceived = new ArrayList<CriteriaSet>();

		RecordingValidator(SAMLObject accepted, CriteriaSet fixedCriteria) {
			this.accepted = accepted;
			this.fixedCriteria = fixedCriteria;
		}

		@Override
		public boolean validate(SAMLObject samlObject, CriteriaSet criteria) {
			// Every call is recorded, so the number of recorded sets equals the number of cache
			// misses.
			criteriaReceived.add(criteria);
			// The comparison is by identity: only the exact accepted instance passes.
			return samlObject == accepted;
		}

		@Override
		public CriteriaSet getFixedCriteriaSet() {
			return fixedCriteria;
		}
	}

	private static ExtendedRequest request(SAMLObject... samlObjects) throws Exception {
		return new ExtendedRequest(new Request(null, null, null, null, null), Arrays.asList(samlObjects), null);
	}

	/**
	 * Returns the first criterion of the given type, or null if there is none, so the checks do
	 * not depend on the set's order.
	 */
	private static <C extends Criteria> C find(CriteriaSet criteria, Class<C> type) {
		for (Criteria criterion : criteria) {
			if (type.isInstance(criterion)) {
				return type.cast(criterion);
			}
		}
		return null;
	}

	@Test
	public void retrievesValuesOfEachSamlObjectInOrder() throws Exception {
		Object[] values = new SAMLObjectAttributeRetriever().retrieveAttributeValues(
				request(new Assertion("https://idp.example.org"), new Assertion("https://sp.example.org")), ISSUER_NAME);
		assertArrayEquals(new Object[] { "https://idp.example.org", "https://sp.example.org" }, values);
	}

	@Test
	public void retrievalRulesAndErrors() throws Exception {
		SAMLObjectAttributeRetriever retriever = new SAMLObjectAttributeRetriever();
		// The first object has no getIssuer and the second has a null issuer, so only the third
		// gives a value.
		ExtendedRequest request = request(new SAMLObject() {}, new Assertion(null), new Assertion("https://idp.example.org"));

		assertArrayEquals(new Object[] { "https://idp.example.org" }, retriever.retrieveAttributeValues(request, ISSUER_NAME));
		// The id has a different prefix, so nothing is returned even though the path would
		// resolve.
		assertEquals(0, retriever.retrieveAttributeValues(request, URI.create("urn:other:issuer:value")).length);
		assertEquals(0, retriever.retrieveAttributeValues(new Request(null, null, null, null, null), ISSUER_NAME).length);
		// The anonymous object has no getBroken, but the second object's getter throws. That
		// aborts the call even though the third object could still be read.
		assertThrows(IndeterminateException.class,
				() -> retriever.retrieveAttributeValues(request, URI.create(SUPPORTED_PREFIX + "broken")));
	}

	@Test
	public void signatureConditionKeepsValidatedObjectsOnly() throws Exception {
		Assertion rejected = new Assertion("https://forged.example.org");
		Assertion accepted = new Assertion("https://idp.example.org");
		Criteria fixedCriterion = new Criteria() {};
		CriteriaSet fixedCriteria = new CriteriaSet();
		fixedCriteria.add(fixedCriterion);
		RecordingValidator validator = new RecordingValidator(accepted, fixedCriteria);
		SAMLObjectAttributeRetriever retriever = new SAMLObjectAttributeRetriever();
		retriever.setSamlObjectValidator(validator);
		retriever.setSignatureTypeCondition(new TypeCondition(Token.TRUSTED));
		ExtendedRequest request = request(rejected, accepted);

		assertArrayEquals(new Object[] { "https://idp.example.org" }, retriever.retrieveAttributeValues(request, ISSUER_NAME));
		// This second call on the same request is answered from the evaluation cache.
		assertArrayEquals(new Object[] { "https://idp.example.org" }, retriever.retrieveAttributeValues(request, ISSUER_NAME));
		// Two calls mean each object was validated once, and the rejected one is not asked again.
		assertEquals(2, validator.criteriaReceived.size());
		CriteriaSet criteria = validator.criteriaReceived.get(0);
		// The criteria are expected to hold signing usage, the trust level of the condition and
		// the validator's fixed criterion.
		assertEquals(Credential.UsageType.SIGNING, find(criteria, UsageCriteria.class).getUsage());
		assertEquals(TrustLevel.TRUSTED, find(criteria, TrustLevelCriteria.class).getTrustLevel());
		assertSame(fixedCriterion, find(criteria, fixedCriterion.getClass()));

		RecordingValidator withoutFixedCriteria = new RecordingValidator(accepted, null);
		retriever.setSamlObjectValidator(withoutFixedCriteria);
		// SIGNED is a new cache key, so this request is validated again by the new validator
		// instead of reusing the TRUSTED results.
		retriever.setSignatureTypeCondition(new TypeCondition(Token.SIGNED));
		assertArrayEquals(new Object[] { "https://idp.example.org" }, retriever.retrieveAttributeValues(request, ISSUER_NAME));
		criteria = withoutFixedCriteria.criteriaReceived.get(0);
		// With no fixed criteria only usage and trust level remain, which makes two.
		assertEquals(2, criteria.size());
		// SIGNED gives ANY through getTrustLevel.
		assertEquals(TrustLevel.ANY, find(criteria, TrustLevelCriteria.class).getTrustLevel());
	}
}
