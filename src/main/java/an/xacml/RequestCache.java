package an.xacml;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

/**
 * Two-level per-request cache: a cache name maps to a map from key to CachedDataObjectHolder.
 * Inner maps are created on first write by setCachedData.
 */
public class RequestCache {
	/**
	 * Objects describing cached data retrieved from SubjectDataProviders ans SubjectFilterDataProviders 
	 * along Map of cached data. Mapping between cacheName and Map of cached data as [key, dataHolder]. 
	 */
	private Map<String, Map<Object, CachedDataObjectHolder>> cache;
	
	public RequestCache ()	{
		cache = new HashMap<String, Map<Object, CachedDataObjectHolder>>();
	}

	/**
	 *  Returns cache map by name
	 * @param cacheName
	 * @return Map or cached values identified by cacheName Or null if cache with cacheName cannot be found
	 */
	public Map<Object, CachedDataObjectHolder> getCacheMap(String cacheName) {
		return cache.get(cacheName);
    }
	
	/**
	 * Sets cache map under name
	 * @param cacheName Cache name to be used as identifier
	 * @param cachedData Map of cached data identifier by key Object
	 * @throws InvalidParameterException if cacheName is null
	 */
	public void setCacheMap(String cacheName, Map<Object, CachedDataObjectHolder> cachedData)	{
		// Only the name is checked. A null map may be stored, and lookups in that cache then
		// return null as if it were absent.
		if (cacheName == null)
			throw new InvalidParameterException("cache type cannot be null!");		
		cache.put(cacheName, cachedData);
    }

	/**
     * Returns Object under pointed key at cache identified by cacheName
     * @param cacheName Cache name to be used as identifier
     * @param key Key
     * @return CachedDataObjectHolder	 
     * @throws InvalidParameterException if nor cacheName nor key can't be null;
     */
	public CachedDataObjectHolder getCachedData(String cacheName, Object key)
	{
		// A null name or key is rejected, but an unknown cache name just returns null, the same as
		// a missing key.
		if (cacheName == null || key == null)
			throw new InvalidParameterException("Neither cache nor key can be null!");			
        Map<Object, CachedDataObjectHolder> cachedData = cache.get(cacheName);
        if (cachedData != null)
        	return cachedData.get(key);
        else
        	return null;
    }
	
	/**
     * Sets data for pointed key and cache
     * @param cacheName Cache name to be used as identifier
     * @param key Key
     * @throws InvalidParameterException if nor cacheName nor key can't be null;
    */
	public void setCachedData(String cacheName, Object key, CachedDataObjectHolder obj)
	{
		if (cacheName == null || key == null)
			throw new InvalidParameterException("Neither cache nor key can be null!");			
		// The first write to a name creates its inner map and later writes reuse it. A holder
		// already stored under the same key is replaced, and null holders are accepted.
		Map<Object, CachedDataObjectHolder> cachedData = cache.get(cacheName);
		if (cachedData != null) {
			cachedData.put(key, obj);
		} else {
			cachedData = new HashMap<Object, CachedDataObjectHolder>();
			cachedData.put(key, obj);
			cache.put(cacheName, cachedData);
		}
    }
}
