package net.garvolor.y9public.service.impl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garvolor.model.Person;
import net.garvolor.util.Y9PlatformApiUtil;
import net.garvolor.y9.Y9ThreadLocalHolder;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.WorkOrder;
import net.garvolor.y9public.entity.WorkOrderNode;
import net.garvolor.y9public.entity.WorkOrderNodeHistory;
import net.garvolor.y9public.repository.WorkOrderNodeHistoryRepository;
import net.garvolor.y9public.repository.WorkOrderNodeRepository;
import net.garvolor.y9public.repository.WorkOrderRepository;
import net.garvolor.y9public.service.WorkOrderService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 工单：工单信息、发送与转发、办结列表和统计。
 * 发送（item=add）和转发（item=todo）都给接收人新建一个节点（待办，内容为接收人的答复意见）和一条同id、
 * 未结束的节点历史（内容为随这一步发出的意见：发送时为工单内容，转发时为转发人的答复意见）；
 * 转发时lastId为当前节点才结束当前节点的历史并删除当前节点；只给nodeId时保留当前节点，由返回创建人、返回发送人结束。
 */
@Transactional(readOnly = true)
@Service("workOrderService")
public class WorkOrderServiceImpl implements WorkOrderService {
    @Autowired
    private WorkOrderRepository workOrderRepository;

    @Autowired
    private WorkOrderNodeRepository workOrderNodeRepository;

    @Autowired
    private WorkOrderNodeHistoryRepository workOrderNodeHistoryRepository;

    @Override
    public long getdoneCount(String personId) {
        return workOrderRepository.getdoneCount(personId);
    }

    @Override
    public Map<String, Object> getdoneWorkOrderList(String workOrderNo, String workOrderName, String level, String content, String startTime, String endTime, int page, int rows) {
        // Only the done list is narrowed to the current person's id; the processed and untreated
        // lists span all orders.
        return getWorkOrderList("done", workOrderNo, workOrderName, level, content, startTime, endTime, page, rows);
    }

    @Override
    public Map<String, Object> getProcessedTotalWorkOrderList(String workOrderNo, String workOrderName, String level, String content, String startTime, String endTime, int page, int rows) {
        return getWorkOrderList("processed", workOrderNo, workOrderName, level, content, startTime, endTime, page, rows);
    }

    @Override
    public Map<String, Object> getUntreatedTotalWorkOrderList(String workOrderNo, String workOrderName, String level, String content, String startTime, String endTime, int page, int rows) {
        return getWorkOrderList("untreated", workOrderNo, workOrderName, level, content, startTime, endTime, page, rows);
    }

