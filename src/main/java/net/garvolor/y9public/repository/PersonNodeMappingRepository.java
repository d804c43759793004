/*
 * Read-only Spring Data JPA repository for PersonNodeMapping rows, which tie a person to a node
 * within a tenant under a type. The derived methods add one equality filter for each property
 * joined by And in the name. The JPQL methods project only node or person ids.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import net.garvolor.y9public.entity.PersonNodeMapping;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface PersonNodeMappingRepository extends JpaRepository<PersonNodeMapping, String>, JpaSpecificationExecutor<PersonNodeMapping> {

    List<PersonNodeMapping> findByNodeIdAndTenantIDAndType(String nodeId, String tenantId, String type);

    Page<PersonNodeMapping> findByNodeIdAndTenantIDAndType(String nodeId, String tenantId, String type, Pageable page);

    /**
     * All four keys must match; a second matching row makes the call throw, and no match returns
     * null.
     */
    PersonNodeMapping findByPersonIdAndNodeIdAndTenantIDAndType(String personId, String nodeId, String tenantId, String type);

    List<PersonNodeMapping> findByPersonIdAndTenantIDAndType(String personId, String tenantId, String type);

    List<PersonNodeMapping> findByPersonIdAndTenantID(String personId, String tenantId);

    /**
     * Projects only nodeId and keeps duplicates, one per matching row, unlike findNodeId.
     */
    @Query("select pnm.nodeId from PersonNodeMapping pnm where pnm.personId = ?1 and pnm.tenantID = ?2 and pnm.type = ?3")
    List<String> getNodeIdListByPersonIdAndTenantIDAndType(String personId, String tenantId, String type);

    /**
     * distinct collapses repeated ids; for example, three mappings to node N in one tenant and
     * type yield N once. findPersonId does the same for person ids.
     */
    @Query("select distinct(pm.nodeId) from PersonNodeMapping pm where pm.tenantID=?1 and pm.type=?2")
    List<String> findNodeId(String tenantId, String type);

    @Query("select distinct(pm.personId) from PersonNodeMapping pm where pm.tenantID=?1 and pm.type=?2")
    List<String> findPersonId(String tenantId, String type);

}
