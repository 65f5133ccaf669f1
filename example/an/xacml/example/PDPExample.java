/*
 * Builds a policy store over a directory archive, loads its policies and prints their ids. It then
 * optionally resolves attribute ids against a hand-made request through
 * SAMLObjectAttributeRetriever. The store must be given its facade, path, file pattern and PDP
 * before load is called, and it is shut down last. The two nested classes are plain beans, so the
 * retriever can reach their values through public getters. The request carries only the two
 * assertions.
 */
package an.xacml.example;

import an.config.ConfigElement;
import an.xacml.ExtendedRequest;
import an.xacml.SAMLObjectAttributeRetriever;
import an.xacml.adapter.DataAdapter;
import an.xacml.adapter.DataAdapterException;
import an.xacml.adapter.file.YaddaArchiveDataStore;
import an.xacml.context.Request;
import an.xacml.engine.PDP;
import an.xacml.policy.AbstractPolicy;

import java.net.URI;
import java.util.Arrays;

import org.opensaml.lite.common.SAMLObject;

import pl.edu.icm.yadda.service3.archive.DirectoryArchiveFacade;

/**
 * Does the PDP's part: sets up the policy store over a folder, loads its policies, and asks the
 * SAML attribute retriever for attribute values of a request carrying two SAML assertions.
 * Arguments: folder, path below it, then attribute ids.
 */
public class PDPExample {

	/**
	 * A SAML assertion as the SAML library would hand it in: its issuer and subject.
	 */
	public static class Assertion implements SAMLObject {
		private final String issuer;
		private final Subject subject;

		public Assertion(String issuer, Subject subject) {
			this.issuer = issuer;
			this.subject = subject;
		}

		public String getIssuer() {
			return issuer;
		}

		public Subject getSubject() {
			return subject;
		}
	}

	/**
	 * The subject of an assertion, named by its NameID.
	 */
	public static class Subject {
		private final String nameID;

		public Subject(String nameID) {
			this.nameID = nameID;
		}

		public String getNameID() {
			return nameID;
		}
	}

	public static void main(String[] args) throws Exception {
		// Without both a folder and a path nothing is built, and the program exits with status 1.
		if (args.length < 2) {
			System.err.println("usage: <folder> <path> [<attribute id> ...]");
			System.exit(1);
		}
		YaddaArchiveDataStore store = new YaddaArchiveDataStore(new ConfigElement());
		store.setArchiveFacade(new DirectoryArchiveFacade(args[0]));
		store.setSourceYarPath(args[1]);
		// Limits loading to files matching this pattern; the store test shows that a policy saved
		// as a .txt file is not loaded.
		store.setRegexpPattern(YaddaArchiveDataStore.XML_FILE_REGEXP_PATTERN);
		// The store test shows that every loaded policy reports this PDP as its owner.
		store.setPdp(new PDP());
		// The null start is needed only for definite assignment, because the compiler does not
		// know that System.exit in the catch never returns.
		DataAdapter[] policies = null;
		try {
			policies = store.load();
		} catch (DataAdapterException e) {
			System.err.println("loading policies failed: " + e.getMessage());
			System.exit(1);
		}
		for (DataAdapter policy : policies) {
			System.out.println("policy: " + ((AbstractPolicy) policy.getEngineElement()).getId());
		}
		// Attribute ids are optional; with exactly two arguments no request is built.
		if (args.length > 2) {
			// All plain request parts and the ACL object are null, and the retriever reads only
			// the SAML object list. For example, SUPPORTED_PREFIX followed by subject:nameID calls
			// getSubject and then getNameID on each assertion, printing both name ids in assertion
			// order.
			ExtendedRequest request = new ExtendedRequest(new Request(null, null, null, null, null),
					Arrays.asList(new Assertion("https://idp.example.org", new Subject("alice")),
							new Assertion("https://sp.example.org", new Subject("bob"))), null);
			// No validator or signature condition is set, so every assertion is read without a
			// signature check.
			SAMLObjectAttributeRetriever retriever = new SAMLObjectAttributeRetriever();
			for (int i = 2; i < args.length; i++) {
				// A malformed id throws URISyntaxException out of main. An id without
				// SUPPORTED_PREFIX prints an empty array.
				System.out.println(args[i] + ": " + Arrays.toString(retriever.retrieveAttributeValues(request, new URI(args[i]))));
			}
		}
		// Any exception thrown by the retrieval loop skips this call.
		store.shutdown();
	}
}
