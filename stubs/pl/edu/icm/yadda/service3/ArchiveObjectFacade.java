// Stand-in for YADDA's view of an archive object: its parts, its name under its parent, its children.
package pl.edu.icm.yadda.service3;

import java.util.List;
import java.util.Map;

import pl.edu.icm.yadda.service2.ArchiveContentPartFacade;
import pl.edu.icm.yadda.service2.YaddaObjectID;

public class ArchiveObjectFacade {
	private final Map<String, ArchiveContentPartFacade> parts;
	private final String parentRelationName;
	private final Map<String, List<YaddaObjectID>> children;

	public ArchiveObjectFacade(Map<String, ArchiveContentPartFacade> parts, String parentRelationName,
			Map<String, List<YaddaObjectID>> children) {
		this.parts = parts;
		this.parentRelationName = parentRelationName;
		this.children = children;
	}

	public ArchiveContentPartFacade getPart(String partType) {
		return parts.get(partType);
	}

	public String getParentRelationName() {
		return parentRelationName;
	}

	public Map<String, List<YaddaObjectID>> getChildren() {
		return children;
	}
}
