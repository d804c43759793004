/*
 * Spring Data JPA repository for work-order reminders. The node lookup returns null when the node
 * has no reminder and throws if it has more than one.
 */
package net.garvolor.y9public.repository;

import net.garvolor.y9public.entity.WorkOrderReminderInfo;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

/**
 * 工单催办信息Repository
 */
@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface WorkOrderReminderInfoRepository extends JpaRepository<WorkOrderReminderInfo, String> {

    @Query("from WorkOrderReminderInfo r where r.nodeId = ?1")
    WorkOrderReminderInfo getReminderInfoByNodeId(String nodeId);
}
