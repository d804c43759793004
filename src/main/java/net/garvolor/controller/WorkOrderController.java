/*
 * Serves the work-order screens and their JSON endpoints under /admin/workOrder. Page handlers
 * copy request values or loaded entities into the Model and return a template path. List, count
 * and save endpoints mostly clamp the page number and delegate to the three services. The
 * reminder, close, reply-edit and reply-delete handlers load entities through the repositories,
 * change them and save them directly. The current person and tenant come from Y9ThreadLocalHolder,
 * so each handler that reads them depends on that holder being filled for the request thread;
 * queryMenu and refreshMenu compute the same three per-person counts.
 */
package net.garvolor.controller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garvolor.model.Person;
import net.garvolor.util.GarvolorCommonUtil;
import net.garvolor.y9.Y9ThreadLocalHolder;
import net.garvolor.y9.json.Y9JacksonUtil;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.Tenant;
import net.garvolor.y9public.entity.UploadFjxx;
import net.garvolor.y9public.entity.WorkOrder;
import net.garvolor.y9public.entity.WorkOrderNode;
import net.garvolor.y9public.entity.WorkOrderNodeHistory;
import net.garvolor.y9public.entity.WorkOrderReminderInfo;
import net.garvolor.y9public.repository.TenantRepository;
import net.garvolor.y9public.repository.UploadFjxxRepository;
import net.garvolor.y9public.repository.WorkOrderNodeHistoryRepository;
import net.garvolor.y9public.repository.WorkOrderNodeRepository;
import net.garvolor.y9public.repository.WorkOrderReminderInfoRepository;
import net.garvolor.y9public.repository.WorkOrderRepository;
import net.garvolor.y9public.service.WorkOrderNodeHistoryService;
import net.garvolor.y9public.service.WorkOrderNodeService;
import net.garvolor.y9public.service.WorkOrderService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 描述：工单系统相关controller类
 *
 */
@Controller
@RequestMapping(value = "/admin/workOrder")
public class WorkOrderController {
	/**
	 * Tenant lookup, used only by selectUser to fill the unit picker.
	 */
	@Autowired
	private TenantRepository tenantRepository;

	/**
	 * Services carry the list queries, counts and multi-step saves; the repositories below are
	 * used for single-entity reads and writes inside this controller.
	 */
	@Autowired
	private WorkOrderService workOrderService;
	@Autowired
	private WorkOrderNodeService workOrderNodeService;
	@Autowired
	private WorkOrderNodeHistoryService workOrderNodeHistoryService;

	/**
	 * Node history entries; saveReminderInfo resolves its nodeId here rather than in the node
	 * repository.
	 */
	@Autowired
	private WorkOrderNodeHistoryRepository workOrderNodeHistoryRepository;
	@Autowired
	private WorkOrderRepository workOrderRepository;
	@Autowired
	private WorkOrderNodeRepository workOrderNodeRepository;
	@Autowired
	private WorkOrderReminderInfoRepository workOrderReminderInfoRepository;
	/**
	 * Attachment rows, looked up by the related key glbh in initAttachmentInfo.
	 */
	@Autowired
	private UploadFjxxRepository uploadFjxxRepository;

	/**
	 * 跳转菜单首页
	 * 
	 * @return
	 */
	@RequestMapping(value = "/index")
	public String index() {
		// Only resolves the template; no model data is added here.
		return "/tenant/workorder/index";
	}

