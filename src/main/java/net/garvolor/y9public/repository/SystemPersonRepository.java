/*
 * Spring Data JPA repository for SystemPerson rows, which link a person to a system and carry a
 * level and a tenantId. Lookups filter by system, person, level and tenant, in paged and list
 * forms, and some return only systemId values. One bulk update rewrites a row's level. Reads run
 * read-only on rsPublicTransactionManager, and the update names that same manager with a writable
 * transaction.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import net.garvolor.y9public.entity.SystemPerson;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

/**
 * None of these JPQL queries sort, so row order is whatever the database returns unless a Pageable
 * carries a Sort. The Page forms also run a count query, while the List forms load every match at
 * once. findBySystemIdAndPersonId expects at most one row per system and person; a duplicate makes
 * it throw.
 */
@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface SystemPersonRepository extends JpaRepository<SystemPerson, String>, JpaSpecificationExecutor<SystemPerson> {

    /**
     * 根据systemId查询 SystemPerson
     *
     * @param systemId
     * @return
     */
    @Query("from SystemPerson sp where sp.systemId = ?1")
    Page<SystemPerson> findBySystemId(String systemId, Pageable pageable);

    /**
     * 根据systemId和personId查询 SystemPerson
     *
     * @param systemId
     * @param personId
     * @return
     */
    @Query("from SystemPerson sp where sp.systemId = ?1 and sp.personId = ?2")
    SystemPerson findBySystemIdAndPersonId(String systemId, String personId);

    /**
     * 根据人员id查询系统 systemId
     *
     * @param personId
     * @return
     */
    @Query("select sp.systemId from SystemPerson sp where sp.personId = ?1")
    List<String> findByPersonId(String personId);

    /**
     * 根据人员id和level查询系统 systemId
     *
     * @param personId
     * @param level
     * @return
     */
    @Query("select sp.systemId from SystemPerson sp where sp.personId = ?1 and sp.level = ?2")
    List<String> findByPersonIdAndLevel(String personId, String level);

    /**
     * 根据systemId查询 SystemPerson
     *
     * @param systemId
     * @return List<SystemPerson>
     */
    @Query("from SystemPerson sp where sp.systemId = ?1")
    List<SystemPerson> findBySystemId(String systemId);

    /**
     * 根据systemId和level查询 SystemPerson
     *
     * @param systemId
     * @param level
     * @return List<SystemPerson>
     */
    @Query("from SystemPerson sp where sp.systemId = ?1 and sp.level = ?2")
    List<SystemPerson> findBySystemIdAndLevel(String systemId, String level);

    /**
     * Parameters bind by position number, so ?2 is the level and ?1 the id even though level
     * appears first in the query text. Swapping the arguments would match the level value against
     * id. Returns the number of rows changed, 0 for an unknown id, and leaves loaded SystemPerson
     * instances unrefreshed.
     */
    @Transactional(value = "rsPublicTransactionManager", readOnly = false)
    @Modifying
    @Query("update SystemPerson sp set sp.level =?2 where sp.id = ?1")
    int updateByIdAndLevel(String systemPersonId, String level);

    /**
     * 根据personId和tenantId查找systemPerson
     *
     * @param personId
     * @param tenantId
     * @return
     */
    @Query("from SystemPerson sp where sp.personId = ?1 and sp.tenantId = ?2")
    List<SystemPerson> findByPersonIdByTenantId(String personId, String tenantId);

    /**
     * 根据systemId和tenantId查找systemPerson
     *
     * @param systemId
     * @param tenantId
     * @return
     */
    @Query("from SystemPerson sp where sp.systemId = ?1 and sp.tenantId = ?2")
    List<SystemPerson> findBySystemIdByTenantId(String systemId, String tenantId);

    /**
     * 根据systemId和tenantId查找Page<SystemPerson>
     *
     * @param systemId
     * @param tenantId
     * @return
     */
    @Query("from SystemPerson sp where sp.systemId = ?1 and sp.tenantId = ?2")
    Page<SystemPerson> findBySystemIdByTenantId(String systemId, String tenantId, Pageable pageable);

    /**
     * 根据人员id查询
     *
     * @param personId
     * @return
     */
    @Query("from SystemPerson sp where sp.personId = ?1")
    List<SystemPerson> findByPersonIdList(String personId);

    /**
     * 根据人员id查询
     *
     * @param personId
     * @return
     */
    @Query("from SystemPerson sp where sp.personId = ?1")
    Page<SystemPerson> findByPersonIdList(String personId, Pageable pageable);

}
