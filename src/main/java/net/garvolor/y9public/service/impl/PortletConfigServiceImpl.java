/*
 * Manages portlet configurations that link a portal taxonomy to a statistical graph. It pages
 * them, saves them while flagging the linked graph, and renders a taxonomy's portlets as a
 * hand-built JSON list of name and URL pairs. getPortletConfigByPortalTaxonomyId and getChartsList
 * read the same tabIndex-ordered query.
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

@Service(value = "configPageService")
public class PortletConfigServiceImpl implements PortletConfigService {

    @Autowired
    private PortletConfigRepository portletConfigRepository;

    @Autowired
    private StatisticalGraphRepository graphRepository;

    @Autowired
    Y9ConfigurationProperties y9config;

    /**
     * With a graph id, that graph's configs are returned newest startTime first; without one, all
     * configs are returned sorted by portalTaxonomyId descending. page below 1 is treated as 1.
     */
    @Override
    public Page<PortletConfig> getPageList(String stlGraphId, int page, int rows) {
        if (page < 1) {
            page = 1;
        }
        if (StringUtils.isNotBlank(stlGraphId)) {
            Pageable pageable = PageRequest.of(page - 1, rows, new Sort(Sort.Direction.DESC, "startTime"));
            return portletConfigRepository.findByStatisticalGraphId(stlGraphId, pageable);
        } else {
            Pageable pageable = PageRequest.of(page - 1, rows, new Sort(Sort.Direction.DESC, "portalTaxonomyId"));
            return portletConfigRepository.findAll(pageable);
        }
    }

    @Override
    public List<PortletConfig> getPortletConfigByPortalTaxonomyId(String portalTaxonomyId) {
        return portletConfigRepository.findByPortalTaxonomyIdOrderByTabIndexAsc(portalTaxonomyId);
    }

    /**
     * The config and graph saves run in one transaction, so a failure in either rolls back both.
     */
    @Override
    @Transactional(readOnly = false)
    public void saveOrUpdate(String statisticalGraphId, PortletConfig portletconf) {
        StatisticalGraph graph = graphRepository.findById(statisticalGraphId).orElse(null);
        portletconf.setStatisticalGraph(graph);
        // Only a new config (blank id) gets a generated id and resets the graph's isConfig flag to
        // 0; an update leaves the graph's flag untouched.
        if (StringUtils.isBlank(portletconf.getId())) {
            portletconf.setId(Y9Guid.genGuid32());
            graph.setIsConfig(0);
            graphRepository.save(graph);
        }
        portletConfigRepository.save(portletconf);
    }

    /**
     * Builds {"list":[...]} by appending text: two configs give
     * {"list":[{"name":"A","url":"u1"},{"name":"B","url":"u2"}]}. An exception before the JSON is
     * complete prints the stack trace and returns the empty initial result.
     */
    @Override
    public String getChartsList(String resourceId) {
        StringBuffer resultSb = new StringBuffer();
        String result = "";
        resultSb.append("{\"list\":[");
        try {
            List<PortletConfig> config = portletConfigRepository.findByPortalTaxonomyIdOrderByTabIndexAsc(resourceId);
            if (config.size() > 0) {
                for (PortletConfig c : config) {
                    String configName = c.getDisplayName();
                    resultSb.append("{\"name\":\"");
                    // The display name wins when set; otherwise the linked graph's own name is
                    // used.
                    resultSb.append(configName != null ? configName : c.getStatisticalGraph().getName());
                    resultSb.append("\",\"url\":\"").append(c.getStatisticalGraph().getUrl()).append("\"},");
                }
            } else {
                // With no configs, one default entry points at a fixed page under the configured
                // SSO server name.
                resultSb.append("{\"name\":\"统计图\",\"url\":\"")
                    .append(y9config.getFeature().getSso().getServerName() + "/portal/static/system/data/power.jsp\"}");
            }
            result = resultSb.toString();
            // Each entry ends with a comma, so the final one is cut off before the array is
            // closed.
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
