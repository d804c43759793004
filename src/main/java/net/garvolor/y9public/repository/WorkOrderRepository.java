/*
 * Counts and pages work orders by state, treating a null endTime as open and a set one as
 * finished. Each page query joins SELECT_ROW, a state condition and FILTER, and its count query
 * repeats the condition and FILTER. A change to one part must go into both queries, or page totals
 * stop matching the rows.
 */
package net.garvolor.y9public.repository;

import java.util.Date;
import java.util.Map;

import net.garvolor.y9public.entity.WorkOrder;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

/**
 * 工单Repository
 */
@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface WorkOrderRepository extends JpaRepository<WorkOrder, String> {

    /**
     * Projects each row into a Map keyed by the as aliases, such as workOrderId and dueDate. It
     * ends with a space and no where, so each caller appends its own where clause.
     */
    String SELECT_ROW = "select new map(w.id as workOrderId, w.workOrderNo as workOrderNo, w.workOrderName as workOrderName,"
        + " w.level as level, w.content as content, w.dueDate as dueDate, w.creatorName as creatorName,"
        + " w.creatorPhone as creatorPhone, w.startTime as startTime, w.endTime as endTime) from WorkOrder w ";

    /**
     * Starts with and, so it must follow a where condition. Positions 1 to 6 are the number, name,
     * level and content patterns, then the start-time range; that is why getDoneWorkOrder puts
     * creatorId at ?7.
     */
    String FILTER = " and w.workOrderNo like ?1 and w.workOrderName like ?2 and coalesce(w.level, '') like ?3"
        + " and coalesce(w.content, '') like ?4 and w.startTime between ?5 and ?6";

    /**
     * 创建人已办结的工单数
     */
    @Query("select count(w) from WorkOrder w where w.creatorId = ?1 and w.endTime is not null")
    long getdoneCount(String creatorId);

    /**
     * Unlike getdoneCount, this count and getUntreatedCount cover every creator's orders.
     */
    @Query("select count(w) from WorkOrder w where w.endTime is not null")
    long getProcessedCount();

    @Query("select count(w) from WorkOrder w where w.endTime is null")
    long getUntreatedCount();

    /**
     * 创建人已办结的工单
     */
    @Query(value = SELECT_ROW + "where w.creatorId = ?7 and w.endTime is not null" + FILTER + " order by w.endTime desc",
        countQuery = "select count(w) from WorkOrder w where w.creatorId = ?7 and w.endTime is not null" + FILTER)
    Page<Map<String, Object>> getDoneWorkOrder(String workOrderNo, String workOrderName, String level, String content, Date sDate, Date eDate, String creatorId, Pageable pageable);

    /**
     * 所有已办结的工单
     */
    @Query(value = SELECT_ROW + "where w.endTime is not null" + FILTER + " order by w.endTime desc",
        countQuery = "select count(w) from WorkOrder w where w.endTime is not null" + FILTER)
    Page<Map<String, Object>> getProcessedWorkOrder(String workOrderNo, String workOrderName, String level, String content, Date sDate, Date eDate, Pageable pageable);

    /**
     * 所有未办结的工单
     */
    @Query(value = SELECT_ROW + "where w.endTime is null" + FILTER + " order by w.startTime desc",
        countQuery = "select count(w) from WorkOrder w where w.endTime is null" + FILTER)
    Page<Map<String, Object>> getUntreatedWorkOrder(String workOrderNo, String workOrderName, String level, String content, Date sDate, Date eDate, Pageable pageable);
}