    /**
     * 工单列表，筛选条件同待办、在办列表：空条件匹配全部，开始日期从0点起，结束日期到23:59:59止（不填为当前时间）
     */
    private Map<String, Object> getWorkOrderList(String type, String workOrderNo, String workOrderName, String level, String content, String startTime, String endTime, int page, int rows) {
        // On a ParseException this map is returned empty, with no success key, so callers cannot
        // assume the keys are present.
        Map<String, Object> ret_map = new HashMap<String, Object>();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // page is 1-based, so page 1 asks for index 0. A page below 1 or rows below 1 makes
            // PageRequest.of throw IllegalArgumentException, which is not caught here.
            PageRequest pageable = PageRequest.of(page - 1, rows);
            // This uses isNotEmpty, not isNotBlank, so a start of " " is still parsed, fails, and
            // yields the empty map. No start at all means the year-1 lower bound.
            Date sDate = sdf.parse(StringUtils.isNotEmpty(startTime) ? startTime + " 00:00:00" : "0001-01-01 00:00:00");
            // A missing end defaults to the current moment, so rows stamped after now fall outside
            // the range.
            Date eDate = StringUtils.isNotEmpty(endTime) ? sdf.parse(endTime + " 23:59:59") : new Date();
            // Null or empty becomes "%%", and "ab" becomes "%ab%", a pattern that matches anywhere
            // inside the field.
            workOrderNo = "%" + StringUtils.defaultString(workOrderNo) + "%";
            workOrderName = "%" + StringUtils.defaultString(workOrderName) + "%";
            level = "%" + StringUtils.defaultString(level) + "%";
            content = "%" + StringUtils.defaultString(content) + "%";
            Page<Map<String, Object>> pagelist;
            if ("done".equals(type)) {
                pagelist = workOrderRepository.getDoneWorkOrder(workOrderNo, workOrderName, level, content, sDate, eDate, Y9ThreadLocalHolder.getPerson().getID(), pageable);
            } else if ("processed".equals(type)) {
                pagelist = workOrderRepository.getProcessedWorkOrder(workOrderNo, workOrderName, level, content, sDate, eDate, pageable);
            } else {
                pagelist = workOrderRepository.getUntreatedWorkOrder(workOrderNo, workOrderName, level, content, sDate, eDate, pageable);
            }
            List<Map<String, Object>> list_map = new ArrayList<Map<String, Object>>();
            // Each row map is changed in place: its Date values become yyyy-MM-dd HH:mm:ss text,
            // and a null date becomes an empty string.
            for (Map<String, Object> map : pagelist.getContent()) {
                Date sTime = (Date)map.get("startTime");
                Date eTime = (Date)map.get("endTime");
                map.put("startTime", sTime != null ? sdf.format(sTime) : "");
                map.put("endTime", eTime != null ? sdf.format(eTime) : "");
                list_map.add(map);
            }
            // currpage echoes the 1-based page that was asked for, not the page's own 0-based
            // number.
            ret_map.put("currpage", page);
            ret_map.put("totalpages", pagelist.getTotalPages());
            ret_map.put("total", pagelist.getTotalElements());
            ret_map.put("rows", list_map);
            ret_map.put("success", true);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret_map;
    }

    @Override
    @Transactional(readOnly = false)
    public Map<String, Object> saveWorkOrder(String workOrderId, String personId, String tenantId, String workOrderNo, String level, String workOrderName, String dueDate, String content, String item, String nodeId,
        String lastId) {
        Map<String, Object> map = new HashMap<String, Object>();
        Person person = Y9ThreadLocalHolder.getPerson();
        // One instant ends the previous history entry and starts the next one, so the flow record
        // has no gap between steps.
        Date now = new Date();
        try {
            // For a send, the message is the order content; a forward replaces it below.
            String message = content;
            if ("todo".equals(item)) {
                // 转发：当前节点的答复意见随工单流转到下一个人，lastId为当前节点时结束当前节点
                String oldId = StringUtils.isNotBlank(nodeId) ? nodeId : lastId;
                // nodeId is preferred when it is not blank, and the chosen id must name an
                // existing node.
                WorkOrderNode oldNode = workOrderNodeRepository.findById(oldId).orElse(null);
                message = oldNode.getContent();
                // With nodeId=n1 and lastId=n1, n1 is closed and deleted. With nodeId=n1 and
                // lastId empty, n1 is left open. With nodeId blank and lastId=n2, n2 is closed and
                // deleted.
                if (oldId.equals(lastId)) {
                    // Found by the node's id because each history entry shares its node's id,
                    // which is set when both are created below.
                    WorkOrderNodeHistory oldHistory = workOrderNodeHistoryRepository.findById(oldId).orElse(null);
                    oldHistory.setEndTime(now);
                    workOrderNodeHistoryRepository.save(oldHistory);
                    // Deleting the node after closing its history takes it out of the node table,
                    // while the closed history entry keeps the step in the flow record.
                    workOrderNodeRepository.deleteById(oldId);
                }
            } else {
                saveOrUpdate(workOrderId, workOrderNo, level, workOrderName, dueDate, content);
            }
            // An unknown receiver still gets a node under personId, with an empty name and phone.
            Person receiver = Y9PlatformApiUtil.getPersonManager().getPerson(tenantId, personId);
            WorkOrderNode node = new WorkOrderNode();
            node.setId(Y9Guid.genGuid32());
            node.setWorkOrderId(workOrderId);
            node.setSenderId(person.getID());
            node.setSenderName(person.getName());
            node.setSenderPhone(person.getMobile());
            node.setReceiverId(personId);
            node.setReceiverName(receiver != null ? receiver.getName() : "");
            node.setReceiverPhone(receiver != null ? receiver.getMobile() : "");
            node.setTenantId(tenantId);
            node.setIsNew(1);
            node.setItemType(item);
            // Starts empty; it holds the receiver's reply, which a later forward reads as the next
            // message.
            node.setContent("");
            node.setStartTime(now);
            workOrderNodeRepository.save(node);

            WorkOrderNodeHistory history = new WorkOrderNodeHistory();
            // Sharing the node's id is what lets a later forward find this entry by node id.
            history.setId(node.getId());
            history.setWorkOrderId(workOrderId);
            history.setSenderId(node.getSenderId());
            history.setSenderName(node.getSenderName());
            history.setSenderPhone(node.getSenderPhone());
            history.setReceiverId(node.getReceiverId());
            history.setReceiverName(node.getReceiverName());
            history.setReceiverPhone(node.getReceiverPhone());
            history.setTenantId(tenantId);
            history.setIsNew(1);
            history.setItemType(item);
            history.setContent(message);
            history.setStartTime(now);
            workOrderNodeHistoryRepository.save(history);

            // noId is the new node's id, the value a later forward passes as nodeId or lastId.
            map.put("noId", node.getId());
            map.put("success", true);
            map.put("msg", "发送成功！");
        } catch (ParseException e) {
            e.printStackTrace();
            map.put("success", false);
            map.put("msg", "发送失败！");
        }
        return map;
    }

