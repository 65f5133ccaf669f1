// Stand-in for YADDA's view of one content part of an archive object.
package pl.edu.icm.yadda.service2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ArchiveContentPartFacade {
	private final String id;
	private final byte[] data;

	public ArchiveContentPartFacade(String id, byte[] data) {
		this.id = id;
		this.data = data;
	}

	public String getId() {
		return id;
	}

	public InputStream getData() {
		return new ByteArrayInputStream(data);
	}
}
