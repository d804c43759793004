/*
 * Manages links between people and systems, stored as SystemPerson records through
 * SystemPersonRepository. Paged lookups turn a one-based page number into Spring Data's zero-based
 * page index, while list lookups pass straight to the repository. Both save methods create a link
 * only when no record exists yet for the system and person pair. Each new link gets an id from
 * Y9Guid.genGuid32, level "0" and the tenant of the logged-in user. Level changes and deletes act
 * on a single record found by its id.
 */
package net.garvolor.y9public.service.impl;

import java.util.List;

import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.SystemPerson;
import net.garvolor.y9public.repository.SystemPersonRepository;
import net.garvolor.y9public.service.SystemPersonService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * @description 人员与系统关联
 *
 */
@Service(value = "systemPersonService")
public class SystemPersonServiceImpl implements SystemPersonService {

    /**
     * Injected by Spring; every method hands its storage work to this repository.
     */
    @Autowired
    private SystemPersonRepository systemPersonRepository;

    @Override
    public Page<SystemPerson> findBySystemId(int page, int rows, String systemId) {
        // Callers count pages from one, so page 3 maps to index 2, and 0 or a negative page falls
        // back to the first page; rows are ordered by id, highest first.
        Pageable pageable = null;
        if (page > 0) {
            pageable = PageRequest.of(page - 1, rows, Sort.Direction.DESC, "id");
        } else {
            pageable = PageRequest.of(0, rows, Sort.Direction.DESC, "id");
        }
        return systemPersonRepository.findBySystemId(systemId, pageable);
    }

    @Override
    public Page<SystemPerson> findBySystemIdAndTenantId(String systemId, String tenantId, int page, int rows) {
        // Same page mapping as above, but with no sort, so the order is whatever the repository
        // query returns.
        Pageable pageable = null;
        if (page > 0) {
            pageable = PageRequest.of(page - 1, rows);
        } else {
            pageable = PageRequest.of(0, rows);
        }
        return systemPersonRepository.findBySystemIdAndTenantId(systemId, tenantId, pageable);
    }

    @Override
    public SystemPerson findBySystemIdAndPersonId(String systemId, String personId) {
        return systemPersonRepository.findBySystemIdAndPersonId(systemId, personId);
    }

    @Override
    @Transactional(readOnly = false)
    public void saveSystemPersons(String[] systemIds, String personId) {
        if (systemIds.length < 0) {
            return;
        }

        for (String systemId : systemIds) {
            // Each pair is looked up before inserting, so calling again with the same system ids
            // adds no duplicate links for this person.
            SystemPerson existing = systemPersonRepository.findBySystemIdAndPersonId(systemId, personId);
            if (existing == null) {
                SystemPerson systemPerson = new SystemPerson();
                systemPerson.setId(Y9Guid.genGuid32());
                systemPerson.setPersonId(personId);
                systemPerson.setSystemId(systemId);
                systemPerson.setLevel("0");
                // The tenant comes from the logged-in user rather than from the parameters, so new
                // links land in the caller's tenant.
                systemPerson.setTenantId(Y9LoginPersonHolder.getTenantId());
                systemPersonRepository.save(systemPerson);
            }
        }
    }

    @Override
    @Transactional(readOnly = false)
    public SystemPerson updateLevel(String id, Integer level) {
        // The level flips: an incoming 0 is stored as "1", and any other value, such as 1 or 2, is
        // stored as "0"; the level is kept as a string.
        String newLevel = "0";
        if (level == 0) {
            newLevel = "1";
        }
        SystemPerson sp = systemPersonRepository.findById(id).orElse(null);
        sp.setLevel(newLevel);
        return systemPersonRepository.save(sp);
    }

    @Override
    @Transactional(readOnly = false)
    public void delete(String id) {
        systemPersonRepository.deleteById(id);
    }

    @Override
    public Page<SystemPerson> findByPersonId(String personId, int page, int rows) {
        // Same one-based mapping, written as one expression: page 1 gives index 0, and page 0 also
        // gives index 0.
        Pageable pageable = PageRequest.of(page > 0 ? page - 1 : 0, rows);
        return systemPersonRepository.findByPersonId(personId, pageable);
    }

    @Override
    @Transactional(readOnly = false)
    public void saveBySystemIdAndPersonIDs(String systemId, String[] personIDs) {
        if (personIDs.length < 0) {
            return;
        }
        // Mirrors saveSystemPersons with one system and many people, keeping the same
        // skip-if-existing rule, level "0" and tenant.
        for (String personId : personIDs) {
            SystemPerson existing = systemPersonRepository.findBySystemIdAndPersonId(systemId, personId);
            if (existing == null) {
                SystemPerson systemPerson = new SystemPerson();
                systemPerson.setId(Y9Guid.genGuid32());
                systemPerson.setPersonId(personId);
                systemPerson.setSystemId(systemId);
                systemPerson.setLevel("0");
                systemPerson.setTenantId(Y9LoginPersonHolder.getTenantId());
                systemPersonRepository.save(systemPerson);
            }
        }
    }

    /**
     * Unpaged variant: returns every matching record in one list.
     */
    @Override
    public List<SystemPerson> findBySystemIdAndTenantId(String systemId, String tenantID) {
        return systemPersonRepository.findBySystemIdAndTenantId(systemId, tenantID);
    }

    @Override
    public List<SystemPerson> findBySystemId(String systemId) {
        return systemPersonRepository.findBySystemId(systemId);
    }

    @Override
    public List<SystemPerson> findByPersonId(String personID) {
        return systemPersonRepository.findByPersonId(personID);
    }

}
