// Stand-in for the XACML engine's plug-in type of policy stores.
package an.xacml.engine;

import an.xacml.adapter.DataAdapter;
import an.xacml.adapter.DataAdapterException;

public interface DataStore {
	DataAdapter[] load() throws DataAdapterException;

	void save() throws DataAdapterException;

	void update(DataAdapter[] toBeUpdated, DataAdapter[] toBeDeleted) throws DataAdapterException;

	void shutdown();
}
