/*
 * Declares tenant-person record operations: lookups by record id, by person id, by person id with
 * tenant id, or by login name within a tenant, a paged list per tenant, saving, and removal by
 * record id or by person id.
 */
package net.garvolor.y9public.service;

import net.garvolor.y9public.entity.TenantPerson;

import org.springframework.data.domain.Page;

public interface TenantPersonService {

    TenantPerson findById(String id);

    TenantPerson findByPersonID(String personID);

    TenantPerson findByPersonIDAndTenantID(String personID, String tenantID);

    TenantPerson findByLoginNameAndTenantID(String loginName, String tenantID);

    Page<TenantPerson> findByTenantId(int page, int rows, String tenantID);

    TenantPerson save(TenantPerson tenantPerson);

    void delTenantPerson(String id);

    int remove(String personId);
}
