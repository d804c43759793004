/*
 * Manages portlet configuration records, each tying a portal navigation id to a statistical graph,
 * using the PortletConfig and StatisticalGraph repositories. Paged listing either filters by graph
 * or returns every config, and the navigation lookup returns configs in tabIndex order.
 * saveOrUpdate attaches the graph to the config and, for a new config, assigns an id and resets
 * the graph's isConfig flag in one transaction. getChartsList reuses the tabIndex-ordered lookup
 * to build a JSON string of chart names and URLs by hand.
 */
package net.garvolor.y9public.service.impl;

import java.util.List;

import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.PortletConfig;
import net.garvolor.y9public.entity.StatisticalGraph;
import net.garvolor.y9public.repository.PortletConfigRepository;
import net.garvolor.y9public.repository.StatisticalGraphRepository;
import net.garvolor.y9public.service.PortletConfigService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("configPageService")
public class PortletConfigServiceImpl implements PortletConfigService {

    @Autowired
    private PortletConfigRepository portletConfigRepository;

    @Autowired
    private StatisticalGraphRepository graphRepository;

    @Autowired
    Y9ConfigurationProperties y9config;

    /**
     * 获得分页 对象
     *
     * @param stlGraphId 统计图id
     * @param page {@link Integer} 当前页
     * @param rows {@link Integer} 当前页每页的数据条数
     * @return {@link Page<PortletConfig>}
     */
    @Override
    public Page<PortletConfig> getPageList(final String stlGraphId, int page, int rows) {
        // The page number is 1-based and is turned into Spring's 0-based index below, so page 0 or
        // -3 becomes 1 and then index 0.
        if (page < 1) {
            page = 1;
        }
        Pageable pageable = null;
        // A graph id gives that graph's configs, newest startTime first; a blank or null id gives
        // all configs, sorted by portalTaxonomyId descending.
        if (StringUtils.isNotBlank(stlGraphId)) {
            pageable = new PageRequest(page - 1, rows, new Sort(Sort.Direction.DESC, "startTime"));
            return portletConfigRepository.findByStatisticalGraphId(stlGraphId, pageable);
        } else {
            pageable = new PageRequest(page - 1, rows, new Sort(Sort.Direction.DESC, "portalTaxonomyId"));
            return portletConfigRepository.findAll(pageable);
        }
    }

    /**
     * 通过导航id获取配置列表
     *
     * @param portalTaxonomyId {@link String} 导航id
     * @return {@link List<PortletConfig>}
     */
    @Override
    public List<PortletConfig> getPortletConfigByPortalTaxonomyId(final String portalTaxonomyId) {
        return (portletConfigRepository.findByPortalTaxonomyIdOrderByTabIndexAsc(portalTaxonomyId));
    }

    @Override
    @Transactional(readOnly = false)
    public void saveOrUpdate(final String statisticalGraphId, PortletConfig portletconf) {
        // The looked-up graph is attached on every call, so an update also rebinds the config to
        // the given graph.
        StatisticalGraph graph = graphRepository.findOne(statisticalGraphId);
        portletconf.setStatisticalGraph(graph);
        // Only a config with a blank id counts as new: it gets an id from Y9Guid.genGuid32, and
        // the graph's isConfig is set to 0 and saved before the config.
        if (StringUtils.isBlank(portletconf.getId())) {
            portletconf.setId(Y9Guid.genGuid32());
            graph.setIsConfig(0);
            graphRepository.save(graph);
        }
        portletConfigRepository.save(portletconf);
    }

    @Override
    public String getChartsList(final String resourceId) {
        StringBuffer resultSb = new StringBuffer();
        String result = "";
        resultSb.append("{\"list\":[");
        try {
            // 显示已设置的门户统计图
            List<PortletConfig> config =
                portletConfigRepository.findByPortalTaxonomyIdOrderByTabIndexAsc(resourceId);
            // Each entry uses the config's displayName, or the graph name when that is null, and
            // ends with a comma that is trimmed further down.
            if (config.size() > 0) {
                for (PortletConfig c : config) {
                    String configName = c.getDisplayName();
                    resultSb.append("{\"name\":\"");
                    resultSb.append((configName != null) ? configName : c.getStatisticalGraph().getName());
                    resultSb.append("\",\"url\":\"" + c.getStatisticalGraph().getUrl() + "\"},");
                }
            } else {
                // With no configs, one default entry is built from the CAS server URL prefix plus
                // a fixed path.
                resultSb.append("{\"name\":\"统计图\",\"url\":\""
                    + y9config.getFeature().getSso().getCasServerUrlPrefix() + "/portal/static/system/data/power.jsp\"}");
            }
            // 返回给前台的数据
            result = resultSb.toString();
            // Drops the comma after the last entry, so "{a},{b}," becomes "{a},{b}" and then "]}"
            // closes the JSON.
            if (result.endsWith(",")) {
                result = result.substring(0, result.length() - 1);
            }
            result += "]}";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
