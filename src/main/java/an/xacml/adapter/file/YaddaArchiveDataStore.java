package an.xacml.adapter.file;

import an.config.ConfigElement;
import an.xacml.IPDPInjectable;
import an.xacml.PolicySyntaxException;
import an.xacml.XACMLElement;
import an.xacml.adapter.DataAdapter;
import an.xacml.adapter.DataAdapterException;
import an.xacml.engine.DataStore;
import an.xacml.engine.PDP;
import an.xacml.policy.AbstractPolicy;
import an.xml.XMLGeneralException;
import an.xml.XMLParserWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

import pl.edu.icm.yadda.service2.ArchiveContentPartFacade;
import pl.edu.icm.yadda.service2.YaddaObjectID;
import pl.edu.icm.yadda.service2.exception.ServiceException;
import pl.edu.icm.yadda.service3.ArchiveObject2Meta;
import pl.edu.icm.yadda.service3.ArchiveObjectFacade;
import pl.edu.icm.yadda.service3.archive.IArchiveFacade2;

/**
 * Pull-based data adapter to connect to policy files in YADDA archive repository
 */
public class YaddaArchiveDataStore implements DataStore, IPDPInjectable {

	/**
	 * regular expression pattern matching XML file names
	 */
	public final static String XML_FILE_REGEXP_PATTERN = "^\\S+.xml$";
	
	/**
	 * default extension of YADDA part to be used as source of XACML policy
	 */
	public final static String DEFAULT_PART_NAME = "DATA";

	/**
	 * default maximum depth of the harvested archive object tree
	 */
	public final static int DEFAULT_MAX_DEPTH = 10;
	
	/**
	 * regular expression pattern of file names (nodes names for YADDA) from which the PolicyAdaptors should be created
	 */
	private String regexpPattern = null;
	
	/**
	 * extension of YADDA part to be used as source of XACML policy
	 */
	private String partName = DEFAULT_PART_NAME;
	
	/**
	 * maximum distance between starting YaddaObjectId and YaddaPart containing policy
	 */
	private int maximumDepth = DEFAULT_MAX_DEPTH;
	
	/**
	 * Source path from which to start the harvest process.
	 */
	private String sourceYarPath;
	
	/**
	 * Archive facade used to access archive. Cannot be null
	 */
	private IArchiveFacade2 archiveFacade;
	
	/**
	 * Policy Decision Point for make reference to the point. Cannot be null
	 */
	private PDP pdp;

	/**
	 * Logger
	 */
	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * HashTable to the mapping of policyID -- filesName to ensure that one policy file represents one PolicyId/PolicySetId
	 */
	private Map<URI, String> policyFileNamesByID = new Hashtable<URI, String>();

	/**
	 * Parameter name for "yadda path" model attribute
	 */
	public final static String ATTR_POLICY_PATH = "path";

	/**
	 * name of the model attribute used to set the pattern of file names (nodes names for FCS) from which the PolicyAdaptors should be created
	 */
	final static String ATTR_FILENAME_PATTERN = "pattern";

	/**
	 * default constructor
	 */
	public YaddaArchiveDataStore() {
	}

	/**
	 * constructor using config for initialization
	 * @param config config
	 */
	public YaddaArchiveDataStore(ConfigElement config) {
		// The config is not read, so all settings come from the setters.
		this();
	}



