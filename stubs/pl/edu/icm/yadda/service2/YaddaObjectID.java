// Stand-in for YADDA's archive object identifier.
package pl.edu.icm.yadda.service2;

public class YaddaObjectID {
	private final String id;

	public YaddaObjectID(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
