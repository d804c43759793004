/*
 * Spring service that reads statistical graph records through one JPA repository and returns them
 * paged, filtered or as full lists. Paged results and the full list sort newest first by
 * updateTime. Lookups by classify id are ordered by display type ascending. Each method makes a
 * single repository call, and the class keeps no state beyond the injected repository.
 */
package net.garvolor.y9public.service.impl;

import java.util.List;

import net.garvolor.y9public.entity.StatisticalGraph;
import net.garvolor.y9public.repository.StatisticalGraphRepository;
import net.garvolor.y9public.service.StatisticalGraphService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

/**
 * 统计图管理
 * 
 */
@Service("statisticalGraphService")
public class StatisticalGraphServiceImpl implements StatisticalGraphService {

    @Autowired
    private StatisticalGraphRepository statisticalGraphRepository;

    @Override
    public Page<StatisticalGraph> getPageList(int page, int rows) {
        // Pages count from 1 for the caller, and anything below 1 becomes 1. PageRequest counts
        // from 0, so page 3 becomes index 2.
        page = (page < 1) ? 1 : page;
        Pageable pageable = new PageRequest(page - 1, rows, new Sort(Sort.Direction.DESC, "updateTime"));
        return statisticalGraphRepository.findAll(pageable);
    }

    @Override
    public Page<StatisticalGraph> getSearchList(Integer page, Integer rows, Specification<StatisticalGraph> spec) {
        // Page is not clamped here and both values are unboxed, so callers must pass a non-null
        // page of at least 1 and a non-null rows value. Page 0 would give index -1, which
        // PageRequest rejects.
        PageRequest pageable = new PageRequest(page - 1, rows, new Sort(Sort.Direction.DESC, "updateTime"));
        return statisticalGraphRepository.findAll(spec, pageable);
    }

    @Override
    public List<StatisticalGraph> getGraphByclassifyID(String classifyID) {
        return statisticalGraphRepository.findByClassifyIdOrderByDisplayTypeAsc(classifyID);
    }

    @Override
    public List<StatisticalGraph> getGraphByclassifyIDAndDisplayType(String classifyID, Integer displayType) {
        return statisticalGraphRepository.findByClassifyIdAndDisplayTypeOrderByDisplayTypeAsc(classifyID, displayType);
    }

    @Override
    public List<StatisticalGraph> findAll() {
        Sort sort = new Sort(Sort.Direction.DESC, "updateTime");
        // Returns every graph unpaged, in the same newest-first order as the paged listings.
        return statisticalGraphRepository.findAll(sort);
    }

    @Override
    public List<StatisticalGraph> getDisplayName(Integer displayType) {
        return statisticalGraphRepository.findByDisplayType(displayType);
    }
}
