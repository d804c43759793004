/*
 * Declares the operations on links between systems and persons: lookups by person, by system, by
 * system and tenant, or by one system and person pair, in paged and list forms, plus deletes,
 * batch linking and a level update on a single link.
 */
package net.garvolor.y9public.service;

import java.util.List;

import net.garvolor.y9public.entity.SystemPerson;

import org.springframework.data.domain.Page;

public interface SystemPersonService {

    void delete(String[] systemPersonIds);

    void delete(String id);

    void deleteBySystemId(String systemId);

    Page<SystemPerson> findByPersonId(String personId, int page, int size);

    List<SystemPerson> findByPersonId(String personId);

    /**
     * Unlike the other paged lookups here, the page number and size come before the system id.
     */
    Page<SystemPerson> findBySystemId(int page, int size, String systemId);

    List<SystemPerson> findBySystemId(String systemId);

    SystemPerson findBySystemIdAndPersonId(String systemId, String personId);

    Page<SystemPerson> findBySystemIdAndTenantId(String systemId, String tenantId, int page, int size);

    List<SystemPerson> findBySystemIdAndTenantId(String systemId, String tenantId);

    /**
     * One system is linked to many persons.
     */
    void saveBySystemIdAndPersonIDs(String systemId, String[] personIDs);

    /**
     * Takes many ids with one person id, the reverse of saveBySystemIdAndPersonIDs, which takes
     * one system id with many person ids.
     */
    void saveSystemPersons(String[] ids, String personId);

    SystemPerson updateLevel(String systemPersonId, Integer level);
}
