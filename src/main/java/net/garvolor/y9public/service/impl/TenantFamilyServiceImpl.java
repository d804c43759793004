/*
 * Reads tenant families and tenant-tree nodes from two repositories: the families in tabIndex
 * order, the children of a parent node, and the tenant ids found along the tree paths of a
 * tenant's nodes.
 */
package net.garvolor.y9public.service.impl;

import java.util.ArrayList;
import java.util.List;

import net.garvolor.y9public.entity.TenantFamily;
import net.garvolor.y9public.entity.TenantTree;
import net.garvolor.y9public.repository.TenantFamilyRepository;
import net.garvolor.y9public.repository.TenantTreeRepository;
import net.garvolor.y9public.service.TenantFamilyService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service("tenantFamilyService")
public class TenantFamilyServiceImpl implements TenantFamilyService {

    @Autowired
    private TenantFamilyRepository tenantFamilyRepository;

    @Autowired
    private TenantTreeRepository tenantTreeRepository;

    @Override
    public List<String> getRelativeTenantIdList(String tenantId) {
        List<String> tenantIds = new ArrayList<String>();
        // A tenant can sit at several nodes, so each of its nodes is expanded; a tenant with no
        // node gives an empty list.
        for (TenantTree node : tenantTreeRepository.findByTenantId(tenantId)) {
            // The node's guid path goes to the repository's like query as it stands, with no
            // wildcard added here.
            for (TenantTree tree : tenantTreeRepository.findByGuidPathLike(node.getGuidPath())) {
                // Null tenant ids are skipped and repeats are dropped, keeping first-seen order;
                // contains scans the list, so the cost grows with the square of the result size.
                if (tree.getTenantId() != null && !tenantIds.contains(tree.getTenantId())) {
                    tenantIds.add(tree.getTenantId());
                }
            }
        }
        return tenantIds;
    }

    @Override
    public List<TenantFamily> getTenantFamilies() {
        return tenantFamilyRepository.findAll(Sort.by(Sort.Direction.ASC, "tabIndex"));
    }

    @Override
    public List<TenantTree> getTenantTrees(String parentId) {
        return tenantTreeRepository.findByParentIdOrderByTabIndex(parentId);
    }
}
