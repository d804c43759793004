/*
 * Spring Data JPA repository for IsvAppList entries, each of which records an app with a verify
 * status. It counts and lists entries by app and status, and runs bulk updates of the verification
 * details and the deleted marker.
 */
package net.garvolor.y9public.repository;

import java.util.Date;
import java.util.List;

import net.garvolor.y9public.entity.IsvAppList;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface IsvAppListRepository extends JpaRepository<IsvAppList, String>, JpaSpecificationExecutor<IsvAppList> {

    /**
     * Writes verify, verifyUserName and verifyTime in one statement and returns the number of rows
     * updated, which is 0 for an unknown id.
     */
    @Transactional(readOnly = false)
    @Modifying
    @Query("update IsvAppList a set a.verify=?1,a.verifyUserName=?2,a.verifyTime=?3 where a.id=?4")
    int updateAppList(String verify, String verifyUserName, Date verifyTime, String id);

    /**
     * count() returns 0 when no entry matches, so the primitive int return is always filled.
     */
    @Query("select count(a.appId) from IsvAppList a where a.appId=?1 and a.verify =?2")
    int findCountByAppIdAndVerify(String appId, String verify);

    @Query("from IsvAppList a where a.appId=?1 and a.verify =?2")
    List<IsvAppList> findByAppIdAndVerify(String appId, String checked);

    /**
     * Sets the deleted value with a bulk update; the row stays in the table, and instances already
     * loaded are not refreshed.
     */
    @Transactional(readOnly = false)
    @Modifying
    @Query("update IsvAppList a set a.deleted=?1 where a.id=?2")
    int updateById(String deleted, String id);

}