	/**
	 * 菜单初始化
	 * 
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/queryMenu")
	@ResponseBody
	public String queryMenu(Model model) {
		// The person's ID is the key for all three counts below, so each label reflects only the
		// logged-in person's orders.
		Person person = Y9ThreadLocalHolder.getPerson();
		String personId = person.getID();
		List<HashMap<String, Object>> jsonArray = new ArrayList<>();
		HashMap<String, Object> jsonObject1 = new HashMap<>();
		jsonObject1.put("id", "1");
		jsonObject1.put("text", "新增工单");
		jsonObject1.put("item", "add");
		jsonObject1.put("url", "/admin/workOrder/newWorkOrder");
		jsonArray.add(jsonObject1);

		long todoCount = workOrderNodeService.gettodoCount(personId);
		HashMap<String, Object> jsonObject2 = new HashMap<>();
		jsonObject2.put("id", "2");
		jsonObject2.put("text", "待办工单(" + todoCount + ")");
		jsonObject2.put("item", "todo");
		jsonObject2.put("url", "/admin/workOrder/todoWorkOrder");
		jsonArray.add(jsonObject2);

		long doingCount = workOrderNodeHistoryService.getdoingCount(personId);
		HashMap<String, Object> jsonObject3 = new HashMap<>();
		jsonObject3.put("id", "3");
		jsonObject3.put("text", "在办工单(" + doingCount + ")");
		jsonObject3.put("item", "doing");
		jsonObject3.put("url", "/admin/workOrder/doingWorkOrder");
		jsonArray.add(jsonObject3);

		long doneCount = workOrderService.getdoneCount(personId);
		HashMap<String, Object> jsonObject4 = new HashMap<>();
		jsonObject4.put("id", "4");
		jsonObject4.put("text", "办结工单(" + doneCount + ")");
		jsonObject4.put("item", "done");
		jsonObject4.put("url", "/admin/workOrder/doneWorkOrder");
		jsonArray.add(jsonObject4);
		// Serialised to a string by Y9JacksonUtil and sent as the body because of @ResponseBody,
		// giving a JSON array of four objects.
		return Y9JacksonUtil.writeValueAsString(jsonArray);
	}

	/**
	 * 添加工单的具体信息
	 * 
	 * @param nodeId
	 *            节点id
	 * @param workOrderId
	 *            工单id
	 * @param isShow
	 *            判断是否显示答复意见
	 * @param model
	 * @return .html页面
	 */
	@RequestMapping(value = "/addWorkOrderForm")
	public String addWorkOrderForm(String item, String nodeId, String workOrderId,
			@RequestParam(required = false) String isShow, Model model) {
		// Both lookups run before the item check; a missing id yields null through orElse(null),
		// and the add branch reads neither entity.
		WorkOrder order = workOrderRepository.findById(workOrderId).orElse(null);
		WorkOrderNode node = workOrderNodeRepository.findById(nodeId).orElse(null);
		Person person = Y9ThreadLocalHolder.getPerson();
		String tenantId = Y9ThreadLocalHolder.getTenantId();
		// flag starts as the caller's isShow and is overwritten in each show branch before being
		// put in the model.
		String flag = isShow;
		if ("add".equals(item)) {
			// The number is grown by string concatenation, one digit per loop pass.
			String number = "GD-";
			int[] randomDigits = new int[10];
			for (int i = 0; i < randomDigits.length; i++) {
				// 工单编号：GD- 后接10位随机数字
				randomDigits[i] = (int) (Math.random() * 10);
				number = number + randomDigits[i];
			}
			model.addAttribute("workOrderNo", number);
			// A fresh id from Y9Guid is handed to the form; no WorkOrder row is written here.
			model.addAttribute("workOrderId", Y9Guid.genGuid32());
			model.addAttribute("creatorName", person.getName());
			// A null mobile becomes an empty string so the template always receives a value.
			model.addAttribute("creatorPhone", person.getMobile() != null ? person.getMobile() : "");
		} else if ("todo".equals(item) && ("show".equals(isShow))) {
			// A node whose itemType is "add" hides the reply section; otherwise it is shown, and
			// isDone is "doneShow" only when the current person's name equals the stored creator
			// name, compared by name rather than by id.
			if ("add".equals(node.getItemType())) {
				flag = "none";
			} else {
				flag = "show";
				if (person.getName().equals(order.getCreatorName())) {
					model.addAttribute("isDone", "doneShow");
				} else {
					model.addAttribute("isDone", "doneNone");
				}
			}
			node.setIsNew(2);
			this.workOrderNodeService.save(node);// 将isNew设为2

			// Only this branch formats startTime as text; the doing and done branches put the raw
			// Date values in the model.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String startTime = sdf.format(node.getStartTime());
			model.addAttribute("workOrderNo", order.getWorkOrderNo());
			model.addAttribute("startTime", startTime);

			model.addAttribute("senderId", node.getSenderId());
			model.addAttribute("senderName", node.getSenderName());
			model.addAttribute("senderPhone", node.getSenderPhone());

			model.addAttribute("item", item);
			model.addAttribute("isShow", flag);
			model.addAttribute("workOrderId", node.getWorkOrderId());
			model.addAttribute("nodeId", node.getId());
			model.addAttribute("content", order.getContent());
			model.addAttribute("workOrderName", order.getWorkOrderName());
			model.addAttribute("creatorName", order.getCreatorName());
			model.addAttribute("creatorPhone", order.getCreatorPhone() != null ? order.getCreatorPhone() : "");
			model.addAttribute("level", order.getLevel());
			model.addAttribute("dueDate", order.getDueDate());
			model.addAttribute("tenantId", tenantId);
		} else if ("doing".equals(item) && ("show".equals(isShow))) {
			flag = "none";
			model.addAttribute("workOrderNo", order.getWorkOrderNo());
			model.addAttribute("startTime", order.getStartTime());
			model.addAttribute("endTime", order.getEndTime());
			model.addAttribute("item", item);
			model.addAttribute("isShow", flag);
			model.addAttribute("nodeId", node.getId());
			model.addAttribute("workOrderId", node.getWorkOrderId());
			model.addAttribute("content", order.getContent());
			model.addAttribute("workOrderName", order.getWorkOrderName());
			model.addAttribute("creatorName", order.getCreatorName());
			model.addAttribute("creatorPhone", order.getCreatorPhone() != null ? order.getCreatorPhone() : "");
			model.addAttribute("level", order.getLevel());
			model.addAttribute("dueDate", order.getDueDate());
			model.addAttribute("tenantId", tenantId);
		} else if ("done".equals(item) && ("show".equals(isShow))) {
			flag = "none";
			model.addAttribute("workOrderNo", order.getWorkOrderNo());
			model.addAttribute("startTime", order.getStartTime());
			model.addAttribute("endTime", order.getEndTime());
			model.addAttribute("item", item);
			model.addAttribute("isShow", flag);
			model.addAttribute("workOrderId", order.getId());
			model.addAttribute("content", order.getContent());
			model.addAttribute("workOrderName", order.getWorkOrderName());
			model.addAttribute("creatorName", order.getCreatorName());
			model.addAttribute("creatorPhone", order.getCreatorPhone());
			model.addAttribute("level", order.getLevel());
			model.addAttribute("dueDate", order.getDueDate());
			model.addAttribute("tenantId", tenantId);
		}

		// History is loaded with the workOrderId request parameter, so in the add branch it uses
		// whatever id the caller sent, not the freshly generated one placed in the model.
		List<WorkOrderNodeHistory> historylist = this.workOrderNodeHistoryService
				.getAllNodeHistoryInfoById(workOrderId);
		// The first entry is dropped before display, so three entries show as two; which entry is
		// first depends on the service's ordering, and an empty list is left as is.
		if (historylist.size() > 0) {
			historylist.remove(historylist.get(0));
		}
		model.addAttribute("historylist", historylist);
		// Set again after the branches so every path, including the add path and non-show paths,
		// gives the template an item value.
		model.addAttribute("item", item);
		return "/tenant/workorder/addWorkOrderForm";
	}

