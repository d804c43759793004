/*
 * Reads one ACResource by id through the repository, turning an absent row into null rather than
 * an empty Optional.
 */
package net.garvolor.y9public.service.impl;

import net.garvolor.y9public.entity.ACResource;
import net.garvolor.y9public.repository.ACResourceRepository;
import net.garvolor.y9public.service.ACResourceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as bean acResourceService, the name that injection by name must use.
 */
@Service("acResourceService")
public class ACResourceServiceImpl implements ACResourceService {

    @Autowired
    private ACResourceRepository acResourceRepository;

    @Override
    public ACResource get(String id) {
        return acResourceRepository.findById(id).orElse(null);
    }
}
