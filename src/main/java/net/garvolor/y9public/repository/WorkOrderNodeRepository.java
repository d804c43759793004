/*
 * Reads pending work-order steps, joining each WorkOrderNode to its WorkOrder to page a receiver's
 * to-do list. The page query and its count query share FILTER, so the row count and the rows
 * returned agree.
 */
package net.garvolor.y9public.repository;

import java.util.Date;
import java.util.Map;

import net.garvolor.y9public.entity.WorkOrderNode;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

/**
 * 工单流转节点Repository：一个节点就是接收人的一件待办
 */
@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface WorkOrderNodeRepository extends JpaRepository<WorkOrderNode, String> {

    /**
     * Parameters are the receiver id, four like patterns the caller must supply, then a start-time
     * range. Coalesce lets rows with a null level or content still pass a pattern such as %.
     */
    String FILTER = " from WorkOrderNode n, WorkOrder w where n.workOrderId = w.id and n.receiverId = ?1"
        + " and w.workOrderNo like ?2 and w.workOrderName like ?3 and coalesce(w.level, '') like ?4"
        + " and coalesce(w.content, '') like ?5 and n.startTime between ?6 and ?7";

    /**
     * Returns a single node. If an order has several nodes, the query throws an
     * incorrect-result-size exception instead of choosing one.
     */
    @Query("from WorkOrderNode n where n.workOrderId = ?1")
    WorkOrderNode getWorkOrderNodeByWorkOrderId(String workOrderId);

    @Query("select count(n) from WorkOrderNode n where n.receiverId = ?1")
    long gettodoCount(String receiverId);

    /**
     * 接收人的待办工单
     */
    @Query(value = "select new map(n.id as nodeId, n.workOrderId as workOrderId, w.workOrderNo as workOrderNo,"
        + " w.workOrderName as workOrderName, w.level as level, w.dueDate as dueDate, n.senderName as senderName,"
        + " n.senderPhone as senderPhone, n.startTime as startTime, n.isNew as isNew, n.itemType as itemType)"
        + FILTER + " order by n.startTime desc", countQuery = "select count(n)" + FILTER)
    Page<Map<String, Object>> getTodoWorkOrder(String receiverId, String workOrderNo, String workOrderName, String level, String content, Date sDate, Date eDate, Pageable pageable);
}
