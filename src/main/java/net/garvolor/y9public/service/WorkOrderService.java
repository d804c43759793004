/*
 * Declares the work-order operations: the current person's done count and list, the processed and
 * untreated lists over all orders, sending or forwarding, saving the order's own fields, and the
 * processed and untreated counts. The list and save operations answer with maps whose keys are
 * given on each method.
 */
package net.garvolor.y9public.service;

import java.util.Map;

import net.garvolor.y9public.entity.WorkOrder;

/**
 * 工单
 */
public interface WorkOrderService {

    /**
     * 创建人已办结的工单数
     */
    long getdoneCount(String personId);

    /**
     * 当前人创建的已办结工单列表：{currpage, totalpages, total, rows, success}
     */
    Map<String, Object> getdoneWorkOrderList(String workOrderNo, String workOrderName, String level, String content, String startTime, String endTime, int page, int rows);

    /**
     * 所有已办结工单列表
     */
    Map<String, Object> getProcessedTotalWorkOrderList(String workOrderNo, String workOrderName, String level, String content, String startTime, String endTime, int page, int rows);

    /**
     * 所有未办结工单列表
     */
    Map<String, Object> getUntreatedTotalWorkOrderList(String workOrderNo, String workOrderName, String level, String content, String startTime, String endTime, int page, int rows);

    /**
     * 发送工单（item=add）或把待办转给下一个人（item=todo）：{success, msg, noId}
     */
    Map<String, Object> saveWorkOrder(String workOrderId, String personId, String tenantId, String workOrderNo, String level, String workOrderName, String dueDate, String content, String item, String nodeId, String lastId);

    /**
     * 保存工单信息：{success, msg}
     */
    Map<String, Object> saveWorkOrderInfo(String workOrderId, String workOrderNo, String level, String workOrderName, String dueDate, String content);

    /**
     * Writes the entity exactly as passed; unlike saveWorkOrderInfo, WorkOrderServiceImpl fills in
     * no creator and parses no due date here.
     */
    void save(WorkOrder workOrder);

    /**
     * 工单统计：{processed, untreated}
     */
    Map<String, Object> getWorkOrderCount(String name);
}
