package net.garvolor.rpc.ac;

import java.util.List;

import net.garvolor.model.Resource;

/**
 * Stand-in for the access-control platform's resource service interface (a remote Motan service).
 */
public interface ResourceManager {

    Resource getResource(String id);

    Resource createResource(String id, String name, String parentId, int tabIndex, String systemName);

    Resource updateResource(String id, String name);

    Resource updateResource2(String id, String name, String systemName);

    void deleteResource(String id);

    List<Resource> getSubMenus(String id);
}
