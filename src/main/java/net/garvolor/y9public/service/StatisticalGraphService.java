/*
 * Declares the operations on statistical graph records: paged listing, filtered search, lookups by
 * display type or classification, and saves that take the classification id separately from the
 * graph.
 */
package net.garvolor.y9public.service;

import java.util.List;

import net.garvolor.y9public.entity.StatisticalGraph;

import org.springframework.data.domain.Page;

/**
 * @description oa 图形表操作
 */
public interface StatisticalGraphService {

    Page<StatisticalGraph> getPageList(int page, int size);

    List<StatisticalGraph> getDisplayName(Integer displayType);

    /**
     * In this search, chartname is an Integer, and the start and end dates are plain strings.
     */
    Page<StatisticalGraph> getSearchList(Integer limit, String taxonomy, Integer chartname, String startDate, String endDate, Integer page, Integer rows);

    List<StatisticalGraph> getGraphByclassifyID(String classifyID);

    List<StatisticalGraph> getGraphByclassifyIDAndDisplayType(String classifyID, Integer displayType);

    List<StatisticalGraph> findAll();

    StatisticalGraph findById(String id);

    /**
     * Unlike saveOrUpdate, this save also takes a show type and a name alongside the graph.
     */
    StatisticalGraph saveStatisticalGraph(String classifyId, StatisticalGraph statisticalGraph, Integer showType, String name);

    StatisticalGraph saveOrUpdate(String classifyId, StatisticalGraph statisticalGraph);

    void deleteById(String id);

}
