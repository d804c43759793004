/*
 * Manages links between a system and a person. Each link is stored as a SystemPerson row holding
 * the system id, the person id, a level string and the tenant id. The paged lookups turn the
 * caller's one-based page number into Spring Data's zero-based index. saveSystemPersons adds only
 * the links that are not already stored, and updateLevel flips the stored level between "0" and
 * "1". All persistence goes through the single repository field.
 */
package net.garvolor.y9public.service.impl;

import net.garvolor.y9.Y9ThreadLocalHolder;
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

@Service("systemPersonService")
public class SystemPersonServiceImpl implements SystemPersonService {

    @Autowired
    private SystemPersonRepository systemPersonRepository;

    @Override
    public Page<SystemPerson> findBySystemId(int page, int rows, String systemId) {
        // The page number is one-based here with no lower clamp, so page 1 maps to index 0.
        // Results come newest first, by id descending.
        Pageable pageable = PageRequest.of(page - 1, rows, new Sort(Sort.Direction.DESC, "id"));
        return systemPersonRepository.findBySystemId(systemId, pageable);
    }

    @Override
    public Page<SystemPerson> findBySystemIdAndTenantId(String systemId, String tenantId, int page, int rows) {
        // Any page below 1 is clamped to index 0, so page 0 and page 1 both read the first page.
        // No sort order is applied on this query.
        Pageable pageable = PageRequest.of(page > 0 ? page - 1 : 0, rows);
        return systemPersonRepository.findBySystemIdAndTenantId(systemId, tenantId, pageable);
    }

    @Override
    public SystemPerson findBySystemIdAndPersonId(String systemId, String personId) {
        return systemPersonRepository.findBySystemIdAndPersonId(systemId, personId);
    }

    @Override
    public void saveSystemPersons(String[] systemIds, String personId) {
        if (systemIds.length < 0) {
            return;
        }

        for (String systemId : systemIds) {
            // Checking for an existing link first means this method never adds a second row for
            // the same system and person pair. A system id repeated in the array is skipped on its
            // second pass, because the first pass has already saved it.
            SystemPerson existing = systemPersonRepository.findBySystemIdAndPersonId(systemId, personId);
            if (existing == null) {
                SystemPerson systemPerson = new SystemPerson();
                systemPerson.setId(Y9Guid.genGuid32());
                systemPerson.setPersonId(personId);
                systemPerson.setSystemId(systemId);
                // New links start at level "0". The tenant comes from the current thread's
                // context, so this must run where that context has been set.
                systemPerson.setLevel("0");
                systemPerson.setTenantId(Y9ThreadLocalHolder.getTenantId());
                systemPersonRepository.save(systemPerson);
            }

        }
    }

    @Override
    public SystemPerson updateLevel(String id, Integer level) {
        // The passed level is flipped: 0 stores "1" and any other value stores "0". The level must
        // not be null, because the comparison below unboxes it.
        String newLevel = "0";
        if (level == 0) {
            newLevel = "1";
        }

        SystemPerson sp = systemPersonRepository.findById(id).orElse(null);
        sp.setLevel(newLevel);
        return systemPersonRepository.save(sp);
    }

    @Override
    public void delete(String id) {
        systemPersonRepository.deleteById(id);
    }

    @Override
    public Page<SystemPerson> findByPersonId(String personId, int page, int rows) {
        Pageable pageable = PageRequest.of(page > 0 ? page - 1 : 0, rows);
        return systemPersonRepository.findByPersonId(personId, pageable);
    }

}
