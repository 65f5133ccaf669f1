/*
 * Loads a temporary folder tree through YaddaArchiveDataStore over a DirectoryArchiveFacade, set
 * up the way the example sets it up. writeTree runs before each test and writes four files: an XML
 * policy, a .txt policy, a nested policy set and an unclosed XML file. The tests check which files
 * become policies, their order and owner, and the effects of depth, part name and duplicate ids.
 * They also check that saving and updating are refused and how the helper picks the id attribute.
 */
package an.xacml.adapter.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import an.xacml.PolicySyntaxException;
import an.xacml.adapter.DataAdapter;
import an.xacml.adapter.DataAdapterException;
import an.xacml.engine.PDP;
import an.xacml.policy.AbstractPolicy;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

import pl.edu.icm.yadda.service3.archive.DirectoryArchiveFacade;

public class YaddaArchiveDataStoreTest {

	/**
	 * The XACML 2.0 policy namespace written on each root element, which the namespace-aware parse
	 * turns into a local name of Policy or PolicySet.
	 */
	private static final String XACML_NS = "urn:oasis:names:tc:xacml:2.0:policy:schema:os";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit creates a new instance per test, so each test has one PDP whose identity the owner
	 * check compares.
	 */
	private final PDP pdp = new PDP();

	private void write(String path, String content) throws Exception {
		File file = new File(folder.getRoot(), path);
		// Creates policies/sub before sub/b.xml is written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	private static String policy(String id) {
		return "<Policy xmlns=\"" + XACML_NS + "\" PolicyId=\"" + id + "\"/>";
	}

	/**
	 * Sets the store up as the PDP does.
	 */
	private YaddaArchiveDataStore store(String path) {
		// This store uses the no-argument constructor, while the example passes a ConfigElement.
		YaddaArchiveDataStore store = new YaddaArchiveDataStore();
		store.setArchiveFacade(new DirectoryArchiveFacade(folder.getRoot().getPath()));
		store.setSourceYarPath(path);
		store.setRegexpPattern(YaddaArchiveDataStore.XML_FILE_REGEXP_PATTERN);
		store.setPdp(pdp);
		return store;
	}

	private static List<String> ids(DataAdapter[] adapters) {
		List<String> ids = new ArrayList<String>();
		for (DataAdapter adapter : adapters) {
			ids.add(((AbstractPolicy) adapter.getEngineElement()).getId().toString());
		}
		return ids;
	}

	@Before
	public void writeTree() throws Exception {
		write("policies/a.xml", policy("urn:policy:a"));
		// This is valid policy XML, but the .txt name keeps it out: only a and b are expected.
		write("policies/notes.txt", policy("urn:policy:notes"));
		write("policies/sub/b.xml", "<PolicySet xmlns=\"" + XACML_NS + "\" PolicySetId=\"urn:policyset:b\"/>");
		// The root element is never closed. load still succeeds with two policies, so unparsable
		// files are skipped rather than failing the load.
		write("policies/sub/broken.xml", "<Policy PolicyId=\"urn:policy:broken\"");
	}

	@Test
	public void loadsEachPolicyOfTheTreeOwnedByThePdp() throws Exception {
		DataAdapter[] adapters = store("policies").load();
		// The list must match in order: the policy in the start folder comes before the one in its
		// subfolder.
		assertEquals(Arrays.asList("urn:policy:a", "urn:policyset:b"), ids(adapters));
		for (DataAdapter adapter : adapters) {
			assertSame(pdp, ((AbstractPolicy) adapter.getEngineElement()).getOwnerPDP());
		}
	}

	@Test
	public void loadRules() throws Exception {
		YaddaArchiveDataStore store = store("policies");
		store.load();
		// A second load on the same store gives the same two policies, without clashing with the
		// ids it loaded before.
		assertEquals(2, store.load().length);
		// A path that does not exist gives an empty array, not an exception.
		assertEquals(0, store("missing").load().length);

		YaddaArchiveDataStore startNodeOnly = store("policies");
		startNodeOnly.setMaximumDepth(0);
		// Depth 0 yields nothing, not even a.xml directly below the start folder.
		assertEquals(0, startNodeOnly.load().length);
		YaddaArchiveDataStore otherPart = store("policies");
		otherPart.setPartName("METADATA");
		// With the part name METADATA none of the files yields a policy.
		assertEquals(0, otherPart.load().length);

		// c.xml reuses the id urn:policy:a, so the next load throws DataAdapterException.
		write("policies/sub/c.xml", policy("urn:policy:a"));
		assertThrows(DataAdapterException.class, () -> store.load());
	}

	@Test
	public void storeIsReadOnly() {
		YaddaArchiveDataStore store = store("policies");
		// Both save and update throw; the store only loads.
		assertThrows(DataAdapterException.class, () -> store.save());
		assertThrows(DataAdapterException.class, () -> store.update(new DataAdapter[0], new DataAdapter[0]));
	}

	@Test
	public void helperReadsPolicyIdBeforePolicySetId() throws Exception {
		Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("Policy");
		// An element with neither id attribute throws PolicySyntaxException.
		assertThrows(PolicySyntaxException.class, () -> DataStoreHelper.getPolicyOrPolicySetId(element));
		element.setAttribute(DataStoreHelper.ATTRIBUTE_POLICYSET_ID, "urn:policyset:b");
		assertEquals(URI.create("urn:policyset:b"), DataStoreHelper.getPolicyOrPolicySetId(element));
		element.setAttribute(DataStoreHelper.ATTRIBUTE_POLICY_ID, "urn:policy:a");
		// With both attributes set, PolicyId wins over PolicySetId.
		assertEquals(URI.create("urn:policy:a"), DataStoreHelper.getPolicyOrPolicySetId(element));
	}
}
