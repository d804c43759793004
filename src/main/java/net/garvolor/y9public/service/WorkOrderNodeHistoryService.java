/*
 * Declares the history of work-order hand-offs: saving an entry, reading one or all entries of a
 * work order, a count per sender id, setting end times on a work order's entries, and the
 * in-progress page and flow list returned as maps. WorkOrderServiceImpl.saveWorkOrder writes each
 * entry with its node's id and no end time.
 */
package net.garvolor.y9public.service;

import java.util.List;
import java.util.Map;

import net.garvolor.y9public.entity.WorkOrderNodeHistory;

/**
 * 工单流转节点历史（在办、流转记录）
 */
public interface WorkOrderNodeHistoryService {

    void saveWorkOrderNodeHistory(WorkOrderNodeHistory history);

    WorkOrderNodeHistory getWorkOrderHistoryById(String workOrderId);

    /**
     * 当前人的在办工单列表：{currpage, totalpages, total, rows, success}
     */
    Map<String, Object> getDoingWorkOrderList(String workOrderNo, String workOrderName, String level, String content, String startTime, String endTime, int page, int rows);

    List<WorkOrderNodeHistory> getAllNodeHistoryInfoById(String workOrderId);

    WorkOrderNodeHistory getWorkOrderNodeInfoByWorkOrderId(String workOrderId);

    long getdoingCount(String senderId);

    List<WorkOrderNodeHistory> updateHistoryEndTimeById(String workOrderId);

    /**
     * 工单的流转记录：{rows}
     */
    Map<String, Object> getWorkOrderHistoryList(String workOrderId);
}
