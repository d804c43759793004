/*
 * Spring service for work order nodes, the steps a work order passes through between people.
 * Besides plain repository delegations, it builds a paged to-do list for the current person, taken
 * from Y9ThreadLocalHolder. Each row in that list is enriched with history content, a reminder
 * task id and a due-date urgency state. Two return operations reassign one node's receiver to the
 * work order creator or to another node's sender, delete the other node and save a history copy of
 * the reassigned node. Reply saving stamps a node with new content and the current time.
 */
package net.garvolor.y9public.service.impl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garvolor.model.Person;
import net.garvolor.y9.Y9ThreadLocalHolder;
import net.garvolor.y9public.entity.WorkOrder;
import net.garvolor.y9public.entity.WorkOrderNode;
import net.garvolor.y9public.entity.WorkOrderNodeHistory;
import net.garvolor.y9public.entity.WorkOrderReminderInfo;
import net.garvolor.y9public.repository.WorkOrderNodeHistoryRepository;
import net.garvolor.y9public.repository.WorkOrderNodeRepository;
import net.garvolor.y9public.repository.WorkOrderReminderInfoRepository;
import net.garvolor.y9public.repository.WorkOrderRepository;
import net.garvolor.y9public.service.WorkOrderNodeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every method runs in a read-only transaction unless it overrides this with readOnly = false, as
 * each save or delete method here does.
 */
@Transactional(readOnly = true)
@Service("workOrderNodeService")
public class WorkOrderNodeServiceImpl implements WorkOrderNodeService {
    @Autowired
    private WorkOrderNodeRepository workOrderNodeRepository;
    @Autowired
    private WorkOrderRepository workOrderRepository;

    @Autowired
    private WorkOrderReminderInfoRepository workOrderReminderInfoRepository;

    @Autowired
    private WorkOrderNodeHistoryRepository workOrderNodeHistoryRepository;

    @Override
    @Transactional(readOnly = false)
    public void deleteWorkOrderNode(String nodeId) {
        workOrderNodeRepository.deleteById(nodeId);
    }

    @Override
    @Transactional(readOnly = false)
    public void save(WorkOrderNode node) {
        workOrderNodeRepository.save(node);
    }

    @Override
    public WorkOrderNode getWorkOrderNodeByWorkOrderId(String workOrderId) {
        return workOrderNodeRepository.getWorkOrderNodeByWorkOrderId(workOrderId);
    }

