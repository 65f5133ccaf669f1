// Stand-in for YADDA's archive service interface, as far as the policy store reads it.
package pl.edu.icm.yadda.service3.archive;

import pl.edu.icm.yadda.service2.YaddaObjectID;
import pl.edu.icm.yadda.service2.exception.ServiceException;
import pl.edu.icm.yadda.service3.ArchiveObject2Meta;
import pl.edu.icm.yadda.service3.ArchiveObjectFacade;

public interface IArchiveFacade2 {
	String getArchiveId();

	ArchiveObject2Meta queryUniqueObject(String path, boolean latest) throws ServiceException;

	ArchiveObjectFacade getObject(YaddaObjectID id, String[] partTypes, boolean latest) throws ServiceException;
}
