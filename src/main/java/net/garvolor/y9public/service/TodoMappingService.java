package net.garvolor.y9public.service;

import java.util.List;

import net.garvolor.y9public.entity.TodoMapping;

import org.springframework.data.domain.Page;

/**
 * @description:oa Todo映射
 */

public interface TodoMappingService {

    Page<TodoMapping> getTodoMappingPageList(int page, int size, String systemcnname, String appcnname);

    /**
     * Returns one mapping per appCNName, so that name is expected to pick a single mapping.
     */
    TodoMapping getTodoMappingByappCNName(String appCNName);

    List<TodoMapping> getTodoMappingAllList();

    TodoMapping findById(String id);

    /**
     * origin is passed beside the mapping; the saved mapping is returned.
     */
    TodoMapping saveOrUpdate(TodoMapping mapping, String origin);

    void deleteById(String id);

}
