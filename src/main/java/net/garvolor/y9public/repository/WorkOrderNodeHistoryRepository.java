/*
 * Reads work-order step history and joins it to WorkOrder to build a sender's in-progress list. An
 * open step is a row with a null endTime. The current-step lookups return a single entity, so they
 * rely on the interface comment's rule that an order has at most one open row; a second open row
 * makes them throw.
 */
package net.garvolor.y9public.repository;

import java.util.Date;
import java.util.List;
import java.util.Map;

import net.garvolor.y9public.entity.WorkOrderNodeHistory;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

/**
 * 工单流转节点历史Repository：每个节点有一条同id的历史，工单在办时只有当前节点的历史没有结束时间
 */
@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface WorkOrderNodeHistoryRepository extends JpaRepository<WorkOrderNodeHistory, String> {

    /**
     * Shared by the page query and its count query so both apply the same conditions. Parameters
     * are the sender id, four like patterns the caller must supply, then a start-time range. A
     * null pattern matches nothing, and coalesce lets rows with a null level or content still pass
     * a pattern such as %.
     */
    String FILTER = " from WorkOrderNodeHistory h, WorkOrder w where h.workOrderId = w.id and h.senderId = ?1 and h.endTime is null"
        + " and w.workOrderNo like ?2 and w.workOrderName like ?3 and coalesce(w.level, '') like ?4"
        + " and coalesce(w.content, '') like ?5 and h.startTime between ?6 and ?7";

    /**
     * 工单当前（未结束）的节点历史
     */
    @Query("from WorkOrderNodeHistory h where h.workOrderId = ?1 and h.endTime is null")
    WorkOrderNodeHistory getWorkOrderHistory(String workOrderId);

    @Query("from WorkOrderNodeHistory h where h.workOrderId = ?1 and h.endTime is null")
    WorkOrderNodeHistory getWorkOrderNodeInfoByWorkOrderId(String workOrderId);

    /**
     * 发送人的在办工单
     */
    @Query(value = "select new map(h.id as nodeId, h.workOrderId as workOrderId, w.workOrderNo as workOrderNo,"
        + " w.workOrderName as workOrderName, w.level as level, w.dueDate as dueDate, h.receiverName as receiverName,"
        + " h.receiverPhone as receiverPhone, h.startTime as startTime)"
        + FILTER + " order by h.startTime desc", countQuery = "select count(h)" + FILTER)
    Page<Map<String, Object>> getDoingWorkOrderInfo(String senderId, String workOrderNo, String workOrderName, String level, String content, Date sDate, Date eDate, Pageable pageable);

    /**
     * 工单的全部节点历史，按开始时间排序
     */
    @Query("from WorkOrderNodeHistory h where h.workOrderId = ?1 order by h.startTime asc")
    List<WorkOrderNodeHistory> getAllNodeHistoryInfoById(String workOrderId);

    /**
     * Counts open rows for the sender without the join or the filters, so it can exceed
     * getDoingWorkOrderInfo's total when filters narrow that list.
     */
    @Query("select count(h) from WorkOrderNodeHistory h where h.senderId = ?1 and h.endTime is null")
    long getdoingCount(String senderId);

    /**
     * Only reads: it returns the order's open rows so the caller can set their endTime and save
     * them.
     */
    @Query("from WorkOrderNodeHistory h where h.workOrderId = ?1 and h.endTime is null")
    List<WorkOrderNodeHistory> updateHistoryEndTimeById(String workOrderId);
}
