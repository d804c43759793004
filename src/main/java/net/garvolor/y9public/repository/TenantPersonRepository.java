package net.garvolor.y9public.repository;

import net.garvolor.y9public.entity.TenantPerson;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>Title: TenantPersonRepository</p>
 * <p>Description:个人表</p>
 */
@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface TenantPersonRepository extends JpaRepository<TenantPerson, String>, JpaSpecificationExecutor<TenantPerson> {
	
	/**
	 * 根据个人id与租户id查询
	 * @param personID 个人id
	 * @param tenantID 租户id
	 * @return
	 */
	@Query("from TenantPerson tp where tp.personID=?1 and tp.tenantID=?2")
	TenantPerson findByPersonIDAndTenantID(String personID,String tenantID);
	/**
	 * 根据个人id删除
	 * @param personID
	 * @return
	 */
	@Transactional(value = "rsPublicTransactionManager", readOnly=false)
    @Modifying
	@Query("delete from TenantPerson tp where tp.personID=?1")
	int deleteByPersonID(String personID);

	/**
	 * 根据登录名和租户id查找
	 * @param loginName 登录名
	 * @param tenantID 租户id
	 * @return
	 */
	@Query("from TenantPerson tp where tp.loginName=?1 and tp.tenantID=?2")
	TenantPerson findByLoginNameAndTenantID(String loginName, String tenantID);

	/**
	 * 根据个人id查询
	 * @param personID
	 * @return
	 */
	@Query("from TenantPerson tp where tp.personID=?1")
	TenantPerson findByPersonID(String personID);

	/**
	 * 根据租户查询
	 * @param tenantId
	 * @return 该租户下的用户，分页
     */
	@Query("from TenantPerson tp where tp.tenantID=?1")
	Page<TenantPerson> findByTenantID(String tenantId,Pageable pageable);
}
