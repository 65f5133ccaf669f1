package an.xacml;

import java.util.HashMap;
import java.util.Map;

import org.opensaml.lite.common.SAMLObject;

import pl.edu.icm.yadda.aas.xacml.policy.parser.Token;

/**
 * Class used to cache evaluation results for SAMLObjects
 */
public class SAMLObjectEvaluationCache {
	/**
	 * Evaluation results cache
	 */
	private Map<SAMLObject, Map<Token, Boolean>> evaluationCache;

	/**
	 * Results are keyed first by SAMLObject and then by evaluation mode, so one object holds one
	 * result per mode.
	 */
	public SAMLObjectEvaluationCache() {
		evaluationCache = new HashMap<SAMLObject, Map<Token, Boolean>>();
	}

	/**
	 * Returns cached evaluation result. Returns null if result is not found
	 * @param samlObject Cached SAMLObject
	 * @param mode validation method 
	 */
	public Boolean getEvaluationResult (SAMLObject samlObject, Token mode) {
		// A null object or mode counts as a miss and returns null without throwing.
		if (samlObject != null && mode != null) {
			Map<Token, Boolean> modes = evaluationCache.get(samlObject);
			return modes != null ? modes.get(mode) : null;
		}
		else
			return null;
	}
	
	/**
	 * Sets evaluation result to cache
	 * @param samlObject Cached SAMLObject
	 * @param mode validation method
	 * @param result
	 */
	public void setEvaluationResult (SAMLObject samlObject, Token mode, boolean result) {
		// A null object or mode makes this call do nothing, and the result is not stored.
		if (samlObject != null && mode != null) {
			Map<Token, Boolean> storedEntry = evaluationCache.get(samlObject);
			if (storedEntry == null) {
				storedEntry = new HashMap<Token, Boolean>();
			}
			// Overwrites an earlier result for the same mode and keeps the results for other
			// modes.
			storedEntry.put(mode, result);
			evaluationCache.put(samlObject, storedEntry);
		}
	}
	
	/**
	 * Returns all cached evaluation result. Returns null if result is not found
	 * @param samlObject Cached SAMLObject
	 */
	public Map<Token, Boolean> getEvaluationResults (SAMLObject samlObject) {
		if (samlObject != null) {
			return evaluationCache.get(samlObject);
		}
		else
			return null;
	}
	
	/**
	 * Sets evaluation results to cache as the batch
	 * @param samlObject Cached SAMLObject
	 * @param resultMap evaluation results
	 */
	public void setEvaluationResults (SAMLObject samlObject, Map<Token, Boolean> resultMap) {
		if (samlObject != null) {
			// Replaces all stored modes for the object at once. A null map drops them, so later
			// lookups miss.
			evaluationCache.put(samlObject, resultMap);
		}
	}
}
