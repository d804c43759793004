/*
 * Spring Data JPA repository for App entities, each linked to a SystemEntity through systemEntity.
 * It finds apps by system, name, id, custom ID, url and icon, in paged and list forms. It also
 * runs bulk updates of use count, rating and review state, plus a bulk delete. The interface
 * defaults to read-only transactions on rsPublicTransactionManager, and each modifying method
 * declares its own writable transaction.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import net.garvolor.y9public.entity.App;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface AppRepository extends JpaRepository<App, String>, JpaSpecificationExecutor<App> {

    /**
     * Paged form of the systemEntity.id filter; returning a Page also makes Spring Data run a
     * count query for the total.
     */
    @Query("from App a where a.systemEntity.id=?1")
    Page<App> getBySystemId(String systemId, org.springframework.data.domain.Pageable page);

    /**
     * 条件查询应用
     *
     * @param systemId
     * @param name
     * @param page
     * @return
     */
    @Query("from App a where a.systemEntity.id=?1 and a.name like %?2%")
    Page<App> getBySystemIdAndName(String systemId, String name, org.springframework.data.domain.Pageable page);

    /**
     * Same filter as getAppListBySystemId and getBySystemId, returned as one unpaged list in no
     * defined order.
     */
    @Query("from App a where a.systemEntity.id=?1")
    List<App> findBySystemId(String systemId);

    /*
     * 根据id查找应用
     */
    @Query("From App a where a.id=?1")
    App getById(String id);

    /**
     * 更新应用使用次数
     *
     * @param usecount
     * @param id
     * @return
     */
    @Transactional(readOnly = false)
    @Modifying
    @Query("update App a set a.usecount=?1 where a.id=?2")
    int updateAppUseCount(Integer usecount, String id);

    /**
     * Writes starnum and evaluatenum together from the caller's values in one bulk update,
     * computing nothing itself. It returns the number of rows changed, which is 0 for an unknown
     * id.
     */
    @Transactional(readOnly = false)
    @Modifying
    @Query("update App a set a.starnum=?1,a.evaluatenum=?2 where a.id=?3")
    int updateAppStarnum(Double starnum, Integer evaluatenum, String id);

    /**
     * 删除指定id的记录
     *
     * @param id
     * @return
     */
    @Transactional(readOnly = false)
    @Modifying
    @Query("delete App a where a.id=?1")
    int delAppbyId(String id);

    /**
     * 审核通过或驳回应用
     *
     * @param ischecked
     * @param verifyUserName
     * @param id
     * @return
     */
    @Transactional(readOnly = false)
    @Modifying
    @Query("update App a set a.ischecked=?1,a.verifyUserName=?2 where a.id=?3")
    int updateAppIschecked(Integer ischecked, String verifyUserName, String id);

    /**
     * Derived query on customID; no match returns null, and a second match throws
     * IncorrectResultSizeDataAccessException.
     */
    App findByCustomID(String customId);

    /**
     * Substring match returning the first app whose url contains the text.
     */
    App findFirstByUrlContaining(String url);

    @Query("from App a where a.systemEntity.id=?1")
    List<App> getAppListBySystemId(String systemId);

    /**
     * Exact name match that expects at most one row, unlike findAllByAppName, which returns a
     * list.
     */
    App findByName(String name);

    /**
     * 根据名称查找App
     *
     * @param name
     * @param names
     * @return
     */
    @Query("from App a where a.name like ?1 and a.name in ?2")
    List<App> findByAppName(String name, List<String> names);

    /**
     * 根据名称查找App
     *
     * @param name
     * @return
     */
    @Query("from App a where a.name=?1")
    List<App> findAllByAppName(String name);

    /**
     * count(id) yields 0 when no app matches, so unlike a max() query it does not return null.
     */
    @Query("select count(id) from App a where a.systemEntity.id=?1")
    Integer getCountBySystemId(String systemId);

    /**
     * 根据应用id查找应用信息
     */
    @Query("from App a where a.id=?1")
    App getInfoByAppId(String appId);

    /**
     * 根据审核标志查找应用信息
     */
    @Query("from App a where a.ischecked=?1 order by createDateTime DESC")
    List<App> getAppListByChecked(Integer checked);

    /**
     * Substring search on %appName%. Results are grouped by system id, and within each system
     * tabindex runs from highest to lowest.
     */
    @Query("from App a where a.name like %?1% order by a.systemEntity.id,a.tabindex DESC")
    List<App> findByAppName(String appName);

    /**
     * Both arguments are substring-matched, one against the app name and one against the owning
     * system's cname. For example, ('mail','office') keeps apps whose name contains mail in
     * systems whose cname contains office.
     */
    @Query("from App a where a.name like %?1% and a.systemEntity.cname like %?2% order by a.systemEntity.id,a.tabindex DESC")
    List<App> findByAppNameAndsystemName(String appName, String systemName);

    /**
     * Uses the same ordering as findByAppName: by system id, then tabindex descending.
     */
    @Query("from App a where a.systemEntity.cname like %?1% order by a.systemEntity.id,a.tabindex DESC")
    List<App> findBySystemName(String systemName);

    /**
     * Navigates into customID.id, so it filters on the id of the entity that customID refers to.
     */
    @Query("from App a where a.customID.id=?1")
    List<App> getListByCustomID(String createTenantId);

    /**
     * Exact match on icon, so several apps sharing one icon value all come back.
     */
    List<App> findByIcon(String icon);

}
