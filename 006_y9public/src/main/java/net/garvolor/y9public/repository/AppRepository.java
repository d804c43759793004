/*
 * Spring Data JPA repository for App rows. Each interface method becomes a query, taken either
 * from its name or from its @Query text, and JpaSpecificationExecutor adds criteria-based lookups.
 * The interface-level @Transactional runs every call read-only on the rsPublicTransactionManager.
 * Most lookups filter through the app's systemEntity association, by its id, name or cname.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import net.garvolor.y9public.entity.App;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface AppRepository extends JpaRepository<App, String>, JpaSpecificationExecutor<App> {

    Page<App> findPageBySystemEntityId(String systemEntityId, Pageable pageable);

    //列表查询
    @Query("from App a where a.systemEntity.id=?1 and a.name like %?2%")
    Page<App> findPageBySystemEntityIdAndNameLike(String systemEntityId, String name, Pageable pageable);

    /**
     * Applies the same filter as findBySystemEntityId, written as JPQL on the association's id.
     */
    @Query("from App a where a.systemEntity.id=?1")
    List<App> findBySystemId(String systemEntityId);

    List<App> findByCustomID(String customId);

    /**
     * Returns a single result: null when nothing matches, and Spring Data raises an exception if
     * more than one row matches.
     */
    App findBySystemEntityIdAndCustomID(String systemEntityId, String customId);

    /**
     * 根据 url 模糊查询
     */
    App findFirstByUrlContaining(String url);

    List<App> findBySystemEntityId(String systemEntityId);

    List<App> findBySystemEntityId(String systemEntityId, Sort sort);

    List<App> findByName(String name);

    /**
     * A derived Like adds no wildcards, so the caller must put % into name itself; names then
     * narrows the result to an exact set.
     */
    List<App> findByNameLikeAndNameIn(String name, List<String> names);

    long countBySystemEntityId(String systemId);

    List<App> findByIscheckedOrderByCreateDateTime(Integer checked);

    /**
     * The %?1% pattern gives a contains match. DESC applies only to tabindex, so systems sort
     * ascending by id and the apps within each system run from the highest tabindex down.
     */
    @Query("from App a where a.name like %?1% order by a.systemEntity.id,a.tabindex DESC")
    List<App> findByAppName(String appName);

    @Query("from App a where a.name like %?1% and a.systemEntity.cname like %?2% order by a.systemEntity.id,a.tabindex DESC")
    List<App> findByAppNameAndsystemName(String appName, String systemName);

    @Query("from App a where a.systemEntity.cname like %?1% order by a.systemEntity.id,a.tabindex DESC")
    List<App> findBySystemName(String name);

    List<App> findByIdIn(String[] ids);

    List<App> findBySystemEntityIdAndName(String systemId, String appName);

    List<App> findBySystemEntityIdAndUrl(String systemId, String url);

    List<App> findBySystemEntityIdAndIdIn(String systemId, String[] ids, Sort sort);

    List<App> findByNameAndSystemEntityName(String appName, String systemName);

    List<App> findBySystemEntityName(String systemName);

    List<App> findByNameContainingAndIscheckedOrderByCreateDateTimeDesc(String search, Integer checked);

    List<App> findByAutoInitAndIscheckedOrderByCreateDateTime(Integer autoInit, Integer checked);
    
}