	/**
	 * 附件上传信息
	 * 
	 * @param fjlx
	 * @param glbh
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/initAttachMentInfo")
	public String initAttachmentInfo(@RequestParam String fjlx, @RequestParam String glbh, Model model) {
		// fjlx and glbh are echoed unchanged; glbh is also the key for the attachment lookup
		// below.
		model.addAttribute("fjlx", fjlx);
		model.addAttribute("glbh", glbh);
		model.addAttribute("tenantId", Y9ThreadLocalHolder.getTenantId());
		List<UploadFjxx> fjxxInfo = uploadFjxxRepository.getUploadFjxxInfoListById(glbh);
		model.addAttribute("fjxxInfo", fjxxInfo);
		return "/tenant/workorder/attachmentInfo";
	}

	/**
	 * 新建工单的部分
	 * 
	 * @param item
	 *            工单状态
	 * @param isShow
	 *            答复意见
	 * @param workOrderId
	 *            工单id
	 * @param nodeId
	 *            节点id
	 * @param model
	 * @return .html页面
	 */
	@RequestMapping(value = "/newWorkOrder")
	public String newWorkOrder(@RequestParam(required = false) String item,
			@RequestParam(required = false) String isShow, @RequestParam(required = false) String workOrderId,
			@RequestParam(required = false) String nodeId, Model model) {
		// No lookups happen; the optional parameters are echoed, null when absent, and the tenant
		// key is spelled TenantId here, unlike tenantId in the other handlers.
		model.addAttribute("item", item);
		model.addAttribute("nodeId", nodeId);
		model.addAttribute("workOrderId", workOrderId);
		model.addAttribute("isShow", isShow);
		model.addAttribute("TenantId", Y9ThreadLocalHolder.getTenantId());
		return "/tenant/workorder/newWorkOrder";
	}

	/**
	 * 待办工单
	 * 
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/todoWorkOrder")
	public String todoWorkOrder(String item, Model model) {
		// The list page only needs item; its rows are fetched separately from
		// getTodoWorkOrderList.
		model.addAttribute("item", item);
		return "/tenant/workorder/workorderlist/todoWorkOrder";
	}

	/**
	 * 显示待办工单
	 * 
	 * @param page
	 * @param rows
	 * @return
	 */
	@RequestMapping(value = "/getTodoWorkOrderList")
	@ResponseBody
	public Map<String, Object> getTodoWorkOrderList(@RequestParam(required = false) String workOrderNo,
			@RequestParam(required = false) String workOrderName, @RequestParam(required = false) String level,
			@RequestParam(required = false) String content, @RequestParam(required = false) String startTime,
			@RequestParam(required = false) String endTime, @RequestParam(required = false) int page,
			@RequestParam(required = false) int rows) {
		// page and rows are primitive ints, so the request has to supply them; Spring cannot bind
		// an absent value to int despite required = false. A page of 0 or below becomes 1, while
		// rows is passed on unchecked.
		if (page < 1) {
			page = 1;
		}
		// All filters go to the node service unchanged; the shape of the returned map is decided
		// there.
		return workOrderNodeService.getTodoWorkOrderLists(workOrderNo, workOrderName, level, content, startTime,
				endTime, page, rows);
	}

