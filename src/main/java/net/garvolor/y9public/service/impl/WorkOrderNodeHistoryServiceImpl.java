/*
 * Service layer over work-order node history that saves and looks up history records through the
 * history repository and builds two map-shaped results for callers. The pending-list query turns
 * optional filters into LIKE patterns and a date range, then fetches one page for the person bound
 * to the current thread. It then enriches each row with the work order's history content, a
 * reminder task id and a formatted start time. The history-list query skips the first record and
 * formats each remaining node with its elapsed time.
 */
package net.garvolor.y9public.service.impl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.garvolor.model.Person;
import net.garvolor.y9.Y9ThreadLocalHolder;
import net.garvolor.y9public.entity.WorkOrderNodeHistory;
import net.garvolor.y9public.entity.WorkOrderReminderInfo;
import net.garvolor.y9public.repository.WorkOrderNodeHistoryRepository;
import net.garvolor.y9public.repository.WorkOrderReminderInfoRepository;
import net.garvolor.y9public.service.WorkOrderNodeHistoryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Methods run in read-only transactions unless they override this, as the save method does.
 */
@Transactional(readOnly = true)
@Service("workOrderNodeHistoryService")
public class WorkOrderNodeHistoryServiceImpl implements WorkOrderNodeHistoryService {
	@Autowired
	private WorkOrderNodeHistoryRepository workOrderNodeHistoryRepository;

	@Autowired
	private WorkOrderReminderInfoRepository workOrderReminderInfoRepository;
	
	@Override
	@Transactional(readOnly = false)
	public void saveWorkOrderNodeHistory(WorkOrderNodeHistory history) {
		workOrderNodeHistoryRepository.save(history);
	}
	@Override
	public WorkOrderNodeHistory getWorkOrderHistoryById(String workOrderId) {
		return  workOrderNodeHistoryRepository.getWorkOrderNodeInfoByWorkOrderId(workOrderId);
	}
	/**
	 * 获取该用户下未完成的工单信息
	 */
	@Override
	public Map<String, Object> getDoingWorkOrderList(String workOrderNo, String workOrderName, String level,
			String content, String startTime, String endTime, int page, int rows) {
		Map ret_map = new HashMap();
		List list_map = new ArrayList();
		Person p = Y9ThreadLocalHolder.getPerson();
		try{			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Callers pass a 1-based page while PageRequest is 0-based, so page 1 maps to index 0;
			// a page below 1 or rows below 1 throws, and the catch below turns that into success
			// false.
			Pageable pageable = PageRequest.of(page-1, rows); 
			Date sDate = new Date();
			// With no end date given, eDate stays at the moment of the call, which becomes the
			// upper bound of the range.
			Date eDate = new Date();
			// A null filter becomes "%%", which matches any value; a given one is wrapped, so
			// "abc" becomes "%abc%".
			if(workOrderName !=null){
				workOrderName = "%"+workOrderName+"%";
			}else{
				workOrderName="%%";
			}
			if(workOrderNo !=null){
				workOrderNo = "%"+workOrderNo+"%";
			}else{
				workOrderNo = "%%";
			}
			if(level !=null){
				level = "%"+level+"%";
			}else{
				level = "%%";
			}
			if(content !=null){
				content = "%"+content+"%";
			}else{
				content = "%%";
			}
			// A date-only start gets midnight appended; a missing or empty one falls back to year
			// 1, leaving the range with no practical lower bound.
			if(startTime != null && !startTime.isEmpty()){
				startTime = startTime+" 00:00:00";
			}else{
				startTime = "0001-01-01 00:00:00";
			}
			if(endTime !=null && !endTime.isEmpty()){
				// Appending the last second of the day makes the whole end date fall inside the
				// range.
				endTime = endTime+" 23:59:59";
				eDate = sdf.parse(endTime);
			}
			sDate = sdf.parse(startTime);
			// If no person is bound to the thread, the resulting exception is caught and the
			// result carries success false.
			Page pagelist = workOrderNodeHistoryRepository.getDoingWorkOrderInfo(p.getID(),workOrderNo,workOrderName,level,content,sDate,eDate,pageable);
			for(Iterator<Map> iterator = pagelist.getContent().iterator(); iterator.hasNext();){
				Map map = iterator.next();
				String nodeId = (String) map.get("nodeId");
				String workOrderId = (String) map.get("workOrderId");
				WorkOrderNodeHistory his = workOrderNodeHistoryRepository.getWorkOrderHistory(workOrderId);
				
				map.put("content", his.getContent());
				WorkOrderReminderInfo info = workOrderReminderInfoRepository.getReminderInfoByNodeId(nodeId);
				// Rows with no reminder for their node get an empty task id, not null.
				String taskId = (info != null)?info.getTaskId():"";
				map.put("taskId", taskId);
				Date sTime = (Date) map.get("startTime");
				// The row's startTime arrives as a Date and is replaced with its formatted string.
				map.put("startTime", sdf.format(sTime));
				list_map.add(map);
			}
			ret_map.put("success", true);
			ret_map.put("currpage", page);
			ret_map.put("totalpages", pagelist.getTotalPages());
			ret_map.put("total", pagelist.getTotalElements());
			ret_map.put("rows", list_map);
		}catch(Exception e){
			e.printStackTrace();
			ret_map.put("success", false);
		}
		return ret_map;
	}
	@Override
	public List<WorkOrderNodeHistory> getAllNodeHistoryInfoById(String workOrderId) {
		return workOrderNodeHistoryRepository.getAllNodeHistoryInfoById(workOrderId);
	}
	@Override
	public WorkOrderNodeHistory getWorkOrderNodeInfoByWorkOrderId(String workOrderId) {
		return workOrderNodeHistoryRepository.getWorkOrderNodeInfoByWorkOrderId(workOrderId);
	}
	@Override
	public long getdoingCount(String senderId) {
		return workOrderNodeHistoryRepository.getdoingCount(senderId);
	}
	
