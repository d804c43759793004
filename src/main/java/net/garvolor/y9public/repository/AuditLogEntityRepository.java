/*
 * Spring Data JPA repository that reads AuditLogEntity records by entityId, optionally narrowed by
 * entityClass, with the newest saveTime first. Unlike the other repositories it declares no
 * @Transactional settings of its own.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import net.garvolor.y9public.entity.AuditLogEntity;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;

public interface AuditLogEntityRepository extends JpaRepository<AuditLogEntity, String>, JpaSpecificationExecutor<AuditLogEntity> {

    /**
     * Whatever its name says, the parameter is compared with entityId, not with any person field.
     */
    @Query("from AuditLogEntity t where t.entityId =?1 order by t.saveTime DESC")
    List<AuditLogEntity> findByPersonID(String personID);

    @Query("from AuditLogEntity t where t.entityId.id=?1 order by t.saveTime DESC")
    Page<AuditLogEntity> findByPersonID(String personID, Pageable page);

    /**
     * Narrows the same entityId filter to one entityClass and keeps the newest-first order.
     */
    @Query("from AuditLogEntity t where t.entityId =?1 and t.entityClass =?2 order by t.saveTime DESC")
    List<AuditLogEntity> findByClassAndId(String personID, String entityClass);

}