	/**
	 * 在办工单
	 * 
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/doingWorkOrder")
	public String doingWorkOrder(String item, Model model) {
		model.addAttribute("item", item);
		return "/tenant/workorder/workorderlist/doingWorkOrder";
	}

	/**
	 * 在办工单列表显示
	 * 
	 * @param page
	 * @param rows
	 * @return
	 */
	@RequestMapping(value = "/getDoingWorkOrderList")
	@ResponseBody
	public Map<String, Object> getDoingWorkOrderList(@RequestParam(required = false) String workOrderNo,
			@RequestParam(required = false) String workOrderName, @RequestParam(required = false) String level,
			@RequestParam(required = false) String content, @RequestParam(required = false) String startTime,
			@RequestParam(required = false) String endTime, @RequestParam(required = false) int page,
			@RequestParam(required = false) int rows) {
		if (page < 1) {
			page = 1;
		}
		return workOrderNodeHistoryService.getDoingWorkOrderList(workOrderNo, workOrderName, level, content, startTime,
				endTime, page, rows);
	}

	/**
	 * 填写督办信息
	 * 
	 * @param nodeId
	 *            节点id
	 * @param taskId
	 *            催办id
	 * @return .html页面
	 */
	@RequestMapping(value = "/remindersInfo")
	public String remindersInfo(String nodeId, String taskId, String item, Model model) {
		// Both ids are echoed so the form can post them back to saveReminderInfo.
		model.addAttribute("nodeId", nodeId);
		model.addAttribute("taskId", taskId);
		// With no taskId the form opens blank; with a taskId whose record is gone, rContent is set
		// to an empty string.
		if (taskId != null && !"".equals(taskId)) {
			WorkOrderReminderInfo info = this.workOrderReminderInfoRepository.findById(taskId).orElse(null);
			model.addAttribute("rContent", info != null ? info.getrContent() : "");
		}
		model.addAttribute("item", item);
		return "/tenant/workorder/workorderlist/remindersInfo";
	}

	/**
	 * 保存督办信息
	 * 
	 * @param reminderInfo
	 *            督办信息
	 * @param nodeId
	 *            节点id
	 * @param taskId
	 *            督办信息表id
	 * @return map
	 */
	@RequestMapping(value = "/saveReminderInfo")
	@ResponseBody
	public Map<String, Object> saveReminderInfo(String reminderInfo, @RequestParam(required = false) String nodeId,
			String taskId) {
		// The current person is the one sending the reminder and is named in the message text.
		Person person = Y9ThreadLocalHolder.getPerson();
		Map<String, Object> map = new HashMap<String, Object>();

		try {
			// nodeId is resolved against node history; this entry supplies the receiver phone for
			// the message in both branches and the parties for a new reminder, and a null result
			// makes the later dereferences throw into the catch.
			WorkOrderNodeHistory nodeHistory = this.workOrderNodeHistoryRepository.findById(nodeId).orElse(null);
			// A non-empty taskId means editing an existing reminder: only its content changes, and
			// only this path echoes content back in the map.
			if (taskId != null && !"".equals(taskId)) {
				WorkOrderReminderInfo info = this.workOrderReminderInfoRepository.findById(taskId).orElse(null);
				info.setrContent(reminderInfo);
				this.workOrderReminderInfoRepository.save(info);
				map.put("content", reminderInfo);
			} else {
				// A new reminder copies the history entry's sender as the reminder author and its
				// receiver as the handler, not the current person.
				WorkOrderReminderInfo info = new WorkOrderReminderInfo();
				info.setTaskId(Y9Guid.genGuid32());
				info.setNodeId(nodeHistory.getId());
				info.setrContent(reminderInfo);
				info.setRemindor(nodeHistory.getSenderName());
				info.setRemindorId(nodeHistory.getSenderId());
				info.setTransactor(nodeHistory.getReceiverName());
				info.setTransactorId(nodeHistory.getReceiverId());
				info.setWorkOrderId(nodeHistory.getWorkOrderId());
				this.workOrderReminderInfoRepository.save(info);
			}
			// The message embeds the current person's name and the reminder text verbatim.
			String message = "示例区电子政府一级平台工单管理系统提醒：您的工单系统收到了一条来自" + person.getName() + "催办的工单,内容为“"
					+ reminderInfo + "”,请您及时办理！";
			// A null receiver phone is passed as an empty string, and the boolean result is only
			// printed; success is reported whether or not the message went out.
			boolean send = GarvolorCommonUtil.getSendSmsManager()
					.sms(nodeHistory.getReceiverPhone() != null ? nodeHistory.getReceiverPhone() : "", message);
			System.out.println("########################   工单管理短信提醒" + nodeHistory.getReceiverPhone() + ":"
					+ send + "   ########################");
			map.put("success", true);
			map.put("msg", "催办成功！");
		} catch (Exception e) {
			e.printStackTrace();
			map.put("success", false);
			map.put("msg", "催办失败！");
		}
		return map;

	}

