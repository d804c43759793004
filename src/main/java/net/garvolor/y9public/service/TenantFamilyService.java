package net.garvolor.y9public.service;

import java.util.List;

import net.garvolor.y9public.entity.TenantFamily;
import net.garvolor.y9public.entity.TenantTree;

public interface TenantFamilyService {

    /**
     * The tenant ids of the tenant-tree nodes under (and at) the node of the tenant.
     */
    List<String> getRelativeTenantIdList(String tenantId);

    /**
     * All tenant family records, unfiltered.
     */
    List<TenantFamily> getTenantFamilies();

    /**
     * Tree nodes looked up by their parent id.
     */
    List<TenantTree> getTenantTrees(String parentId);
}
