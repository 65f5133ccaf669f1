// Stand-in for YADDA's metadata of an archive object found by a query.
package pl.edu.icm.yadda.service3;

import pl.edu.icm.yadda.service2.YaddaObjectID;

public class ArchiveObject2Meta {
	private final YaddaObjectID id;

	public ArchiveObject2Meta(YaddaObjectID id) {
		this.id = id;
	}

	public YaddaObjectID getId() {
		return id;
	}
}