	/**
	 * 已办结工单页面显示
	 * 
	 * @param model
	 * @return .html页面
	 */
	@RequestMapping(value = "/doneWorkOrder")
	public String doneWorkOrder(String item, Model model) {
		// The done list page only needs item; rows come from getdoneWorkOrderList.
		model.addAttribute("item", item);
		return "/tenant/workorder/workorderlist/doneWorkOrder";
	}

	/**
	 * 显示已完成工单信息
	 * 
	 * @param page
	 * @param rows
	 * @return Map
	 */
	@RequestMapping(value = "/getdoneWorkOrderList")
	@ResponseBody
	public Map<String, Object> getdoneWorkOrderList(@RequestParam(required = false) String workOrderNo,
			@RequestParam(required = false) String workOrderName, @RequestParam(required = false) String level,
			@RequestParam(required = false) String content, @RequestParam(required = false) String startTime,
			@RequestParam(required = false) String endTime, @RequestParam(required = false) int page,
			@RequestParam(required = false) int rows) {
		// Same page clamp as the other list endpoints; the done list is answered by the order
		// service.
		if (page < 1) {
			page = 1;
		}
		return this.workOrderService.getdoneWorkOrderList(workOrderNo, workOrderName, level, content,
				startTime, endTime, page, rows);
	}

	/**
	 * 办结的,未办结的所有工单信息的总列表
	 * 
	 * @param workOrderNo
	 *            工单编号
	 * @param workOrderName
	 *            工单名称
	 * @param level
	 *            等级
	 * @param content
	 *            内容
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param page
	 *            页码
	 * @param rows
	 *            行数
	 * @return Map
	 */
	@RequestMapping(value = "/getProcessedTotalWorkOrderList")
	@ResponseBody
	public Map<String, Object> getProcessedTotalWorkOrderList(@RequestParam(required = false) String workOrderNo,
			@RequestParam(required = false) String workOrderName, @RequestParam(required = false) String level,
			@RequestParam(required = false) String content, @RequestParam(required = false) String startTime,
			@RequestParam(required = false) String endTime, @RequestParam(required = false) int page,
			@RequestParam(required = false) int rows) {
		// Same clamp; the processed list is built by the order service from the same filter set.
		if (page < 1) {
			page = 1;
		}
		return this.workOrderService.getProcessedTotalWorkOrderList(workOrderNo, workOrderName, level,
				content, startTime, endTime, page, rows);
	}

	/**
	 * 未办结的所有工单信息的列表
	 * 
	 * @param workOrderNo
	 *            工单编号
	 * @param workOrderName
	 *            工单名称
	 * @param level
	 *            等级
	 * @param content
	 *            内容
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param page
	 *            页码
	 * @param rows
	 *            行数
	 * @return Map
	 */
	@RequestMapping(value = "/getUntreatedTotalWorkOrderList")
	@ResponseBody
	public Map<String, Object> getUntreatedTotalWorkOrderList(@RequestParam(required = false) String workOrderNo,
			@RequestParam(required = false) String workOrderName, @RequestParam(required = false) String level,
			@RequestParam(required = false) String content, @RequestParam(required = false) String startTime,
			@RequestParam(required = false) String endTime, @RequestParam(required = false) int page,
			@RequestParam(required = false) int rows) {
		// Same clamp, for the not-yet-closed list.
		if (page < 1) {
			page = 1;
		}
		return this.workOrderService.getUntreatedTotalWorkOrderList(workOrderNo, workOrderName,
				level, content, startTime, endTime, page, rows);
	}

	/**
	 * 选择处理单位
	 * 
	 * @param workOrderId
	 *            工单id
	 * @param nodeId
	 *            节点id
	 * @param item
	 *            状态
	 * @param workOrderNo
	 *            工单编号
	 * @param model
	 * @return .html页面
	 */
	@RequestMapping(value = "/selectUser")
	public String selectUser(String workOrderId, @RequestParam(required = false) String nodeId, String item,
			String workOrderNo, Model model) {
		// The candidate units come from getTenantByName with two fixed strings, so the list does
		// not depend on the request.
		List<Tenant> tenantlist = tenantRepository.getTenantByName("罗湖区", "超级用户");
		model.addAttribute("tenantlist", tenantlist);
		// The order context is echoed so the picker page can pass it on to saveWorkOrder.
		model.addAttribute("workOrderId", workOrderId);
		model.addAttribute("nodeId", nodeId);
		model.addAttribute("item", item);
		model.addAttribute("workOrderNo", workOrderNo);
		return "/tenant/workorder/isvPersonList";
	}

