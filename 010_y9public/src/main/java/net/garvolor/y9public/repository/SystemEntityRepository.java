/*
 * Read-only Spring Data JPA repository for SystemEntity rows. It looks them up by id, name,
 * context path and cname, filters them by an enabled flag and reads the highest tabindex.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import net.garvolor.y9public.entity.SystemEntity;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface SystemEntityRepository extends JpaRepository<SystemEntity, String>, JpaSpecificationExecutor<SystemEntity> {

    /**
     * Both arguments are wrapped in % for substring matching. Because the method returns a List,
     * the Pageable only limits the rows and no total count is run.
     */
    @Query("From SystemEntity where id like %?1% and name like %?2%")
    List<SystemEntity> findall(String id, String name, Pageable page);

    SystemEntity findByName(String systemName);

    @Query("From SystemEntity where enabled=?1")
    List<SystemEntity> findall(int enabled);

    /*
     * 根据id查找子系统
     */
    @Query("From SystemEntity where id=?1")
    SystemEntity getBySystemId(String id);

    /**
     * The argument is used unchanged as the LIKE pattern, so any wildcards must come from the
     * caller. More than one matching row makes this single-result call throw.
     */
    @Query("From SystemEntity where ContextPath like ?1")
    SystemEntity findByContextPath(String contextpath);

    @Query("From SystemEntity where systemCname=?1")
    SystemEntity findBySystemCname(String systemCname);

    /**
     * @param systemId
     * @return String name
     */
    @Query("select name From SystemEntity where id=?1")
    String findNameById(String systemId);

    /**
     * Returns null when the table has no rows.
     */
    @Query("select max(tabindex) from SystemEntity")
    Integer findMaxByTabIndex();

    @Query("From SystemEntity t where t.cname like %?1%")
    Page<SystemEntity> getSystemEntityListByCname(String systemName, Pageable page);

}
