/*
 * Read-only audit-log lookups for the auditLogService bean, each passing its arguments straight to
 * the injected AuditLogEntityRepository; the paged variant turns a 1-based page number into the
 * 0-based index Spring Data expects.
 */
package net.garvolor.y9public.service.impl;

import java.util.List;

import net.garvolor.y9public.entity.AuditLogEntity;
import net.garvolor.y9public.repository.AuditLogEntityRepository;
import net.garvolor.y9public.service.AuditLogEntityService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service(value = "auditLogService")
public class AuditLogEntityServiceImpl implements AuditLogEntityService {
    @Autowired
    private AuditLogEntityRepository auditLogEntityRepository;
    

    @Override
    public  List<AuditLogEntity> findByPersonID(String personID) {
        return auditLogEntityRepository.findByPersonID(personID);
    }
    

    @Override
    public Page<AuditLogEntity> findByPersonID(String userID, int page, int rows) {
        // page is 1-based, so page 1 with rows 20 becomes index 0 (items 0-19); there is no clamp
        // here, so page 0 gives index -1, which PageRequest rejects.
        Pageable pageable = new PageRequest(page - 1, rows);
        return auditLogEntityRepository.findByPersonID(userID, pageable);
    }

    @Override
    public List<AuditLogEntity> findByClassAndId(String personID, String entityClass) {
        return auditLogEntityRepository.findByClassAndId(personID, entityClass);
    }
}
