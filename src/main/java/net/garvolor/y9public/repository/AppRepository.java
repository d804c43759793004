/*
 * Spring Data repository for App rows, queried by owning system (systemEntity), name, url, kind,
 * review flag and auto-init flag. Most methods are derived from their names. The @Query ones use
 * JPQL where %?n% wraps the argument into a contains match, and the name searches order by system
 * id and then by tabindex descending. All run read-only in rsPublicTransactionManager.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import net.garvolor.y9public.entity.App;

import org.javers.spring.annotation.JaversSpringDataAuditable;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

/**
 * JaversSpringDataAuditable makes Javers record a snapshot whenever an App is saved or deleted
 * through this repository.
 */
@Transactional(value = "rsPublicTransactionManager", readOnly = true)
@JaversSpringDataAuditable
public interface AppRepository extends JpaRepository<App, String>, JpaSpecificationExecutor<App> {

    Page<App> findPageBySystemEntityId(String sysId, Pageable pageable);

    /**
     * Contains match within system sysId: the name mail matches an App named Webmail. Paging and
     * sorting come from pageable.
     */
    @Query("from App a where a.systemEntity.id=?1 and a.name like %?2%")
    Page<App> findPageBySystemEntityIdAndNameLike(String sysId, String name, Pageable pageable);

    /**
     * Returns the same rows as the derived findBySystemEntityId methods, without paging or
     * sorting.
     */
    @Query("from App a where a.systemEntity.id=?1")
    List<App> findBySystemId(String sysId);

    List<App> findByCustomID(String customID);

    List<App> findByKindid(Integer kindid);

    List<App> findByTypeAndEnabled(String type, Integer enabled);

    List<App> findByKindidAndUsecount(Integer kindid, Integer usecount);

    /**
     * Group by collapses duplicates, so each distinct usecount of the kind appears once; the order
     * is not specified.
     */
    @Query("select a.usecount from App a where a.kindid=?1 group by a.usecount")
    List<String> getUsecountListByKindid(Integer kindid);

    /**
     * Single result: null when no App matches and an exception when more than one does, so a
     * customID must be unique within a system.
     */
    App findBySystemEntityIdAndCustomID(String systemEntityId, String customId);

    /**
     * 根据url模糊查询
     * 
     * @param url
     * @return
     */
    App findFirstByUrlContaining(String url);

    List<App> findBySystemEntityId(String systemEntityId);

    /**
     * Same filter as the overload above, with the order given by the caller.
     */
    List<App> findBySystemEntityId(String systemEntityId, Sort sort);

    /**
     * 根据name查询
     *
     * @param name
     * @return
     */
    List<App> findByName(String name);

    /**
     * 根据Name模糊查询和Name的IN范围
     *
     * @param name
     * @param names
     * @return
     */
    List<App> findByNameLikeAndNameIn(String name, List<String> names);

    /**
     * Counts the Apps of a system without loading them.
     */
    long countBySystemEntityId(String entityId);

    /**
     * 根据是否审核 排序查询
     *
     * @return
     */
    List<App> findByIscheckedOrderByCreateDateTime(Integer isChecked);

    /**
     * 根据应用名称模糊查询
     *
     * @return
     */
    @Query("from App a where a.name like %?1% order by a.systemEntity.id,a.tabindex DESC")
    List<App> findByAppName(String appName);

    /**
     * 根据应用名称模糊查询,所属系统模糊查询
     *
     * @return
     */
    @Query("from App a where a.name like %?1% and a.systemEntity.cname like %?2% order by a.systemEntity.id,a.tabindex DESC")
    List<App> findByAppNameAndsystemName(String appName, String systemName);

    /**
     * 根据系统名称模糊查询
     *
     * @return
     */
    @Query("from App a where a.systemEntity.cname like %?1% order by a.systemEntity.id,a.tabindex DESC")
    List<App> findBySystemName(String systemName);

    /**
     * 根据id列表查询
     * 
     * @param ids
     * @return
     */
    List<App> findByIdIn(String[] ids);

    List<App> findBySystemEntityIdAndName(String systemEntityId, String appName);

    /**
     * Exact url match, unlike findFirstByUrlContaining, which matches a substring and returns only
     * one App.
     */
    List<App> findBySystemEntityIdAndUrl(String systemEntityId, String url);

    /**
     * Only ids that belong to the given system are returned, and ids with no matching row are
     * simply absent from the result.
     */
    List<App> findBySystemEntityIdAndIdIn(String systemEntityId, String[] appIds, Sort sort);

    /**
     * SystemEntityName traverses systemEntity.name, which is not the cname property that the JPQL
     * name searches above compare.
     */
    List<App> findByNameAndSystemEntityName(String name, String systemName);

    /**
     * Exact match on systemEntity.name, not a like search.
     */
    List<App> findBySystemEntityName(String systemName);

    /**
     * 根据name模糊查询和是否审核 排序查询
     *
     * @return
     */
    List<App> findByNameContainingAndIscheckedOrderByCreateDateTimeDesc(String name, Integer isChecked);

    /**
     * 根据是否自动初始化和是否审核 排序查询
     *
     * @return
     */
    List<App> findByAutoInitAndIscheckedOrderByCreateDateTime(Integer autoInit, Integer isChecked);
}
