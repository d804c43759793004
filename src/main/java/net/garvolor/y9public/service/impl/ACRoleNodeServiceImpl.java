/*
 * Reads one ACRoleNode by id through the repository, turning an absent row into null rather than
 * an empty Optional.
 */
package net.garvolor.y9public.service.impl;

import net.garvolor.y9public.entity.ACRoleNode;
import net.garvolor.y9public.repository.ACRoleNodeRepository;
import net.garvolor.y9public.service.ACRoleNodeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as bean acRoleNodeService, the name that injection by name must use.
 */
@Service("acRoleNodeService")
public class ACRoleNodeServiceImpl implements ACRoleNodeService {

    @Autowired
    private ACRoleNodeRepository acRoleNodeRepository;

    @Override
    public ACRoleNode get(String id) {
        return acRoleNodeRepository.findById(id).orElse(null);
    }
}
