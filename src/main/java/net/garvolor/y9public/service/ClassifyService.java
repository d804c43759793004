/*
 * Declares the operations on classification records: paged listing, a tree returned as one string,
 * child lookup by parent id, save-or-update, and delete by one id or many.
 */
package net.garvolor.y9public.service;

import java.util.List;

import net.garvolor.y9public.entity.Classify;

import org.springframework.data.domain.Page;

/**
 * @description: oa 分类信息服务类
 */
public interface ClassifyService {

    Page<Classify> getPageList(int page, int size);

    String getTree();

    List<Classify> getClassifyByParentID(String id);

    Classify findById(String id);

    Classify saveOrUpdate(Classify classify);

    void deleteByIds(String[] ids);

    void deleteById(String id);

}
