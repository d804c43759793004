package net.garvolor.y9public.service;

import java.io.InputStream;
import java.util.List;

import net.garvolor.y9public.entity.SystemEntity;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

/**
 * Systems form a tree. saveSystemEntity takes a parent id, and the tree methods build views by ISV
 * id or by ids. getTreeByIds takes all ids in one string.
 */
@Service("systemEntityService")
public interface SystemEntityService {

	/**
	 * 根据编号返回对象
	 * 
	 * @param id
	 * @return
	 */
	SystemEntity getSystemEntityById(String id);

    /**
     * Returns only the name, for callers that don't need the whole entity.
     */
    String getSystemEntityName(String id);

	/**
	 * 根据id列表获取对象
	 * 
	 * @param ids
	 * @return
	 */
	List<String> findByIds(List<String> ids);

	/**
	 * 保存对象
	 * 
	 * @param systemEntity
	 * @param parentId
	 * @return
	 */
	SystemEntity saveSystemEntity(SystemEntity systemEntity, final String parentId);

	/**
	 * 删除
	 * 
	 * @param id
	 */
	void deleteSystemEntity(final String id);

	/**
	 * 禁用
	 * 
	 * @param id
	 */
	void disableSystemEntity(final String id);

	/**
	 * 启用
	 * 
	 * @param id
	 */
	void enableSystemEntity(final String id);

	/**
	 * 获取分页列表
	 * 
	 * @param page
	 * @param rows
	 * @return
	 */
	Page<SystemEntity> getSystemEntityPageList(int page, int rows);

	/**
	 * Overload of the paged list that also filters by type and name.
	 */
	Page<SystemEntity> getSystemEntityPageList(int page, int rows, String type, String name);

	/**
	 * 系统树
	 * 
	 * @param name
	 * @return
	 */
	String getSystemEntityTree(final String name);

	/**
	 * 系统树
	 * 
	 * @param isvId
	 * @param name
	 * @param systemIds
	 * @return
	 */
	List<SystemEntity> getSystemEntityTreeByIsvId(final String isvId, String name, String systemIds);

	/**
	 * 系统树
	 * 
	 * @param systemIds
	 * @return
	 */
	List<SystemEntity> getTreeByIds(final String systemIds);

	/**
	 * 返回对象
	 * 
	 * @param name
	 * @return
	 */
	SystemEntity findByName(String name);

	/**
	 * 根据CNAME查询
	 * 
	 * @param cname
	 * @return
	 */
	SystemEntity findBySystemCname(String cname);

	/**
	 * 根据上下文路径查询
	 * 
	 * @param contextPath
	 * @return
	 */
	SystemEntity findByContextPath(String contextPath);

    /**
     * Unpaged list of system entities, with no filter.
     */
    List<SystemEntity> getSystemEntity();

    /**
     * Paged search by system name.
     */
    Page<SystemEntity> getSearchList(int page, int rows, String systemCname);

    SystemEntity save(SystemEntity systemEntity);

    SystemEntity uploadFile(String systemEntityId, InputStream is, String fileDir, int type);

    SystemEntity getByName(String name);

    List<SystemEntity> getByNames(List<String> names);

    List<SystemEntity> findByAutoInit(Integer autoInit);

    List<String> getSystemIdsByAutoInit(Integer autoInit);

    /**
     * The systems of an ISV (tenant), by tabindex.
     */
    List<SystemEntity> findByIsvGuid(String isvGuid);

    Page<SystemEntity> searchByIsvGuidAndName(String isvGuid, String name, int page, int rows);
}
