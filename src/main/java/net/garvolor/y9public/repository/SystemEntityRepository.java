/*
 * Spring Data JPA repository for SystemEntity rows, run read-only on the
 * rsPublicTransactionManager. Finders match on name, cname, contextPath, type, isvGuid or
 * autoInit. The JPQL finders wrap their search argument in % for a contains match, except where
 * noted.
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

    SystemEntity findByName(String name);

    /**
     * No % is added here, so the argument is used as the pattern exactly as given. A plain value
     * matches exactly, and a value matching more than one row makes Spring Data throw.
     */
    @Query("From SystemEntity where contextPath like ?1")
    SystemEntity findByContextPath(String contextPath);

    @Query("From SystemEntity t where t.cname like %?1%")
    Page<SystemEntity> findByCnameLike(String search, Pageable pageable);

    List<SystemEntity> findByNameIn(List<String> names);

    /**
     * Returns the system with the highest tabindex across the whole table, or null when the table
     * is empty.
     */
    SystemEntity findTopByOrderByTabindexDesc();

    /**
     * 查询系统
     * @param type 类型
     * @param search 检索条件
     * @param pageable 分页
     * @return Page
     */
    @Query("from SystemEntity s where s.type = ?1 and s.name like %?2% ")
    Page<SystemEntity> findPageByTypeAndNameLike(String type, String search, Pageable pageable);

    /**
     * 根据系统名称检索
     * @param search 名称
     * @return 系统列表
     */
    @Query("from SystemEntity where name like %?1% ")
    List<SystemEntity> findByNameLike(String search);

    /**
     * 查询系统
     * @param isvGuid isv
     * @param search 检索条件
     * @return list
     */
    @Query("from SystemEntity where isvGuid = ?1 and name like %?2% ")
    List<SystemEntity> findByIsvGuidAndNameLike(String isvGuid, String search);

    SystemEntity findByCname(String cname);

    List<SystemEntity> findByAutoInit(Integer autoInit);

    List<SystemEntity> findByIsvGuidOrderByTabindexAsc(String isvGuid);
    
}
