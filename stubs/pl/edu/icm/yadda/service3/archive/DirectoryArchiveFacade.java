// Stand-in for YADDA's archive service: a working replacement that serves the files of a folder.
package pl.edu.icm.yadda.service3.archive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import pl.edu.icm.yadda.service2.ArchiveContentPartFacade;
import pl.edu.icm.yadda.service2.YaddaObjectID;
import pl.edu.icm.yadda.service2.exception.ServiceException;
import pl.edu.icm.yadda.service3.ArchiveObject2Meta;
import pl.edu.icm.yadda.service3.ArchiveObjectFacade;

/**
 * Archive over a folder. An object's id is its path below the folder. A folder is an object with
 * no parts whose children are its entries, sorted by name; a file is an object with no children
 * and one part, DATA, holding its bytes. An object's parent relation name is its own name.
 */
public class DirectoryArchiveFacade implements IArchiveFacade2 {
	public static final String DATA_PART = "DATA";

	private final Path root;

	public DirectoryArchiveFacade(String folder) {
		root = Paths.get(folder).toAbsolutePath().normalize();
	}

	@Override
	public String getArchiveId() {
		return root.toString();
	}

	/**
	 * @return the object at the path below the folder, or null if there is none
	 */
	@Override
	public ArchiveObject2Meta queryUniqueObject(String path, boolean latest) {
		Path object = resolve(path);
		return Files.exists(object) ? new ArchiveObject2Meta(new YaddaObjectID(root.relativize(object).toString())) : null;
	}

	@Override
	public ArchiveObjectFacade getObject(YaddaObjectID id, String[] partTypes, boolean latest) throws ServiceException {
		Path object = resolve(id.getId());
		Map<String, ArchiveContentPartFacade> parts = new HashMap<String, ArchiveContentPartFacade>();
		Map<String, List<YaddaObjectID>> children = new TreeMap<String, List<YaddaObjectID>>();
		try {
			if (Files.isDirectory(object)) {
				try (Stream<Path> entries = Files.list(object)) {
					for (Path entry : (Iterable<Path>) entries::iterator) {
						children.put(entry.getFileName().toString(),
								Collections.singletonList(new YaddaObjectID(root.relativize(entry).toString())));
					}
				}
			} else {
				parts.put(DATA_PART, new ArchiveContentPartFacade(id.getId(), Files.readAllBytes(object)));
			}
		} catch (IOException e) {
			throw new ServiceException("Could not read archive object '" + id.getId() + "'", e);
		}
		return new ArchiveObjectFacade(parts, object.toFile().getName(), children);
	}

	private Path resolve(String path) {
		return root.resolve(path.replaceFirst("^/+", "")).normalize();
	}
}
