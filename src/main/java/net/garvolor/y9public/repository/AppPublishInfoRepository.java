/*
 * Spring Data repository for AppPublishInfo rows, mostly filtered by tenant and by a time window
 * in which createTime must be strictly less than one argument and finishTime strictly greater than
 * another. The counting, newest-first listing and single-newest lookups all share that window
 * condition, and the popup and model variants add equality filters on top of it. Queries are
 * derived from method names and run read-only in rsPublicTransactionManager.
 */
package net.garvolor.y9public.repository;

import java.util.Date;
import java.util.List;

import net.garvolor.y9public.entity.AppPublishInfo;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface AppPublishInfoRepository
        extends JpaRepository<AppPublishInfo, String>, JpaSpecificationExecutor<AppPublishInfo> {

    /**
     * 根据时间查询弹窗的条数
     * 
     * @param tenantID
     * @param createTime
     * @param finishTime
     * @return
     */
    long countByTenantIDAndCreateTimeLessThanAndFinishTimeGreaterThan(String tenantID, Date createTime,
            Date finishTime);

    /**
     * 根据时间查询
     * 
     * @param tenantID
     * @param createTime
     * @param finishTime
     * @return
     */
    AppPublishInfo findTopByTenantIDAndCreateTimeLessThanAndFinishTimeGreaterThanOrderByCreateTimeDesc(String tenantID,
            Date createTime, Date finishTime);

    /**
     * Same filter as the findTop variant above, but it returns every match with the newest
     * createTime first; the findTop form returns only the first row of this list, or null when no
     * row matches.
     */
    List<AppPublishInfo> findByTenantIDAndCreateTimeLessThanAndFinishTimeGreaterThanOrderByCreateTimeDesc(
            String tenantID, Date createTime, Date finishTime);

    /**
     * 根据租户id进行分页查询
     * 
     * @param tenantID
     * @param pageable
     * @return
     */
    Page<AppPublishInfo> findPageByTenantID(String tenantID, Pageable pageable);

    /**
     * 根据时间查询
     * 
     * @param createTime
     * @param finishTime
     * @return
     */
    List<AppPublishInfo> findByCreateTimeLessThanAndFinishTimeGreaterThan(Date createTime, Date finishTime);

    /**
     * 根据租户id查询
     * 
     * @param tenantID
     * @param isPopup
     * @param createTime
     * @param finishTime
     * @return
     */
    List<AppPublishInfo> findByTenantIDAndIsPopupAndCreateTimeLessThanAndFinishTimeGreaterThan(String tenantID,
            Integer isPopup, Date createTime, Date finishTime);

    /**
     * 根据租户id、模式和是否弹窗查询
     */
    List<AppPublishInfo> findByTenantIDAndModelAndIsPopupAndCreateTimeLessThanAndFinishTimeGreaterThan(String tenantID,
            Integer model, Integer isPopup, Date createTime, Date finishTime);

    /**
     * 根据appName和model获取对应数据
     * 
     * @param appName
     * @param model
     * @return
     */
    List<AppPublishInfo> findByAppNameAndModel(String appName, int model);

    /**
     * Spring Data ignores the words between get and By, so this is derived as a paged equality
     * filter on the tenant and person properties, with sorting and page size taken from pageable.
     */
    Page<AppPublishInfo> getPublishInfoListByTenantIDAndPersonID(String tenantID, String personId, Pageable pageable);
}
