/*
 * Reads classification nodes from the repository and returns them as pages, one level at a time,
 * or as a nested json tree. Nodes with no parent are roots, and children are fetched by parent id
 * in tabIndex order. getChildren recurses down every level, so the tree has no depth limit.
 */
package net.garvolor.y9public.service.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garvolor.y9public.entity.Classify;
import net.garvolor.y9public.repository.ClassifyRepository;
import net.garvolor.y9public.service.ClassifyService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service("classifyService")
public class ClassifyServiceImpl implements ClassifyService {
    @Autowired
    private ClassifyRepository classifyRepository;

    @Override
    public Page<Classify> getPageList(int page, int rows) {

        // Pages are 1-based; values below 1 are treated as 1, so PageRequest gets index 0.
        if (page < 1) {
            page = 1;
        }
        Pageable pageable = PageRequest.of(page - 1, rows);
        return this.classifyRepository.findAll(pageable);
    }

    @Override
    public String getTree() {
        // Every root is added to one tree, which is serialised into json after each root, so the
        // result holds all roots. With no roots it is "[]", and a serialisation failure keeps the
        // previous value.
        List<Classify> parentList = classifyRepository.findByParentIdIsNull();
        String json = "[]";
        List<Map<String, Object>> tree = new ArrayList<Map<String, Object>>();
        for (Classify pcfy : parentList) {
            ObjectMapper mapper = new ObjectMapper();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            List<Classify> cfyList = classifyRepository.findByParentIdOrderByTabIndex(pcfy.getId());
            for (Classify classify : cfyList) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("id", classify.getId());
                map.put("text", classify.getName());
                map.put("children", this.getChildren(classify.getId()));
                list.add(map);
            }
            // Only root nodes carry the folder icon class; deeper nodes have just id, text and
            // children.
            HashMap<String, Object> pNode = new HashMap<String, Object>();
            pNode.put("id", pcfy.getId());
            pNode.put("text", pcfy.getName());
            pNode.put("iconCls", "icon-folder");
            pNode.put("children", list);

            tree.add(pNode);
            try {
                json = mapper.writeValueAsString(tree);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Depth-first: each child gets its own children by a recursive call, and a leaf gets an empty
     * list. Both return paths give the same list.
     */
    public List<Map<String, Object>> getChildren(String id) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<Classify> cfyList = classifyRepository.findByParentIdOrderByTabIndex(id);
        if (cfyList.size() > 0) {
            for (Classify classify : cfyList) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("id", classify.getId());
                map.put("text", classify.getName());
                map.put("children", this.getChildren(classify.getId()));
                list.add(map);
            }
            return list;
        }

        return list;
    }

    @Override
    public List<Classify> getClassifyByParentID(String parentID) {
        // A blank parent id, null included, returns the roots; otherwise it returns the direct
        // children in tabIndex order.
        if (StringUtils.isBlank(parentID)) {
            List<Classify> parentList = classifyRepository.findByParentIdIsNull();
            return parentList;
        } else {
            List<Classify> cfyList = classifyRepository.findByParentIdOrderByTabIndex(parentID);
            return cfyList;
        }
    }

}
