/*
 * Service over TenantPersonRepository that looks up, pages, saves and deletes TenantPerson
 * records, with each method calling one repository method. findById turns the repository's
 * Optional into a value or null. findByTenantId pages a tenant's records by loginName descending
 * from a 1-based page number.
 */
package net.garvolor.y9public.service.impl;

import net.garvolor.y9public.entity.TenantPerson;
import net.garvolor.y9public.repository.TenantPersonRepository;
import net.garvolor.y9public.service.TenantPersonService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Direction;
import org.springframework.stereotype.Service;

@Service("tenantPersonService")
public class TenantPersonServiceImpl implements TenantPersonService {

    @Autowired
    private TenantPersonRepository tenantPersonRepository;

    @Override
    public TenantPerson findById(String id) {
        // orElse(null) makes an absent record come back as null, so callers test for null rather
        // than for an empty Optional.
        return tenantPersonRepository.findById(id).orElse(null);
    }

    @Override
    public TenantPerson findByPersonID(String personID) {
        return tenantPersonRepository.findByPersonID(personID);
    }

    @Override
    public TenantPerson findByPersonIDAndTenantID(String personID, String tenantID) {
        return tenantPersonRepository.findByPersonIDAndTenantID(personID, tenantID);
    }

    @Override
    public TenantPerson findByLoginNameAndTenantID(String loginName, String tenantID) {
        return tenantPersonRepository.findByLoginNameAndTenantID(loginName, tenantID);
    }

    @Override
    public Page<TenantPerson> findByTenantId(int page, int rows, String tenantID) {
        Pageable pageable = PageRequest.of(page - 1, rows, Sort.by(Direction.DESC, "loginName"));
        return tenantPersonRepository.findByTenantID(tenantID, pageable);
    }

    @Override
    public TenantPerson save(TenantPerson tenantPerson) {
        return tenantPersonRepository.save(tenantPerson);
    }

    @Override
    public void delTenantPerson(String id) {
        // Deletes by record id. The remove method below deletes by personID instead and returns
        // the repository's int result.
        tenantPersonRepository.deleteById(id);
    }

    @Override
    public int remove(String personId) {
        return tenantPersonRepository.deleteByPersonID(personId);
    }

}
