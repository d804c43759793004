/*
 * Read-only Spring Data JPA repository for AppFolderMapping rows that link apps to folders. A
 * tabIndex orders the apps inside each folder, and every query runs on rsPublicTransactionManager.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import net.garvolor.y9public.entity.AppFolderMapping;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface AppFolderMappingRepository extends JpaRepository<AppFolderMapping, String>, JpaSpecificationExecutor<AppFolderMapping> {

    @Query("from AppFolderMapping a where a.appFolderId=?1 order by a.tabIndex asc")
    List<AppFolderMapping> findByAppFolderId(String folderId);

    /**
     * Single-result lookup: a missing folder/app pair gives null, and a duplicated pair makes the
     * call throw.
     */
    @Query("from AppFolderMapping a where a.appFolderId=?1 and a.appId=?2")
    AppFolderMapping findByAppFolderIdAndAppId(String folderId, String appId);

    /**
     * Returns null for a folder with no mappings, so code that places the first app must handle
     * the null.
     */
    @Query("select max(tabIndex) from AppFolderMapping a where a.appFolderId=?1")
    Integer getMaxTabIndexByAppFolderId(String folderId);

    @Query("select a.appId from AppFolderMapping a where a.appFolderId=?1 order by a.tabIndex asc")
    List<String> getAppIdByAppFolderId(String folderId);

    /**
     * One app can belong to several folders; its mappings come back sorted by tabIndex across all
     * of those folders.
     */
    @Query("from AppFolderMapping a where a.appId=?1 order by a.tabIndex asc")
    List<AppFolderMapping> findByAppId(String appId);

}