	/**
	 * 保存接受单位的信息
	 * 
	 * @param personId
	 *            接收人的id
	 * @param tenantId
	 *            区划id
	 * @param workOrderNo
	 *            工单编号
	 * @param level
	 *            等级
	 * @param workOrderName
	 *            工单名称
	 * @param dueDate
	 *            办结时限
	 * @param content
	 *            内容
	 * @param workOrderId
	 *            工单id
	 * @param item
	 *            状态
	 * @return map
	 */
	@RequestMapping(value = "/saveWorkOrder")
	@ResponseBody
	public Map<String, Object> saveWorkOrder(@RequestParam(required = false) String workOrderId,
			@RequestParam(required = false) String personId, String tenantId, String workOrderNo,
			@RequestParam(required = false) String level, String workOrderName,
			@RequestParam(required = false) String dueDate, @RequestParam(required = false) String content,
			@RequestParam(required = false) String item, @RequestParam(required = false) String nodeId,
			@RequestParam(required = false) String lastId) {
		// Every parameter, including nodeId and lastId, goes to the service unchanged; the routing
		// and saving logic and the returned map live there.
		return workOrderService.saveWorkOrder(workOrderId, personId, tenantId, workOrderNo, level,
				workOrderName, dueDate, content, item, nodeId, lastId);
	}

	/**
	 * 保存工单信息
	 * 
	 * @param workOrderNo
	 *            工单编码
	 * @param level
	 *            工单等级
	 * @param workOrderName
	 *            工单名称
	 * @param dueDate
	 *            办结时限
	 * @param content
	 *            内容
	 * @param workOrderId
	 *            工单id
	 * @return map
	 */
	@RequestMapping(value = "/saveWorkOrderInfo")
	@ResponseBody
	public Map<String, Object> saveWorkOrderInfo(@RequestParam(required = false) String workOrderId,
			@RequestParam(required = false) String workOrderNo, @RequestParam(required = false) String level,
			@RequestParam(required = false) String workOrderName, @RequestParam(required = false) String dueDate,
			@RequestParam(required = false) String content) {
		// Saves only the order's own fields, with no receiver or node data.
		return workOrderService.saveWorkOrderInfo(workOrderId, workOrderNo, level, workOrderName,
				dueDate, content);
	}

	/**
	 * 工单历史流转信息
	 * 
	 * @param workOrderId
	 *            工单id
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/workOrderHistory")
	public String workOrderHistory(String workOrderId, Model model) {
		// Only the id is passed; rows come from getWorkOrderHistoryList.
		model.addAttribute("workOrderId", workOrderId);
		return "/tenant/workorder/workorderlist/workOrderHistory";
	}

	/**
	 * 获得工单历史流转列表
	 * 
	 * @param workOrderId
	 *            工单id
	 * @return map
	 */
	@RequestMapping(value = "/getWorkOrderHistoryList")
	@ResponseBody
	public Map<String, Object> getWorkOrderHistoryList(String workOrderId) {
		// The service builds the whole response map for the order's history.
		return workOrderNodeHistoryService.getWorkOrderHistoryList(workOrderId);
	}

	/**
	 * 保存答复意见
	 * 
	 * @param content
	 *            内容
	 * @param nodeId
	 *            节点id
	 * @param workOrderId
	 *            工单id
	 * @return map
	 */
	@RequestMapping(value = "/saveWorkOrderReplyInfo")
	@ResponseBody
	public Map<String, Object> saveWorkOrderReplyInfo(String nodeId, String workOrderId,
			@RequestParam(required = false) String content) {
		// The reply text is stored by the node service, which also builds the response.
		return workOrderNodeService.saveWorkOrderReplyInfo(nodeId, workOrderId, content);
	}

