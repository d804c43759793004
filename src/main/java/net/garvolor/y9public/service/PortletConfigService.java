package net.garvolor.y9public.service;

import java.util.List;

import net.garvolor.y9public.entity.PortletConfig;

import org.springframework.data.domain.Page;

/**
 * @description oa 统计关联图形配置 服务类
 */
public interface PortletConfigService {

    Page<PortletConfig> getPageList(String statisticalGraphId, int page, int size);

    List<PortletConfig> getPortletConfigByPortalTaxonomyId(String portalTaxonomyId);

    /**
     * The statistical graph id is given apart from the config it is attached to.
     */
    void saveOrUpdate(String statisticalGraphId, PortletConfig config);

    /**
     * Returns the chart list as one String, not as entities.
     */
    String getChartsList(String parentId);

    PortletConfig findById(String id);

    long countByPortalTaxonomyId(String portalTaxonomyId);

    void deleteById(String id);

    List<PortletConfig> findByStatisticalGraphId(String id);

}
