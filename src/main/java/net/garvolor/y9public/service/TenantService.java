package net.garvolor.y9public.service;

import java.util.List;

import net.garvolor.y9public.entity.Tenant;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

/**
 * Tenants. The email and login name counts each have a variant that leaves one id out. save returns
 * the tenant. getTenantTree returns the tree as a String, not as entities.
 */
@Service
public interface TenantService {

	/**
	 * 返回Tenant对象
	 *
	 * @return
	 */
	List<Tenant> getAllTenants();

	Page<Tenant> getTenantPageList(int page, int rows);

	/**
	 * 根据名称返回列表
	 *
	 * @param page
	 * @param rows
	 * @param name
	 * @param enabled
	 * @return
	 */
	Page<Tenant> getTenantPageList(int page, final int rows, String name, Integer enabled);

	/**
	 * 返回单个租户对象
	 *
	 * @param id
	 * @return
	 */
	Tenant findOne(String id);

	/**
	 * 保存租户
	 *
	 * @param tenant
	 */
	Tenant save(final Tenant tenant);

	/**
	 * 删除
	 *
	 * @param id
	 */
	void delete(final String id);

	/**
	 * 根据email查询
	 *
	 * @param email
	 * @return
	 */
	List<Tenant> getTenantByEmail(String email);

	/**
	 * 根据登录名返回对象列表
	 *
	 * @param loginName
	 * @return
	 */
	List<Tenant> getTenantByLoginName(final String loginName);

	/**
	 * 根据租户名称返回
	 *
	 * @param tenantName
	 * @return
	 */
	List<Tenant> getTenantByTenantName(String tenantName);

	/**
	 * 根据邮箱获取
	 *
	 * @param email
	 * @return
	 */
	long getTenantCountByEmail(String email);

	/**
	 * 通过email验证用户
	 *
	 * @param email
	 * @param id
	 * @return
	 */
	long getTenantCountByEmailAndIdIsNot(String email, String id);

	/**
	 * 根据登录名获得个数
	 *
	 * @param loginName
	 * @return
	 */
	long getTenantCountByLoginName(String loginName);

	/**
	 * 根据登录名验证账号是否存在
	 *
	 * @param loginName
	 * @param id
	 * @return
	 */
	long getTenantCountByLoginNameAndIdIsNot(String loginName, String id);

	/**
	 * 返回租户树
	 *
	 * @param name
	 * @param tenantType
	 * @return
	 */
	String getTenantTree(String name, Integer tenantType);

	/**
	 * 根据租户类型返回租户
	 *
	 * @param type
	 * @return
	 */
	List<Tenant> findByTenantType(Integer type);

	List<Tenant> getTenantTreeByTenantType(String name, Integer tenantType);

	List<Tenant> findByTenantTypeIn(Integer tenantType, Integer tenantType2);

	Tenant saveOrUpdate(Tenant tenant, byte[] logoIcon, Integer tenantType);

	Tenant createTenant(String tenantName, String tenantLoginName, String dataSourceId, Integer maxNumeration);

	Integer getMaxNumeration();

	Integer getMaxTableIndex();

	String createTenantDataSourceName(String tenantLoginName, Integer tenantType, Integer maxNumeration);
}
