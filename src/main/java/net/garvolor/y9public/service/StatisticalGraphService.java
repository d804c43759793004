package net.garvolor.y9public.service;

import java.util.List;

import net.garvolor.y9public.entity.StatisticalGraph;

import org.springframework.data.domain.Page;

/**
 * @description oa 图形表操作
 */
public interface StatisticalGraphService {

    Page<StatisticalGraph> getPageList(int page, int size);

    List<StatisticalGraph> getDisplayName(Integer isDisplayName);

    /**
     * Dates are Strings and chartname is an Integer; limit is separate from page and rows.
     */
    Page<StatisticalGraph> getSearchList(Integer limit, String taxonomy, Integer chartname, String startDate, String endDate, Integer page, Integer rows);

    /**
     * Takes a classify name although the method name says ID.
     */
    List<StatisticalGraph> getGraphByclassifyID(String classifyName);

    List<StatisticalGraph> getGraphByclassifyIDAndDisplayType(String classifyName, Integer showType);

    List<StatisticalGraph> findAll();

    StatisticalGraph findById(String id);

    /**
     * showType and name are given apart from the graph object.
     */
    StatisticalGraph saveStatisticalGraph(String classifyId, StatisticalGraph statisticalGraph, Integer showType, String name);

    StatisticalGraph saveOrUpdate(String classifyId, StatisticalGraph statisticalGraph);

    void deleteById(String id);

}
