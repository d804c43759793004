/*
 * Declares the pending nodes of work orders: saving, deleting and finding a node, a receiver's
 * pending count and page, the reply and the two hand-back steps, which answer with result maps.
 * WorkOrderServiceImpl.saveWorkOrder creates each node with empty content and, on a forward,
 * carries that content on as the next history entry's message.
 */
package net.garvolor.y9public.service;

import java.util.Map;

import net.garvolor.y9public.entity.WorkOrderNode;

/**
 * 工单流转节点（待办）
 */
public interface WorkOrderNodeService {

    void deleteWorkOrderNode(String nodeId);

    void save(WorkOrderNode node);

    WorkOrderNode getWorkOrderNodeByWorkOrderId(String workOrderId);

    /**
     * 接收人的待办数
     */
    long gettodoCount(String receiverId);

    /**
     * 当前人的待办工单列表：{currpage, totalpages, total, rows, success}
     */
    Map<String, Object> getTodoWorkOrderLists(String workOrderNo, String workOrderName, String level, String content, String startTime, String endTime, int page, int rows);

    Map<String, Object> handleWorkOrderByCreator(String workOrderId, String noId, String nodeId);

    Map<String, Object> handleWorkOrderBySender(String noId, String nodeId);

    Map<String, Object> saveWorkOrderReplyInfo(String nodeId, String workOrderId, String content);
}
