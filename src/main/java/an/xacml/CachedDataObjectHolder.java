/*
 * Carries one value for a RequestCache entry; the value stays fixed after construction.
 */
package an.xacml;

/**
 * Holds one data object stored in a RequestCache.
 */
public class CachedDataObjectHolder {
	/**
	 * Cached data object
	 */
	private Object data;

	public CachedDataObjectHolder(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