	@Override
	public List<WorkOrderNodeHistory> updateHistoryEndTimeById(String workOrderId) {
		return workOrderNodeHistoryRepository.updateHistoryEndTimeById(workOrderId);
	}
	
	@Override
	public Map<String, Object> getWorkOrderHistoryList(String workOrderId) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Map res_map = new HashMap();
		List list_map = new ArrayList();
		List list = workOrderNodeHistoryRepository.getAllNodeHistoryInfoById(workOrderId);
		if(list.size() > 0){
			// The first record in the repository's order is left out of the result.
			list.remove(list.get(0));
			for(Iterator<WorkOrderNodeHistory> iterator = list.iterator(); iterator.hasNext(); ){
				WorkOrderNodeHistory history = iterator.next();
				Map map = new HashMap();
				map.put("nodeId", history.getId());
				map.put("workOrderId", history.getWorkOrderId());
				map.put("content", history.getContent());
				map.put("receiverName", history.getReceiverName());
				map.put("receiverPhone", history.getReceiverPhone());
				map.put("senderName", history.getSenderName());
				map.put("senderPhone", history.getSenderPhone());
				map.put("startTime", (history.getStartTime() != null)?sdf.format(history.getStartTime()):"");
				map.put("endTime", (history.getEndTime() != null)?sdf.format(history.getEndTime()):"");
				if(history.getEndTime() == null){
					map.put("time", "");
				}else{
					Date eTime = history.getEndTime();
					Date sTime = history.getStartTime();
					// The duration is split into whole days plus the remainder, e.g. 90061 seconds
					// gives 1 day, 1 hour, 1 minute and 1 second.
					long time =eTime.getTime() - sTime.getTime();
					time = time / 1000;
					int second = (int)(time % 60);
					int minute = (int)(time / 60 % 60);
					int hour = (int) (time/3600 % 24);
					int day = (int) (time/86400);
					String str = day+" 天  "+hour+" 小时 "+minute+" 分 "+second+" 秒 ";
					map.put("time", str);
				}
				
				list_map.add(map);
			}
		}
		// rows is always present and is an empty list when there are no records or only one.
		res_map.put("rows", list_map);
		return res_map;
	}
}