	/**
	 * 办结工单
	 * 
	 * @param workOrderId
	 *            工单id
	 * @return map
	 */
	@RequestMapping(value = "/doneBtn")
	@ResponseBody
	public Map<String, Object> setDoneWorkOrder(String workOrderId) {
		// No entity is changed here; when the current person is not the creator the map holds
		// success true with a message, and when they are the creator the map comes back empty.
		Map<String, Object> map = new HashMap<String, Object>();
		Person person = Y9ThreadLocalHolder.getPerson();
		try {
			WorkOrder work = this.workOrderRepository.findById(workOrderId).orElse(null);
			// Creator identity is checked by id; a missing order makes work null and the
			// dereference lands in the catch.
			if (!work.getCreatorId().equals(person.getID())) {
				map.put("success", true);
				map.put("msg", "您不是工单创建人，请返回至创建人处理！");
			}
		} catch (Exception e) {
			map.put("success", false);
			map.put("msg", "办结异常！");
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 工单评价信息
	 * 
	 * @param nodeId
	 *            节点id
	 * @param workOrderId
	 *            工单id
	 * @param content
	 *            内容
	 * @return map
	 */
	@RequestMapping(value = "/evaluateWorkOrder")
	@ResponseBody
	public Map<String, Object> saveEvaluateWorkOrder(String nodeId, String workOrderId,
			@RequestParam(required = false) String content) {
		Map<String, Object> result = new HashMap<String, Object>();

		String tenantId = Y9ThreadLocalHolder.getTenantId();
		Person person = Y9ThreadLocalHolder.getPerson();
		// One timestamp is used as the close time for the order, node, latest history entry and
		// new history entry, so all of them match.
		Date endTime = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(endTime);// 把当前时间赋给日历
		// The new done entry starts two seconds before it ends, so a close at 10:00:05 gives a
		// start of 10:00:03.
		calendar.add(Calendar.SECOND, -2);// 设置为前两秒
		Date startTime = calendar.getTime();
		// Generated before the try so it can be returned as noId even when nothing is closed.
		String newNodeId = Y9Guid.genGuid32();
		try {
			WorkOrder work = workOrderRepository.findById(workOrderId).orElse(null);
			if (work != null) {
				// An order that already has an end time is reported as success true with a message
				// and is not changed.
				if ((work.getEndTime() != null) && (!"".equals(work.getEndTime()))) {
					result.put("success", true);
					result.put("msg", "该工单已经办结！");
				} else if (!work.getCreatorId().equals(person.getID())) {
					result.put("success", false);
					result.put("msg", "您不是工单创建人，请返回至创建人处理！");
				} else {
					// Writes happen in order: order end time, node end time, latest history end
					// time, new done entry, then node deletion; each is a separate save, so an
					// exception midway leaves the earlier ones in place.
					work.setEndTime(endTime);
					this.workOrderService.save(work);
					WorkOrderNode node = this.workOrderNodeRepository.findById(nodeId).orElse(null);
					node.setEndTime(endTime);
					this.workOrderNodeRepository.save(node);

					// The repository query chooses which single history entry for this order gets
					// the end time.
					WorkOrderNodeHistory nextNode = this.workOrderNodeHistoryRepository
							.getWorkOrderHistory(workOrderId);
					nextNode.setEndTime(endTime);
					this.workOrderNodeHistoryRepository.save(nextNode);
					WorkOrderNodeHistory history = new WorkOrderNodeHistory();
					history.setId(newNodeId);
					history.setWorkOrderId(work.getId());
					history.setSenderId(work.getCreatorId());
					history.setSenderName(work.getCreatorName());
					history.setSenderPhone(work.getCreatorPhone());
					// The done entry goes from the creator back to whoever sent the current node.
					history.setReceiverId(node.getSenderId());
					history.setReceiverName(node.getSenderName());
					history.setReceiverPhone(node.getSenderPhone());
					history.setStartTime(startTime);
					history.setEndTime(endTime);
					history.setIsNew(1);
					history.setItemType("done");
					history.setContent(content);
					history.setTenantId(tenantId);
					workOrderNodeHistoryService.saveWorkOrderNodeHistory(history);
					// The node is removed only after its sender fields have been copied into the
					// new history entry.
					workOrderNodeRepository.deleteById(nodeId);
					result.put("success", true);
					result.put("msg", "办结成功！");
				}
				// Whenever the order exists these keys are added in all three outcomes, so lastId
				// and noId are returned even when nothing was saved; a missing order leaves the
				// map empty.
				result.put("lastId", nodeId);// 旧的nodeId
				result.put("noId", newNodeId);
				result.put("content", content);
				result.put("senderId", work.getCreatorId());
				result.put("senderName", work.getCreatorName());
				result.put("senderPhone", work.getCreatorPhone());
				// The close time is returned under the startTime key.
				result.put("startTime", endTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put("success", false);
			result.put("msg", "办结失败！");
		}
		return result;
	}

	/**
	 * 答复信息的修改
	 * 
	 * @param nodeId
	 *            节点id
	 * @param content
	 *            内容
	 * @return map
	 */
	@RequestMapping(value = "/modifyReplyInfo")
	@ResponseBody
	public Map<String, Object> modifyWorkOrder(String nodeId, String content) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			// A missing node makes the dereference below throw, and the catch reports success
			// false.
			WorkOrderNode node = this.workOrderNodeRepository.findById(nodeId).orElse(null);
			// Editing a reply resets the node's start time to now, so the edit time replaces the
			// original.
			Date startTime = new Date();
			node.setStartTime(startTime);
			node.setContent(content);
			this.workOrderNodeService.save(node);
			// The response echoes the saved content and the node's sender details for the page to
			// redisplay.
			result.put("nodeId", nodeId);
			result.put("content", node.getContent());
			result.put("senderName", node.getSenderName());
			result.put("senderPhone", node.getSenderPhone());
			result.put("startTime", startTime);
			result.put("success", true);
			result.put("msg", "修改成功！");
		} catch (Exception e) {
			e.printStackTrace();
			result.put("success", false);
			result.put("msg", "修改失败！");
		}
		return result;
	}

	/**
	 * 查询答复信息
	 * 
	 * @param nodeId 节点id
	 * @return map
	 */
	@RequestMapping(value = "/searchReplyInfo")
	@ResponseBody
	public Map<String, Object> searchReplyInfo(String nodeId) {
		Map<String, Object> map = new HashMap<String, Object>();
		// senderName and senderPhone come from the current person rather than the node, and
		// startTime is the formatted current time, not a stored value.
		Person person = Y9ThreadLocalHolder.getPerson();
		Date startTime = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// There is no catch here, so a missing node surfaces as an exception from the handler.
		WorkOrderNode node = this.workOrderNodeRepository.findById(nodeId).orElse(null);
		map.put("nodeId", nodeId);
		map.put("content", node.getContent());
		map.put("senderName", person.getName());
		map.put("senderPhone", person.getMobile());
		map.put("startTime", sdf.format(startTime));
		// msg is true unless content is exactly the empty string; null content also gives true,
		// since "".equals(null) is false.
		map.put("msg", !"".equals(node.getContent()) ? true : false);
		return map;
	}

	/**
	 * 删除答复信息
	 * 
	 * @param nodeId
	 * @return map
	 */
	@RequestMapping(value = "/deleteReplyInfo")
	@ResponseBody
	public Map<String, Object> deleteReplyInfo(String nodeId) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			WorkOrderNode orderNode = this.workOrderNodeRepository.findById(nodeId).orElse(null);
			// Deleting a reply blanks the content instead of removing the node, so searchReplyInfo
			// afterwards reports msg false.
			orderNode.setContent("");
			this.workOrderNodeRepository.save(orderNode);

			result.put("success", true);
			result.put("msg", "删除成功！");
		} catch (Exception e) {
			e.printStackTrace();
			result.put("success", false);
			result.put("msg", "删除失败！");
		}
		return result;
	}

