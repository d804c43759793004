package net.garvolor.y9public.service;

import java.util.List;

import net.garvolor.y9public.entity.TenantSystem;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

/**
 * Links tenants to systems. findByTenantId and findBySystemId return plain strings, not
 * TenantSystem rows. systemIsExist returns an int, not a boolean.
 */
@Service
public interface TenantSystemService {
	
	/**
	 * 返回TenantSystem分页对象
	 * @param page
	 * @param rows
	 * @param tenantId
	 * @return
	 */
	Page<TenantSystem> getTenantSystemPageList(int page, int rows, String tenantId);
	
	/**
	 * 返回SystemID列表
	 * @param tenantId
	 * @return
	 */
	List<String> findByTenantId(String tenantId);
	
	/**
	 * 返回TenantID列表
	 * @param systemId
	 * @return
	 */
	List<String> findBySystemId(String systemId);
	
	/**
	 * 根据ID返回TenantSystem
	 * @param id
	 * @return
	 */
	TenantSystem findOne(String id);

	/**
	 * 更新TenantSystem
	 * @param tenantSystem
	 */
	void save(TenantSystem tenantSystem);
	
	/**
	 * 根据id删除TenantSystem
	 * @param id
	 */
	void delete(String id);
	
	/**
	 * 通过租户ID获得个数
	 * @param tenantId
	 * @return
	 */
	int getCountByTenantId(String tenantId);
	
	/**
	 * 验证关系是否存在
	 * @param tenantId
	 * @param systemId
	 * @return
	 */
	int systemIsExist(String tenantId, String systemId);
	
	/**
	 * 根据租户ID和系统ID获取数据源
	 * @param tenantId
	 * @param systemId
	 * @return
	 */
	String queryDataSourceByTenantIdAndSystemId(String tenantId, String systemId);
	
	/**
	 * 通过tenantId和systemId查询ID
	 * @param tenantId
	 * @param systemId
	 * @return
	 */
	String queryIdByTenantIdAndSystemId(String tenantId, String systemId);
	
	/**
	 * 按租户id和系统id获取TenantSystem对象
	 * @param tenantId
	 * @param systemId
	 * @return
	 */
	TenantSystem getByTenantIdAndSystemId(String tenantId, String systemId);
	
	/**
	 * 返回关联数量
	 * @param systemId
	 * @return
	 */
	int getCountBySystemId(String systemId);
}
