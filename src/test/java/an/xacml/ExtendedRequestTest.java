/*
 * Exercises ExtendedRequest and its two caches directly, without a PDP. It checks that both
 * constructors pass on the same parts and that each instance gets caches of its own. The
 * RequestCache tests cover lookup by cache name and then key, and the rejection of null names and
 * keys. The evaluation cache tests cover keeping one result per object and token, and replacing a
 * whole map.
 */
package an.xacml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import an.xacml.context.Action;
import an.xacml.context.Environment;
import an.xacml.context.Request;
import an.xacml.context.Resource;
import an.xacml.context.Subject;

import java.security.InvalidParameterException;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.opensaml.lite.common.SAMLObject;

import pl.edu.icm.yadda.aas.xacml.policy.parser.Token;
import pl.edu.icm.yadda.service2.aas.acl.IACLObject;

public class ExtendedRequestTest {

	@Test
	public void wrapsRequestWithSamlObjectsAclObjectAndFreshCaches() throws Exception {
		Request request = new Request(null, new Subject[] { new Subject() }, new Resource[] { new Resource() }, new Action(),
				new Environment());
		// Anonymous SAML objects are enough here, because only their identity is compared.
		List<SAMLObject> samlObjects = Collections.<SAMLObject> singletonList(new SAMLObject() {});
		IACLObject aclObject = new IACLObject() {};
		ExtendedRequest wrapped = new ExtendedRequest(request, samlObjects, aclObject);
		ExtendedRequest fromParts = new ExtendedRequest(null, request.getSubjects(), request.getResources(),
				request.getAction(), request.getEnvironment(), samlObjects);

		// assertSame, not equals: the wrapper must return the very arrays and objects it was
		// given.
		assertSame(request.getSubjects(), wrapped.getSubjects());
		assertSame(request.getResources(), wrapped.getResources());
		assertSame(request.getAction(), wrapped.getAction());
		assertSame(request.getEnvironment(), wrapped.getEnvironment());
		assertSame(samlObjects, wrapped.getSAMLObjects());
		assertSame(aclObject, wrapped.getAclObject());
		// The constructor taking parts has no ACL parameter, so its ACL object stays null.
		assertNull(fromParts.getAclObject());
		// Each request builds its own caches, so cached signature results of one request never
		// answer for another.
		assertNotSame(wrapped.getRequestCache(), fromParts.getRequestCache());
		assertNotSame(wrapped.getEvaluationCache(), fromParts.getEvaluationCache());
	}

	@Test
	public void requestCacheKeepsHoldersByCacheNameAndKey() {
		RequestCache cache = new RequestCache();
		CachedDataObjectHolder holder = new CachedDataObjectHolder("alice");
		// The same key under two cache names gives two separate entries.
		cache.setCachedData("subjects", "id", holder);
		cache.setCachedData("subjects", "group", new CachedDataObjectHolder("staff"));
		cache.setCachedData("filters", "id", new CachedDataObjectHolder("bob"));

		assertSame(holder, cache.getCachedData("subjects", "id"));
		assertEquals("staff", cache.getCachedData("subjects", "group").getData());
		assertEquals("bob", cache.getCachedData("filters", "id").getData());
		// An unknown cache name, or a known name with an unknown key, gives null rather than
		// throwing.
		assertNull(cache.getCachedData("unknown", "id"));
		assertNull(cache.getCachedData("filters", "group"));
	}

	@Test
	public void requestCacheRefusesNullNameOrKey() {
		RequestCache cache = new RequestCache();
		// Null names and keys are refused on reads as well as on writes, and setCacheMap refuses
		// them too.
		assertThrows(InvalidParameterException.class, () -> cache.getCachedData(null, "id"));
		assertThrows(InvalidParameterException.class, () -> cache.getCachedData("subjects", null));
		assertThrows(InvalidParameterException.class, () -> cache.setCachedData(null, "id", null));
		assertThrows(InvalidParameterException.class, () -> cache.setCachedData("subjects", null, null));
		assertThrows(InvalidParameterException.class, () -> cache.setCacheMap(null, null));
	}

	@Test
	public void evaluationCacheKeepsOneResultPerObjectAndMode() {
		SAMLObjectEvaluationCache cache = new SAMLObjectEvaluationCache();
		SAMLObject samlObject = new SAMLObject() {};
		cache.setEvaluationResult(samlObject, Token.TRUSTED, true);
		cache.setEvaluationResult(samlObject, Token.SIGNED, true);
		// A second write for the same object and token replaces the first, so SIGNED ends false.
		cache.setEvaluationResult(samlObject, Token.SIGNED, false);

		assertEquals(Boolean.FALSE, cache.getEvaluationResult(samlObject, Token.SIGNED));
		assertEquals(Boolean.TRUE, cache.getEvaluationResult(samlObject, Token.TRUSTED));
		// Another object, a null object or a null token gives null. isSignatureValid reads null as
		// not yet evaluated.
		assertNull(cache.getEvaluationResult(new SAMLObject() {}, Token.SIGNED));
		assertNull(cache.getEvaluationResult(null, Token.SIGNED));
		assertNull(cache.getEvaluationResult(samlObject, null));

		// setEvaluationResults replaces the object's whole map, so SIGNED, stored earlier, is gone
		// afterwards.
		cache.setEvaluationResults(samlObject, Collections.singletonMap(Token.TRUSTED, false));
		assertNull(cache.getEvaluationResult(samlObject, Token.SIGNED));
		assertEquals(Boolean.FALSE, cache.getEvaluationResult(samlObject, Token.TRUSTED));
	}
}
