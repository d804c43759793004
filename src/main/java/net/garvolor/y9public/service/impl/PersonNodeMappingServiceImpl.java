/*
 * Manages mappings between people and nodes, scoped by tenant and a type string, for the
 * personNodeMappingService bean. Lookups, in list, paged and string-list forms, pass straight to
 * PersonNodeMappingRepository, while save, both deletes and savePersonNodeMapping run in
 * read-write transactions. savePersonNodeMapping adds a mapping only when no row with the same
 * person, node, tenant and type exists, and delete by id does nothing for an unknown id.
 */
package net.garvolor.y9public.service.impl;

import java.util.List;

import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.PersonNodeMapping;
import net.garvolor.y9public.repository.PersonNodeMappingRepository;
import net.garvolor.y9public.service.PersonNodeMappingService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service(value = "personNodeMappingService")
public class PersonNodeMappingServiceImpl implements PersonNodeMappingService {
    @Autowired
    private PersonNodeMappingRepository personNodeMappingRepository;

    @Override
    public List<PersonNodeMapping> findByNodeIdAndTenantIDAndType(String nodeID, String tenantID, String type) {
        return personNodeMappingRepository.findByNodeIdAndTenantIDAndType(nodeID, tenantID, type);
    }

    @Override
    public Page<PersonNodeMapping> findByNodeIdAndTenantIDAndType(String nodeID, String tenantID, String type, int page, int rows) {
        // Pages below 1, including 0 and negatives, are treated as page 1, so the index given to
        // PageRequest is never negative; page 3 with rows 10 becomes index 2, items 20-29.
        page = page > 0 ? page : 1;
        Pageable pageable = new PageRequest(page - 1, rows);
        return personNodeMappingRepository.findByNodeIdAndTenantIDAndType(nodeID, tenantID, type, pageable);
    }

    @Override
    public List<PersonNodeMapping> findByPersonIdAndTenantIDAndType(String personID,  String tenantId, String type) {
        return personNodeMappingRepository.findByPersonIdAndTenantIDAndType(personID, tenantId, type);
    }

    @Override
    public List<String> getNodeIdListByPersonIdAndTenantIDAndType(String personID, String tenantId, String type) {
        return personNodeMappingRepository.getNodeIdListByPersonIdAndTenantIDAndType(personID, tenantId, type);
    }

    @Override
    public List<String> findNodeIdByTenantId(String tenantId, String type) {
        // The service method name differs from the repository query it calls; only tenant and type
        // are passed as filters.
        return personNodeMappingRepository.findNodeId(tenantId, type);
    }

    @Override
    public List<String> findPersonIdByTenantId(String tenantId, String type) {
        return personNodeMappingRepository.findPersonId(tenantId, type);
    }

    @Override
    @Transactional(readOnly = false)
    public void save(PersonNodeMapping personNodeMapping) {
        personNodeMappingRepository.save(personNodeMapping);
    }

    @Override
    @Transactional(readOnly = false)
    public void delete(PersonNodeMapping personNodeMapping) {
        personNodeMappingRepository.delete(personNodeMapping);
    }

    @Override
    @Transactional(readOnly = false)
    public void delete(String personNodeMappingID) {
        // Looking the row up first turns an unknown id into a no-op instead of passing null to
        // delete.
        PersonNodeMapping personNodeMapping = personNodeMappingRepository.findOne(personNodeMappingID);
        if (personNodeMapping != null) {
            personNodeMappingRepository.delete(personNodeMapping);
        }
    }

    @Override
    @Transactional(readOnly = false)
    public void savePersonNodeMapping(String personId, String nodeId, String tenantId, String type) {
        // The four-key lookup makes repeated calls with the same person, node, tenant and type
        // store one row, not two; when a match exists nothing is written.
        PersonNodeMapping pnm = personNodeMappingRepository.findByPersonIdAndNodeIdAndTenantIDAndType(personId, nodeId, tenantId, type);
        if (pnm == null) {
            pnm = new PersonNodeMapping();
            // The id is generated here with Y9Guid.genGuid32, not taken from the caller.
            pnm.setId(Y9Guid.genGuid32());
            pnm.setNodeId(nodeId);
            pnm.setPersonId(personId);
            pnm.setTenantID(tenantId);
            pnm.setType(type);
            personNodeMappingRepository.save(pnm);
        }
    }
    
    @Override
    public PersonNodeMapping findByPersonIdAndNodeIdAndTenantIDAndType(String personId, String nodeId,
                                               String tenantID, String type){
        return personNodeMappingRepository.findByPersonIdAndNodeIdAndTenantIDAndType(personId, nodeId, tenantID, type);
        
    }

	@Override
	public List<PersonNodeMapping> findByPersonIdAndTenantID(String personId, String tenantId) {
		// Unlike the other finders this one has no type filter, so mappings of every type for the
		// person in the tenant are returned.
		return personNodeMappingRepository.findByPersonIdAndTenantID(personId, tenantId);
	}
}
