/*
 * Serves read-only queries over StatisticalGraph records through the repository. The paged queries
 * turn a one-based page number into a zero-based index and sort by most recently updated first.
 * The search method builds a specification from its optional filters and passes it in together
 * with the page. The classify lookups return plain lists ordered by display type ascending.
 */
package net.garvolor.y9public.service.impl;

import java.util.List;

import net.garvolor.y9public.entity.StatisticalGraph;
import net.garvolor.y9public.repository.StatisticalGraphRepository;
import net.garvolor.y9public.repository.spec.StatisticalGraphSpecification;
import net.garvolor.y9public.service.StatisticalGraphService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * @description <p>
 *              图形数据统计实现类
 */
@Service(value = "statisticalGraphService")
public class StatisticalGraphServiceImpl implements StatisticalGraphService {

    @Autowired
    private StatisticalGraphRepository statisticalGraphRepository;

    @Override
    public Page<StatisticalGraph> getPageList(int page, int rows) {
        // A page below 1 is raised to 1, so the ternary below always yields page - 1. For example,
        // page 0 becomes 1, which gives index 0.
        if (page < 1) {
            page = 1;
        }
        Pageable pageable = PageRequest.of(page > 0 ? page - 1 : 0, rows,new Sort(Sort.Direction.DESC, "updateTime"));
        return statisticalGraphRepository.findAll(pageable);
    }

    @Override
    public Page<StatisticalGraph> getSearchList(Integer isConfig, String name, Integer displayType, String createTime,
            String verifyTime, Integer page, Integer rows) {
        // page and rows are Integer and are unboxed here, so both must be non-null. A page of 0 or
        // below reads the first page.
        PageRequest pageable = PageRequest.of(page > 0 ? page - 1 : 0, rows,new Sort(Sort.Direction.DESC, "updateTime"));
        // The filters are passed unchanged to the specification, which decides how null or blank
        // values narrow the query.
        StatisticalGraphSpecification<StatisticalGraph> spec =
                new StatisticalGraphSpecification(isConfig, name, displayType, createTime, verifyTime);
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
        // Returns the whole table with no paging, most recently updated first.
        Sort sort = new Sort(Sort.Direction.DESC, "updateTime");
        return statisticalGraphRepository.findAll(sort);
    }

    @Override
    public List<StatisticalGraph> getDisplayName(Integer displayType) {
        return statisticalGraphRepository.findByDisplayType(displayType);
    }
}