    @Override
    @Transactional(readOnly = false)
    public Map<String, Object> saveWorkOrderInfo(String workOrderId, String workOrderNo, String level, String workOrderName, String dueDate, String content) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            saveOrUpdate(workOrderId, workOrderNo, level, workOrderName, dueDate, content);
            map.put("success", true);
            map.put("msg", "保存成功！");
        } catch (ParseException e) {
            e.printStackTrace();
            map.put("success", false);
            map.put("msg", "保存失败！");
        }
        return map;
    }

    /**
     * 新建或修改工单信息，新建时当前人为创建人
     */
    private WorkOrder saveOrUpdate(String workOrderId, String workOrderNo, String level, String workOrderName, String dueDate, String content) throws ParseException {
        // The caller supplies the order id. A new order takes that id as is, gets the current
        // person as creator, and is stamped with a start time only at creation.
        WorkOrder work = workOrderRepository.findById(workOrderId).orElse(null);
        if (work == null) {
            Person person = Y9ThreadLocalHolder.getPerson();
            work = new WorkOrder();
            work.setId(workOrderId);
            work.setCreatorId(person.getID());
            work.setCreatorName(person.getName());
            work.setCreatorPhone(person.getMobile());
            work.setStartTime(new Date());
        }
        // These fields are overwritten on every call, so a later save must resend all of them.
        work.setWorkOrderNo(workOrderNo);
        work.setWorkOrderName(workOrderName);
        work.setLevel(level);
        work.setContent(content);
        // A blank due date clears any stored one; otherwise it must parse as yyyy-MM-dd, or the
        // ParseException goes to the caller.
        work.setDueDate(StringUtils.isNotBlank(dueDate) ? new SimpleDateFormat("yyyy-MM-dd").parse(dueDate) : null);
        return workOrderRepository.save(work);
    }

    @Override
    @Transactional(readOnly = false)
    public void save(WorkOrder workOrder) {
        workOrderRepository.save(workOrder);
    }

    @Override
    public Map<String, Object> getWorkOrderCount(String name) {
        // Both counts come from repository queries that take no arguments, so they cover all
        // orders.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("processed", workOrderRepository.getProcessedCount());
        map.put("untreated", workOrderRepository.getUntreatedCount());
        return map;
    }
}