    /**
     * Counts the to-do nodes whose receiver is the given id, using the repository query.
     */
    @Override
    public long gettodoCount(String receiverId) {
        return workOrderNodeRepository.gettodoCount(receiverId);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public Map<String, Object> getTodoWorkOrderLists(String workOrderNo, String workOrderName, String level,
            String content, String startTime, String endTime, int page, int rows) {
        // Filled only on success; if a ParseException occurs, an empty map without a success key
        // is returned.
        Map ret_map = new HashMap();
        Person p = Y9ThreadLocalHolder.getPerson();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Callers pass a 1-based page, so page 1 becomes index 0; a page below 1 or rows below
            // 1 makes PageRequest.of throw IllegalArgumentException, which is not caught here.
            Pageable pageable = PageRequest.of(page - 1, rows);
            List list_map = new ArrayList();
            // eDate keeps this value when no endTime is given, so the upper bound becomes the
            // moment of the call; sDate is always replaced below.
            Date sDate = new Date();
            Date eDate = new Date();
            // Null filters become "%%", which matches any value; given text is wrapped for
            // substring LIKE matching, so "abc" becomes "%abc%".
            if (workOrderName != null) {
                workOrderName = "%" + workOrderName + "%";
            } else {
                workOrderName = "%%";
            }
            if (workOrderNo != null) {
                workOrderNo = "%" + workOrderNo + "%";
            } else {
                workOrderNo = "%%";
            }
            if (level != null) {
                level = "%" + level + "%";
            } else {
                level = "%%";
            }
            if (content != null) {
                content = "%" + content + "%";
            } else {
                content = "%%";
            }
            // A date-only value such as "yyyy-MM-dd" is expected; a null or empty start falls back
            // to the earliest possible timestamp so it does not restrict the result.
            if (startTime != null && !"".equals(startTime)) {
                startTime = startTime + " 00:00:00";
            } else {
                startTime = "0001-01-01 00:00:00";
            }
            // The end of day is appended so that records from the whole end date are included.
            if (endTime != null && !"".equals(endTime)) {
                endTime = endTime + " 23:59:59";
                eDate = sdf.parse(endTime);
            }
            sDate = sdf.parse(startTime);
            // The current person's ID limits the query to nodes this person must handle.
            Page pagelist = workOrderNodeRepository.getTodoWorkOrder(p.getID(), workOrderNo, workOrderName, level,
                    content, sDate, eDate, pageable);
            List<Map> Maplists = pagelist.getContent();
            for (Map map : Maplists) {
                Date sTime = (Date) map.get("startTime");
                // Each row's startTime Date is replaced by its formatted string.
                map.put("startTime", sdf.format(sTime));
                String workOrderId = (String) map.get("workOrderId");
                // The content column comes from the node history record of the work order, or ""
                // if there is none.
                WorkOrderNodeHistory history = workOrderNodeHistoryRepository.getWorkOrderHistory(workOrderId);
                map.put("content", history != null ? history.getContent() : "");
                String nodeId = (String) map.get("nodeId");
                WorkOrderReminderInfo info = workOrderReminderInfoRepository.getReminderInfoByNodeId(nodeId);
                map.put("taskId", info != null ? info.getTaskId() : "");
                Date dueDate = (Date) map.get("dueDate");
                // Formatting and reparsing the current time drops its milliseconds, so the
                // difference below is measured from a whole second.
                String cTime = sdf.format(new Date());
                Date currTime = sdf.parse(cTime);
                // With remaining = dueDate minus now in milliseconds: more than 86,400,000 gives
                // 1, for example 30 hours left (108,000,000); between 0 and 86,400,000 gives 2,
                // for example 2 hours left; already past gives 3. Exactly 0 or exactly 86,400,000
                // leaves 0.
                int state = 0;
                if ((dueDate.getTime() - currTime.getTime()) > 1000 * 3600 * 24) {
                    state = 1;
                } else if ((dueDate.getTime() - currTime.getTime()) < (1000 * 3600 * 24)
                        && (dueDate.getTime() - currTime.getTime()) > 0) {
                    state = 2;
                } else if (dueDate.getTime() < currTime.getTime()) {
                    state = 3;
                }
                map.put("state", state);
                list_map.add(map);
            }
            // currpage echoes the 1-based page the caller asked for.
            ret_map.put("currpage", page);
            ret_map.put("totalpages", pagelist.getTotalPages());
            ret_map.put("total", pagelist.getTotalElements());
            ret_map.put("rows", list_map);
            ret_map.put("success", true);
            return ret_map;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret_map;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    @Transactional(readOnly = false)
    public Map<String, Object> handleWorkOrderByCreator(String workOrderId, String noId, String nodeId) {
        Map map = new HashMap();
        Person p = Y9ThreadLocalHolder.getPerson();
        Date eTime = new Date();
        WorkOrder work = workOrderRepository.findById(workOrderId).orElse(null);
        try {
            // When the current person already created the work order, nothing is changed and only
            // isCreator and msg are returned, with no success key.
            if (p.getID().equals(work.getCreatorId())) {
                map.put("isCreator", true);
                map.put("msg", "您已经是创建人啦！");
            } else {
                // The node identified by noId is handed back to the creator, taking the creator's
                // id, name and phone, and both its start and end times are set to now.
                WorkOrderNode node = workOrderNodeRepository.findById(noId).orElse(null);
                node.setReceiverId(work.getCreatorId());
                node.setReceiverName(work.getCreatorName());
                node.setReceiverPhone(work.getCreatorPhone());
                node.setStartTime(eTime);
                node.setEndTime(eTime);
                workOrderNodeRepository.save(node);// 更新节点信息
                // The node identified by nodeId is removed after the noId node has been saved.
                workOrderNodeRepository.deleteById(nodeId);// 删除节点

                // The history record copies the node after reassignment, so it holds the creator
                // as receiver and uses the node's own id as its id.
                WorkOrderNodeHistory history = new WorkOrderNodeHistory();
                history.setId(node.getId());
                history.setIsNew(node.getIsNew());
                history.setContent(node.getContent());
                history.setReceiverId(node.getReceiverId());
                history.setReceiverName(node.getReceiverName());
                history.setReceiverPhone(node.getReceiverPhone());
                history.setSenderId(node.getSenderId());
                history.setSenderName(node.getSenderName());
                history.setSenderPhone(node.getSenderPhone());
                history.setTenantId(node.getTenantId());
                history.setStartTime(node.getStartTime());
                history.setEndTime(node.getEndTime());
                history.setWorkOrderId(node.getWorkOrderId());
                workOrderNodeHistoryRepository.save(history);// 保存流程节点历史版本

                map.put("success", true);
                map.put("msg", "返回至创建人成功！");
            }
        } catch (Exception e) {
            map.put("success", false);
            map.put("msg", "返回失败！");
            e.printStackTrace();
        }
        return map;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    @Transactional(readOnly = false)
    public Map<String, Object> handleWorkOrderBySender(String noId, String nodeId) {
        Map map = new HashMap();
        Date eTime = new Date();
        try {
            // noId names the node to update and nodeId names the node whose sender becomes the new
            // receiver. The sender fields are read before nodeId is deleted below.
            WorkOrderNode newNode = workOrderNodeRepository.findById(noId).orElse(null);
            WorkOrderNode oldNode = workOrderNodeRepository.findById(nodeId).orElse(null);
            String senderId = oldNode.getSenderId();
            String senderName = oldNode.getSenderName();
            String senderPhone = oldNode.getSenderPhone();
            newNode.setReceiverId(senderId);
            newNode.setReceiverName(senderName);
            newNode.setReceiverPhone(senderPhone);
            // Only the end time is set to now; the start time of newNode is kept, unlike the
            // creator variant.
            newNode.setEndTime(eTime);
            workOrderNodeRepository.save(newNode);// 更新节点信息
            workOrderNodeRepository.deleteById(nodeId);// 删除节点

            // The history record mirrors newNode after its receiver has changed, sharing its id.
            WorkOrderNodeHistory history = new WorkOrderNodeHistory();
            history.setId(newNode.getId());
            history.setIsNew(newNode.getIsNew());
            history.setContent(newNode.getContent());
            history.setReceiverId(newNode.getReceiverId());
            history.setReceiverName(newNode.getReceiverName());
            history.setReceiverPhone(newNode.getReceiverPhone());
            history.setSenderId(newNode.getSenderId());
            history.setSenderName(newNode.getSenderName());
            history.setSenderPhone(newNode.getSenderPhone());
            history.setTenantId(newNode.getTenantId());
            history.setStartTime(newNode.getStartTime());
            history.setEndTime(newNode.getEndTime());
            history.setWorkOrderId(newNode.getWorkOrderId());
            workOrderNodeHistoryRepository.save(history);// 保存流程节点历史版本

            map.put("success", true);
            map.put("msg", "返回至发送人成功！");
        } catch (Exception e) {
            map.put("success", false);
            map.put("msg", "返回至发送人失败！");
            e.printStackTrace();
        }
        return map;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    @Transactional(readOnly = false)
    public Map<String, Object> saveWorkOrderReplyInfo(String nodeId, String workOrderId, String content) {
        Map result = new HashMap();
        Person person = Y9ThreadLocalHolder.getPerson();
        try {
            // A missing node leads to a NullPointerException at the setters, which the catch below
            // turns into a failure result.
            WorkOrderNode node = workOrderNodeRepository.findById(nodeId).orElse(null);
            Date sTime = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String startTime = sdf.format(sTime);
            node.setStartTime(sTime);
            node.setContent(content);
            workOrderNodeRepository.save(node);
            // The reply is answered with the updated node's id as lastId, together with the
            // current person's id, name and mobile as sender and the same timestamp that was
            // stored, formatted as text.
            result.put("lastId", nodeId);
            result.put("content", content);
            result.put("senderId", person.getID());
            result.put("senderName", person.getName());
            result.put("senderPhone", person.getMobile());
            result.put("startTime", startTime);
            result.put("success", true);
            result.put("msg", "回复成功！");
        } catch (Exception e) {
            e.printStackTrace();
            result.put("success", false);
            result.put("msg", "回复失败！");
        }
        return result;
    }
}
