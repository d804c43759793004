/*
 * Reads tenants from the public data store in read-only transactions on the
 * rsPublicTransactionManager. Lookups by email, login name, name and tenant type come in two
 * forms: explicit JPQL queries and Spring Data derived queries built from the method names. The
 * two forms return the same rows, but the JPQL counts are declared as int and the derived counts
 * as long. The count methods that take a second id leave that tenant's own row out of the count.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import net.garvolor.y9public.entity.Tenant;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

/**
 * 租户Repository
 */
@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface TenantRepository extends JpaRepository<Tenant, String>, JpaSpecificationExecutor<Tenant> {
	/**
	 * Returns only the name column; when no tenant has the id the result is null.
	 */
	@Query(" select t.name from Tenant t where t.id=?1 ")
	String getTenantNameById(String id);

	@Query(" from Tenant t where t.email=?1 ")
	List<Tenant> getTenantByEmail(String email);

	@Query(" from Tenant t where t.loginName=?1 ")
	List<Tenant> getTenantByLoginName(String loginName);

	@Query(" from Tenant t where t.name=?1 ")
	List<Tenant> getTenantByName(String name);

	/**
	 * 查找名称不等于这两个值的租户
	 * @param name
	 * @param name2
	 * @return
	 */
	@Query(" from Tenant t where t.name!=?1 and t.name!=?2")
	List<Tenant> getTenantByName(String name, String name2);

	@Query("select count(*) from Tenant t where t.email=?1 ")
	int getTenantCountByEmail(String email);

	/**
	 * With an email held only by tenant "a", calling with that email and "a" gives 0, so tenant a
	 * may keep its own email on an edit, while any other id gives 1.
	 */
	@Query("select count(*) from Tenant t where t.email=?1 and id !=?2")
	int getTenantCountByEmail(String email,String id);
	
	@Query("select count(*) from Tenant t where t.loginName=?1 ")
	int getTenantCountByLoginName(String loginName);
	
	/**
	 * The same self-excluding check as for email, applied to the login name.
	 */
	@Query("select count(*) from Tenant t where t.loginName=?1 and id!=?2")
	int getTenantCountByLoginName(String loginName,String tenantID);


	/**
	 * 根据租户类型查询租户
	 * @param tenantType
	 * @return
     */
	@Query("from Tenant t where t.tenantType = ?1")
	List<Tenant> findByTenantType(Integer tenantType);

	/**
	 * 查找租户类型等于这两个值之一的租户
	 * @param tenantType
	 * @param tenantType2
	 * @return
     */
	@Query("from Tenant t where t.tenantType = ?1 or t.tenantType = ?2")
	List<Tenant> findByTenantType(Integer tenantType, Integer tenantType2);

	List<Tenant> findByEmail(String email);

	List<Tenant> findByLoginName(String loginName);

	List<Tenant> findByName(String name);

	long countByEmail(String email);

	/**
	 * Derived form of the self-excluding email count: IdIsNot becomes id <> the second argument.
	 */
	long countByEmailAndIdIsNot(String email, String id);

	long countByLoginName(String loginName);

	long countByLoginNameAndIdIsNot(String loginName, String id);

	/**
	 * Same filter as findByTenantType, but sorted by tabIndex from low to high.
	 */
	List<Tenant> findByTenantTypeOrderByTabIndexAsc(Integer tenantType);

	List<Tenant> findByTenantTypeIn(List<Integer> tenantTypes);

	/**
	 * Returns the one tenant with the largest numeration, or null when the table is empty.
	 */
	Tenant findTopByOrderByNumerationDesc();

	/**
	 * As above, but for the largest tabIndex.
	 */
	Tenant findTopByOrderByTabIndexDesc();

}