	/**
	 * Harvests all access policy objects from Archive object tree;
	 * @param currentObjFacade
	 * @param policies
	 * @param defaultSchema
	 * @param depth current depth counter
	 * @param currentPDP PDP for which this policies are harvested
	 * @throws IOException
	 * @throws ServiceException
	 * @throws DataAdapterException
	 */
	protected void harvestPolicies(ArchiveObjectFacade currentObjFacade, Collection<DataAdapter> policies,
			String defaultSchema, int depth, PDP currentPDP) throws IOException, ServiceException, DataAdapterException {
		// Depth-first walk: parse this node's part, then recurse into its children. Depth starts
		// at 0 in load, so with the default of 10, nodes at depths 0 to 10 are parsed and the
		// children of depth-10 nodes are not fetched.
		ArchiveContentPartFacade currentPart;

		if (currentObjFacade == null) {
			return;// no data to harvest;
		}

		currentPart = currentObjFacade.getPart(partName);
		if (currentPart != null) {
			
			// The pattern must match the whole parent relation name, not the part id. A null
			// pattern accepts every part.
			if (regexpPattern != null && !Pattern.matches(regexpPattern, currentObjFacade.getParentRelationName())) {
				logger.warn("document: " + currentPart.getId() + " will not be parsed: " + "relation name: ["
						+ currentObjFacade.getParentRelationName() + "] doesn't match the pattern: [" + regexpPattern + "]");
			} else {
				logger.info("parsing document: " + currentPart.getId() + ", parent relation name: "
						+ currentObjFacade.getParentRelationName());
				InputStream inputStream = currentPart.getData();
				try {
					Element root = XMLParserWrapper.parse(inputStream, new String[]{defaultSchema});
					URI policyId = DataStoreHelper.getPolicyOrPolicySetId(root);
					// A duplicate id anywhere in the tree aborts the whole load, because this
					// exception is rethrown below and passed on by load.
					if (policyFileNamesByID.get(policyId) != null) {
						throw new DataAdapterException("The policy loaded from '" + currentObjFacade.getParentRelationName()
								+ "' with ID<" + policyId + "> already exists.");
					}
					
					// The id is registered before the adapter is built, so it stays reserved even
					// if building the adapter for this document fails.
					policyFileNamesByID.put(policyId, currentObjFacade.getParentRelationName());
					
					DataAdapter da = XACMLParser.createPolicyDataAdapterFromXMLElement(root);
					((AbstractPolicy) da.getEngineElement()).setOwnerPDP(currentPDP);
					policies.add(da);
					
					// The dump rebuilds an adapter from the engine element through its
					// XACMLElement constructor. Any failure is only logged, so debug output never
					// stops loading.
					if (logger.isDebugEnabled()) {
						try {
							XACMLElement engineElem = da.getEngineElement();
							Constructor<?> cons = da.getClass().getConstructor(XACMLElement.class);
							DataAdapter daGenFromEngineElem = (DataAdapter) cons.newInstance(engineElem);
							logger.debug("Dump policy loaded from '" + currentObjFacade.getParentRelationName() + "': " + XMLParserWrapper.getNodeXMLText((Element) daGenFromEngineElem.getDataStoreObject()));	
						} catch (Exception debugEx) {
							logger.debug("Dump policy failed due to: ", debugEx);
						}
					}
				} catch (Exception e) {
					// Invalid XML or policy syntax skips only this document. Duplicate ids
					// propagate. Any other error is logged and harvesting continues.
					if ((e instanceof XMLGeneralException) || (e instanceof PolicySyntaxException)) {
						logger.warn("Could not load file '" + currentObjFacade.getParentRelationName()
								+ "' since it is not a valid policy file.", e);
					} else if (e instanceof DataAdapterException) {
						throw (DataAdapterException) e;
					} else {
						logger.error("Error occurred when parsing policy file : " + currentObjFacade.getParentRelationName() , e);
					}
				} finally {
					// The stream is closed whatever the outcome. A failure to close is logged, not
					// thrown.
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							logger.error("Error ocurred when closing input stream for archive file: "
									+ currentObjFacade.getParentRelationName());
						}
					}
				}
			}
		}

		// if the maximum depth is reached, stop recursion
		if (depth < maximumDepth) {
			ArchiveObjectFacade childObjFacade;
			if (currentObjFacade.getChildren() != null) {
				for (String currentChildKey : currentObjFacade.getChildren().keySet()) {
					if (currentObjFacade.getChildren().get(currentChildKey) != null) {
						// A child that cannot be read is logged and skipped, and its siblings are
						// still processed.
						for (YaddaObjectID childSubId : currentObjFacade.getChildren().get(currentChildKey)) {
							try {
								childObjFacade = archiveFacade.getObject(childSubId, new String[] { partName }, true);
								harvestPolicies(childObjFacade, policies, defaultSchema, depth + 1, currentPDP);
							} catch (ServiceException e) {
								logger.error("couldn't read document " + currentChildKey, e);
							}
						}
					}
				}
			} else {
				logger.warn("no no children found for parent relation name:" + currentObjFacade.getParentRelationName()
						+ " ,part name: " + partName + " ,archive id: " + archiveFacade.getArchiveId());
			}
		} else {
			logger.warn("maximum depth of " + maximumDepth + " has bean reached, interrupting processing this path...");
		}
	}

	@Override
	public DataAdapter[] load() throws DataAdapterException {
		try {
			// Each load starts with an empty id registry, so ids from a previous load do not count
			// as duplicates.
			policyFileNamesByID.clear();
			List<DataAdapter> adapters = new ArrayList<DataAdapter>();
			logger.info("loading policies using archive instance: " + archiveFacade.getArchiveId() + " and path: "
					+ sourceYarPath);
			ArchiveObject2Meta parentMeta = archiveFacade.queryUniqueObject(sourceYarPath, true);
			// A missing start path gives an empty array, not an exception.
			if (parentMeta == null) {
				logger.error("no parent meta entry for archive path:" + sourceYarPath + " ,archive id: "
						+ archiveFacade.getArchiveId());
				return new DataAdapter[] {};
			}
			ArchiveObjectFacade archObjFacade = archiveFacade.getObject(parentMeta.getId(), new String[] { partName }, true);
			String defaultSchema = XMLParserWrapper.verifySchemaFile(XACMLParser.getPolicyDefaultSchema());
			// GC runs before and after the harvest so the logged memory difference reflects it.
			// System.gc is only a hint, so the figure is approximate.
			System.gc();
			long memBegin = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
			long begin = System.currentTimeMillis();		
			harvestPolicies(archObjFacade, adapters, defaultSchema, 0, pdp);
			long end = System.currentTimeMillis();
			System.gc();
			long memEnd = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
			// Integer division truncates: 1999 ms logs 1 second, and 3,000,000 bytes logs 2 MB.
			logger.info(adapters.size() + " policies loaded. Time elapsed " + (end - begin) / 1000 + " second. Memory used " + (memEnd - memBegin) / 1024 / 1024 + " MB.");
			return adapters.toArray(new DataAdapter[adapters.size()]);
		} catch (DataAdapterException daEx) {
			throw daEx;
		} catch (Exception ex) {
			throw new DataAdapterException("Exception occured when loading policies", ex);
		}
	}

	@Override
	public void save() throws DataAdapterException {
		// The store is read-only: save and update always throw.
		throw new DataAdapterException("saving policies is unsupported in " + this.getClass().getCanonicalName());
	}

	@Override
	public void update(DataAdapter[] toBeUpdated, DataAdapter[] toBeDeleted) throws DataAdapterException {
		throw new DataAdapterException("updating policies is unsupported in " + this.getClass().getCanonicalName());
	}

	@Override
	public void shutdown() {
		// Clears the id registry. The next load rebuilds it.
		policyFileNamesByID.clear();
	}

	/**
	 * @param regexpPattern the regexpPattern to set
	 */
	public void setRegexpPattern(String regexpPattern) {
		this.regexpPattern = regexpPattern;
	}

	/**
	 * @param partName the partName to set
	 */
	public void setPartName(String partName) {
		// Names the part read as a policy, and the only part requested when fetching each child.
		this.partName = partName;
	}

	/**
	 * @param maximumDepth the maximumDepth to set
	 */
	public void setMaximumDepth(int maximumDepth) {
		// With 0, only the start node is parsed and its children are never fetched. Negative
		// values act the same way.
		this.maximumDepth = maximumDepth;
	}

	/**
	 * @param archiveFacade the archiveFacade to set
	 */
	public void setArchiveFacade(IArchiveFacade2 archiveFacade) {
		this.archiveFacade = archiveFacade;
	}

	/**
	 * @param sourceYarPath the sourceYarPath to set
	 */
	public void setSourceYarPath(String sourceYarPath) {
		this.sourceYarPath = sourceYarPath;
	}
	
	@Override
	public void setPdp(PDP pdp) {
		// The PDP set here becomes the owner of every policy harvested by the next load.
		this.pdp = pdp;
	}	
}