	/**
	 * 刷新菜单数量
	 * 
	 * @return map
	 */
	@RequestMapping(value = "/refreshMenu")
	@ResponseBody
	public Map<String, Object> refreshMenu() {
		Person person = Y9ThreadLocalHolder.getPerson();
		Map<String, Object> map = new HashMap<String, Object>();
		// Same three per-person counts as queryMenu, returned as numbers so the page can update
		// the labels.
		long todoCount = workOrderNodeService.gettodoCount(person.getID());
		long doingCount = workOrderNodeHistoryService.getdoingCount(person.getID());
		long doneCount = workOrderService.getdoneCount(person.getID());
		map.put("todoCount", todoCount);
		map.put("doingCount", doingCount);
		map.put("doneCount", doneCount);
		return map;
	}

	/**
	 * 全部工单统计
	 * 
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/workOrderTotal")
	public String workOrderTotal(Model model) {
		// Only resolves the template; the chart data comes from workOrderChart.
		return "/tenant/workorder/workorderlist/workOrderTotal";
	}

	/**
	 * 工单统计图表
	 * 
	 * @param name
	 * @return
	 */
	@RequestMapping(value = "/workOrderChart")
	@ResponseBody
	public Map<String, Object> workOrderChart(@RequestParam(required = false) String name) {
		// name is optional and passed as null when absent; grouping and counting happen in the
		// order service.
		return workOrderService.getWorkOrderCount(name);
	}

	/**
	 * 进入 所有办结工单列表页
	 * 
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/processedTotalList")
	public String toProcessedTotallist(Model model) {
		// Only resolves the template; rows come from getProcessedTotalWorkOrderList.
		return "/tenant/workorder/workorderlist/processedTotalList";
	}

	/**
	 * 进入 所有未办结工单列表页
	 * 
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/untreatedTotalList")
	public String toUntreatedTotalList(Model model) {
		// Only resolves the template; rows come from getUntreatedTotalWorkOrderList.
		return "/tenant/workorder/workorderlist/untreatedTotalList";
	}

	/**
	 * 返回创建人处理
	 * 
	 * @param workOrderId
	 *            工单id
	 * @param noId
	 *            最新节点id
	 * @param nodeId
	 *            旧节点id
	 * @return Map
	 */
	@RequestMapping(value = "/returnCreator")
	@ResponseBody
	public Map<String, Object> returnCreator(String workOrderId, String noId, String nodeId) {
		// saveEvaluateWorkOrder returns the new node id under noId and the old one under lastId;
		// this handler forwards the ids it is given, with the order id, to the node service.
		return this.workOrderNodeService.handleWorkOrderByCreator(workOrderId, noId, nodeId);

	}

	/**
	 * 返回至发件人处理
	 * 
	 * @param noId
	 *            节点id
	 * @param nodeId
	 *            节点id
	 * @return Map
	 */
	@RequestMapping(value = "/returnSender")
	@ResponseBody
	public Map<String, Object> returnSender(String noId, String nodeId) {
		// Same delegation without the order id; the node service decides how the order goes back
		// to the sender.
		return this.workOrderNodeService.handleWorkOrderBySender(noId, nodeId);

	}
}
