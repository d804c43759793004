/*
 * Queries the links between tenants and systems, with one TenantSystem row per link, in read-only
 * transactions on the rsPublicTransactionManager. Each query filters by tenantId, by systemId or
 * by both. Depending on the method, the result is a page of rows, a count, a whole row, or a
 * single column such as the id or tenantDataSource. The lists of ids returned by the two find
 * methods let a caller go from a tenant to its system ids, or from a system to its tenant ids.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import net.garvolor.y9public.entity.TenantSystem;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>Title: TenantSystemRepository.java</p>
 * <p>Description:
 * 租户与应用之间的关联
 * </p>
 */
@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface TenantSystemRepository extends JpaRepository<TenantSystem, String>, JpaSpecificationExecutor<TenantSystem> {
	/**
	 * The caller's Pageable sets the page size, the offset and the sort.
	 */
	@Query(" from TenantSystem t where t.tenantId=?1")
	Page<TenantSystem> getPageByTenantId(String tenantId, Pageable pageable);

	
	/**
	 * Returns a count rather than a boolean: 0 means no link for the pair, and a value above 1
	 * would mean the pair is stored more than once.
	 */
	@Query("select count(*) from TenantSystem t where t.tenantId=?1 and t.systemId=?2")
	int systemIsExist(String tenantId, String systemId);


	
	/**
	 * Counts the tenants linked to the system; 0 means no tenant uses it.
	 */
	@Query("select count(*) from TenantSystem t where t.systemId=?1")
	int findCountBySystemId(String systemId);

	
	@Query("select count(*) from TenantSystem t where t.tenantId=?1")
	int getCountByTenantId(String tenantId);


	/**
	 * Returns null when the pair has no link; if the pair matched several rows, Spring Data would
	 * throw instead of choosing one.
	 */
	@Query("select tenantDataSource from TenantSystem t where t.tenantId=?1 and t.systemId=?2")
	String queryDataSourceByTenantIdAndSystemId(String tenantId, String systemId);

	/**
	 * 根据租户ID和系统ID获取id
	 * @param tenantId
	 * @param systemId
	 * @return
     */
	@Query("select id from TenantSystem t where t.tenantId=?1 and t.systemId=?2")
	String queryIdByTenantIdAndSystemId(String tenantId,String systemId);

	/**
	 * 根据租户id和系统id获取 租户系统 信息
	 * @param tenantId
	 * @param systemId
	 * @return 租户系统信息
     */
	@Query("from TenantSystem t where t.tenantId=?1 and t.systemId=?2")
	TenantSystem getByTenantIdAndSystemId(String tenantId, String systemId);

	/**
	 * 查找租户下的应用
	 * @param tenantId
	 * @return
     */
	@Query("select t.systemId from TenantSystem t where t.tenantId=?1")
	List<String> findByTenantId(String tenantId);

	/**
	 * 根据应用查找所有租户
	 * @param systemId
	 * @return
     */
	@Query("select t.tenantId from TenantSystem t where t.systemId=?1")
	List<String> findBySystemId(String systemId);


}
