/*
 * Drives the work-order controller end to end through MockMvc. Each request acts as one person by
 * sending y9-tenant-id and y9-person-id headers, with the tenant read from that person's row. Each
 * test makes fresh persons whose ids carry a random prefix shared by the run, builds an order with
 * send and moves it with forward. The noId returned by saveWorkOrder is the node id that every
 * later step passes back as nodeId. Menu and list counts are per person, so new persons start from
 * zero even in a shared database.
 */
package net.garvolor.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.garvolor.Y9PublicTestBase;
import net.garvolor.util.GarvolorCommonUtil;
import net.garvolor.y9public.entity.Tenant;
import net.garvolor.y9public.entity.WorkOrderNodeHistory;
import net.garvolor.y9public.repository.TenantRepository;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;

/**
 * Work orders between a creator of tenant wo-t1 and a receiver of tenant wo-t2, signed in through the stand-in.
 */
class WorkOrderControllerTest extends Y9PublicTestBase {

    /**
     * The first eight characters of a random UUID, fixed for the whole class; person ids and order
     * numbers are built from it, so they are unlikely to clash with rows from earlier runs.
     */
    private static final String RUN = UUID.randomUUID().toString().substring(0, 8);
    private static final String U = "/admin/workOrder/";

    @Autowired
    MockMvc mockMvc;

    @Autowired
    TenantRepository tenantRepository;

    @Autowired
    @Qualifier("jdbcTemplate4Public")
    JdbcTemplate jdbcTemplate;

    /** A person of the tenant (made with the tenant when first asked), id unique to this run. */
    private String person(String key, String tenantId) {
        // The tenant is saved on every call with the same fields: type 1 and a name built from its
        // id.
        Tenant t = new Tenant();
        t.setId(tenantId);
        t.setName("工单" + tenantId);
        t.setTenantType(1);
        tenantRepository.save(t);
        String id = "wo-" + RUN + "-" + key;
        // The mobile number is 139 followed by the absolute hash of the id modulo 100000000, which
        // is at most eight digits; mobile() reads the number back, so assertions never recompute
        // it.
        jdbcTemplate.update("insert into RS_COMMON_ALLUSER (personID, loginName, name, mobile, tenantID) values (?, ?, ?, ?, ?)", id, id, "名" + key,
            "139" + Math.abs(id.hashCode()) % 100000000, tenantId);
        return id;
    }

    private String mobile(String personId) {
        return jdbcTemplate.queryForObject("select mobile from RS_COMMON_ALLUSER where personID=?", String.class, personId);
    }

    /**
     * The tenant header comes from the person's own row, so a person made in wo-t2 always acts
     * within wo-t2.
     */
    private MockHttpServletRequestBuilder as(String personId, String path) {
        String tenantId = jdbcTemplate.queryForObject("select tenantID from RS_COMMON_ALLUSER where personID=?", String.class, personId);
        return get(U + path).header("y9-tenant-id", tenantId).header("y9-person-id", personId);
    }

    /**
     * Any status other than 200 fails the test. The body is decoded as UTF-8 so that the non-ASCII
     * messages compare correctly.
     */
    private String call(MockHttpServletRequestBuilder request) throws Exception {
        return mockMvc.perform(request).andExpect(status().isOk()).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    /**
     * Used for page routes: it checks the view name and returns the model the controller built for
     * it.
     */
    private Map<String, Object> model(MockHttpServletRequestBuilder request, String viewName) throws Exception {
        MvcResult result = mockMvc.perform(request).andExpect(status().isOk()).andExpect(view().name(viewName)).andReturn();
        return result.getModelAndView().getModel();
    }

    private String menu(String personId) throws Exception {
        return call(as(personId, "refreshMenu"));
    }

    /** Creator saves the order's form, then sends it to the receiver; returns {workOrderId, nodeId}. */
    private String[] send(String creator, String receiver, String no) throws Exception {
        // Opening the add form with an empty workOrderId and nodeId makes the controller allocate
        // a new work-order id, which is read from the model.
        String workOrderId = (String)model(as(creator, "addWorkOrderForm").param("item", "add").param("workOrderId", "").param("nodeId", ""),
            "/tenant/workorder/addWorkOrderForm").get("workOrderId");
        // The order's info must be saved successfully under the id the form created before
        // saveWorkOrder sends it.
        assertThat(call(as(creator, "saveWorkOrderInfo").param("workOrderId", workOrderId).param("workOrderNo", no).param("level", "一般")
            .param("workOrderName", "打印机坏了").param("dueDate", "2099-12-31").param("content", "三楼打印机卡纸"))).contains("\"success\":true");
        // The receiver's own tenant is passed as tenantId, which is what lets an order cross from
        // one tenant to another.
        String tenantId = jdbcTemplate.queryForObject("select tenantID from RS_COMMON_ALLUSER where personID=?", String.class, receiver);
        String sent = call(as(creator, "saveWorkOrder").param("workOrderId", workOrderId).param("personId", receiver).param("tenantId", tenantId)
            .param("workOrderNo", no).param("level", "一般").param("workOrderName", "打印机坏了").param("dueDate", "2099-12-31")
            .param("content", "三楼打印机卡纸").param("item", "add"));
        // noId in the send reply is the node now held by the receiver; order[0] is the work order
        // and order[1] is that node.
        return new String[] {workOrderId, JsonPath.read(sent, "$.noId")};
    }

    /** The holder of the node forwards it to the next person; returns the new node id. */
    private String forward(String holder, String[] order, String nodeId, String next) throws Exception {
        String tenantId = jdbcTemplate.queryForObject("select tenantID from RS_COMMON_ALLUSER where personID=?", String.class, next);
        String sent = call(as(holder, "saveWorkOrder").param("workOrderId", order[0]).param("personId", next).param("tenantId", tenantId)
            .param("item", "todo").param("nodeId", nodeId).param("lastId", nodeId));
        return JsonPath.read(sent, "$.noId");
    }

    @Test
    void createAndSendPutsOneTodoForTheReceiver() throws Exception {
        String a = person("c1", "wo-t1");
        String b = person("r1", "wo-t2");
        Map<String, Object> form = model(as(a, "addWorkOrderForm").param("item", "add").param("workOrderId", "").param("nodeId", ""),
            "/tenant/workorder/addWorkOrderForm");
        assertThat(form).containsEntry("creatorName", "名c1").containsEntry("creatorPhone", mobile(a));
        // An order number made by the form is GD- followed by exactly ten digits.
        assertThat((String)form.get("workOrderNo")).matches("GD-\\d{10}");
        // The person picker's tenant list must contain both tenants made for this test.
        List<?> tenants = (List<?>)model(as(a, "selectUser").param("workOrderId", "x").param("item", "add").param("workOrderNo", "GD"),
            "/tenant/workorder/isvPersonList").get("tenantlist");
        assertThat(tenants).extracting("id").contains("wo-t1", "wo-t2");

        String[] order = send(a, b, "WO-" + RUN + "-1");
        assertThat(menu(b)).contains("\"todoCount\":1", "\"doingCount\":0", "\"doneCount\":0");
        assertThat(call(as(a, "queryMenu"))).contains("待办工单(0)", "在办工单(1)", "办结工单(0)");
        String todo = call(as(b, "getTodoWorkOrderList").param("page", "1").param("rows", "10"));
        assertThat((List<String>)JsonPath.read(todo, "$.rows[*].nodeId")).containsExactly(order[1]);
        // isNew is 1 for a node the receiver has not opened yet; the next test checks that opening
        // it turns the value into 2.
        assertThat((Integer)JsonPath.read(todo, "$.rows[0].isNew")).isEqualTo(1);
        assertThat((String)JsonPath.read(todo, "$.rows[0].content")).isEqualTo("三楼打印机卡纸");
        assertThat((Integer)JsonPath.read(todo, "$.rows[0].state")).isEqualTo(1);

        // pages counted by the page itself: 2 rows by 1 are 2 pages
        send(a, b, "WO-" + RUN + "-2");
        todo = call(as(b, "getTodoWorkOrderList").param("page", "2").param("rows", "1"));
        assertThat((Integer)JsonPath.read(todo, "$.total")).isEqualTo(2);
        assertThat((Integer)JsonPath.read(todo, "$.totalpages")).isEqualTo(2);
        assertThat((Integer)JsonPath.read(todo, "$.currpage")).isEqualTo(2);
    }

    @Test
    void receiverOpensRepliesAndForwardsAndTheHistoryKeepsTheSteps() throws Exception {
        String a = person("c2", "wo-t1");
        String b = person("r2", "wo-t2");
        String[] order = send(a, b, "WO-" + RUN + "-3");
        // The receiver opens the node with isShow=show, which marks it as read; for the receiver
        // the model answers isShow none, while the creator gets show later on.
        Map<String, Object> opened = model(as(b, "addWorkOrderForm").param("item", "todo").param("isShow", "show").param("workOrderId", order[0])
            .param("nodeId", order[1]), "/tenant/workorder/addWorkOrderForm");
        assertThat(opened).containsEntry("isShow", "none").containsEntry("senderName", "名c2").containsEntry("content", "三楼打印机卡纸");
        String todo = call(as(b, "getTodoWorkOrderList").param("page", "1").param("rows", "10"));
        assertThat((Integer)JsonPath.read(todo, "$.rows[0].isNew")).isEqualTo(2);

        // The reply is stored on the node, and searchReplyInfo returns it together with msg true.
        assertThat(call(as(b, "saveWorkOrderReplyInfo").param("nodeId", order[1]).param("workOrderId", order[0]).param("content", "已换硒鼓")))
            .contains("\"success\":true");
        String reply = call(as(b, "searchReplyInfo").param("nodeId", order[1]));
        assertThat(reply).contains("\"content\":\"已换硒鼓\"", "\"msg\":true");

        String back = forward(b, order, order[1], a);
        assertThat(menu(b)).contains("\"todoCount\":0", "\"doingCount\":1");
        assertThat(menu(a)).contains("\"todoCount\":1", "\"doingCount\":0");
        Map<String, Object> atCreator = model(as(a, "addWorkOrderForm").param("item", "todo").param("isShow", "show").param("workOrderId", order[0])
            .param("nodeId", back), "/tenant/workorder/addWorkOrderForm");
        // For the creator the form carries isDone doneShow and the sender name of r2, and
        // historylist holds exactly b's reply.
        assertThat(atCreator).containsEntry("isShow", "show").containsEntry("isDone", "doneShow").containsEntry("senderName", "名r2");
        assertThat((List<WorkOrderNodeHistory>)atCreator.get("historylist")).extracting("content").containsExactly("已换硒鼓");

        // After a second forward, the history lists back and then again in order, each with its
        // sender's name; the node still open has an empty endTime.
        String again = forward(a, order, back, b);
        String history = call(as(a, "getWorkOrderHistoryList").param("workOrderId", order[0]));
        assertThat((List<String>)JsonPath.read(history, "$.rows[*].nodeId")).containsExactly(back, again);
        assertThat((List<String>)JsonPath.read(history, "$.rows[*].senderName")).containsExactly("名r2", "名c2");
        assertThat((String)JsonPath.read(history, "$.rows[1].endTime")).isEmpty();
    }

    @Test
    void doingListAndReminderSmsToTheReceiver() throws Exception {
        String a = person("c3", "wo-t1");
        String b = person("r3", "wo-t2");
        String[] order = send(a, b, "WO-" + RUN + "-4");
        // For the creator, the sent node appears in doing with the receiver's name.
        String doing = call(as(a, "getDoingWorkOrderList").param("page", "1").param("rows", "10"));
        assertThat((List<String>)JsonPath.read(doing, "$.rows[*].nodeId")).containsExactly(order[1]);
        assertThat((String)JsonPath.read(doing, "$.rows[0].receiverName")).isEqualTo("名r3");

        // A reminder goes out by SMS to the receiver's mobile. The SMS manager keeps the last
        // number and text it was given, and the text must contain the creator's name and the
        // reminder.
        assertThat(call(as(a, "saveReminderInfo").param("reminderInfo", "请尽快处理").param("nodeId", order[1]).param("taskId", "")))
            .contains("\"success\":true");
        assertThat(GarvolorCommonUtil.getSendSmsManager().getLastMobile()).isEqualTo(mobile(b));
        assertThat(GarvolorCommonUtil.getSendSmsManager().getLastContent()).contains("名c3", "请尽快处理");
        String taskId = JsonPath.read(call(as(a, "getDoingWorkOrderList").param("page", "1").param("rows", "10")), "$.rows[0].taskId");
        assertThat((String)JsonPath.read(call(as(b, "getTodoWorkOrderList").param("page", "1").param("rows", "10")), "$.rows[0].taskId")).isEqualTo(taskId);
        assertThat(model(as(a, "remindersInfo").param("nodeId", order[1]).param("taskId", taskId), "/tenant/workorder/workorderlist/remindersInfo"))
            .containsEntry("rContent", "请尽快处理");

        // A second order makes two doing rows, which at one row per page is two pages.
        send(a, b, "WO-" + RUN + "-5");
        doing = call(as(a, "getDoingWorkOrderList").param("page", "1").param("rows", "1"));
        assertThat((Integer)JsonPath.read(doing, "$.total")).isEqualTo(2);
        assertThat((Integer)JsonPath.read(doing, "$.totalpages")).isEqualTo(2);
    }

    @Test
    void evaluateFinishesTheOrderOnceAndItMovesToDone() throws Exception {
        String a = person("c4", "wo-t1");
        String b = person("r4", "wo-t2");
        String no = "WO-" + RUN + "-6";
        String[] order = send(a, b, no);
        String back = forward(b, order, order[1], a);
        // doneBtn refuses anyone who is not the creator; for the creator it returns an empty JSON
        // object.
        assertThat(call(as(b, "doneBtn").param("workOrderId", order[0]))).contains("您不是工单创建人");
        assertThat(call(as(a, "doneBtn").param("workOrderId", order[0]))).isEqualTo("{}");
        // The chart counts every order in the database, so the values are kept as a baseline;
        // finishing must move exactly one order from untreated to processed.
        Map<String, Integer> chart = JsonPath.read(call(as(a, "workOrderChart")), "$");

        // only the creator finishes the order
        assertThat(call(as(b, "evaluateWorkOrder").param("nodeId", back).param("workOrderId", order[0]).param("content", "满意")))
            .contains("\"success\":false", "您不是工单创建人");
        assertThat(call(as(a, "evaluateWorkOrder").param("nodeId", back).param("workOrderId", order[0]).param("content", "满意"))).contains("办结成功");
        // A second evaluation is answered as already finished, so an order is finished only once.
        assertThat(call(as(a, "evaluateWorkOrder").param("nodeId", back).param("workOrderId", order[0]).param("content", "满意"))).contains("已经办结");

        // Once finished, the order counts as done for the creator only; the receiver's done count
        // stays 0.
        assertThat(menu(a)).contains("\"todoCount\":0", "\"doingCount\":0", "\"doneCount\":1");
        assertThat(menu(b)).contains("\"todoCount\":0", "\"doingCount\":0", "\"doneCount\":0");
        String done = call(as(a, "getdoneWorkOrderList").param("page", "1").param("rows", "10"));
        assertThat((List<String>)JsonPath.read(done, "$.rows[*].workOrderId")).containsExactly(order[0]);
        Map<String, Integer> after = JsonPath.read(call(as(a, "workOrderChart")), "$");
        assertThat(after.get("processed")).isEqualTo(chart.get("processed") + 1);
        assertThat(after.get("untreated")).isEqualTo(chart.get("untreated") - 1);
        // Filtering the totals by this test's unique order number isolates the order: one
        // processed and none untreated.
        assertThat((Integer)JsonPath.read(call(as(a, "getProcessedTotalWorkOrderList").param("workOrderNo", no).param("page", "1").param("rows", "10")), "$.total"))
            .isEqualTo(1);
        assertThat((Integer)JsonPath.read(call(as(a, "getUntreatedTotalWorkOrderList").param("workOrderNo", no).param("page", "1").param("rows", "10")), "$.total"))
            .isEqualTo(0);
    }

    @Test
    void newNodeReturnsToTheSenderAndThenToTheCreator() throws Exception {
        String a = person("c6", "wo-t1");
        String b = person("r6", "wo-t2");
        String c = person("s6", "wo-t3");
        String[] order = send(a, b, "WO-" + RUN + "-7");
        // b forwards the order to c, who belongs to a third tenant, wo-t3.
        String atC = forward(b, order, order[1], c);
        assertThat(menu(c)).contains("\"todoCount\":1");
        assertThat(menu(b)).contains("\"todoCount\":0");

        // the new node is made with nodeId alone, so the old node stands until the return
        String toB = JsonPath.read(call(as(c, "saveWorkOrder").param("workOrderId", order[0]).param("personId", b).param("tenantId", "wo-t2")
            .param("item", "todo").param("nodeId", atC)), "$.noId");
        assertThat(call(as(c, "returnSender").param("noId", toB).param("nodeId", atC))).contains("返回至发送人成功");
        assertThat(menu(b)).contains("\"todoCount\":1");
        assertThat(menu(c)).contains("\"todoCount\":0");

        String toA = JsonPath.read(call(as(b, "saveWorkOrder").param("workOrderId", order[0]).param("personId", a).param("tenantId", "wo-t1")
            .param("item", "todo").param("nodeId", toB)), "$.noId");
        assertThat(call(as(b, "returnCreator").param("workOrderId", order[0]).param("noId", toA).param("nodeId", toB))).contains("返回至创建人成功");
        assertThat(menu(a)).contains("\"todoCount\":1");
        assertThat(menu(b)).contains("\"todoCount\":0");
        assertThat(call(as(a, "returnCreator").param("workOrderId", order[0]).param("noId", toA).param("nodeId", toB))).contains("您已经是创建人啦！");

        // Evaluating the node the creator now holds finishes the order, and the order then lists
        // as done.
        assertThat(call(as(a, "evaluateWorkOrder").param("nodeId", toA).param("workOrderId", order[0]).param("content", "满意"))).contains("办结成功");
        String done = call(as(a, "getdoneWorkOrderList").param("page", "1").param("rows", "10"));
        assertThat((List<String>)JsonPath.read(done, "$.rows[*].workOrderId")).containsExactly(order[0]);
    }

    @Test
    void pageRoutesRenderTheirViews() throws Exception {
        String a = person("c5", "wo-t1");
        String[][] pages = {{"index", "index"}, {"newWorkOrder?item=add", "newWorkOrder"}, {"initAttachMentInfo?fjlx=gd&glbh=x", "attachmentInfo"},
            {"todoWorkOrder?item=todo", "workorderlist/todoWorkOrder"}, {"doingWorkOrder?item=doing", "workorderlist/doingWorkOrder"},
            {"doneWorkOrder?item=done", "workorderlist/doneWorkOrder"}, {"remindersInfo?nodeId=x", "workorderlist/remindersInfo"},
            {"workOrderHistory?workOrderId=x", "workorderlist/workOrderHistory"}, {"workOrderTotal", "workorderlist/workOrderTotal"},
            {"processedTotalList", "workorderlist/processedTotalList"}, {"untreatedTotalList", "workorderlist/untreatedTotalList"}};
        // Each route must render its view under /tenant/workorder/ and return HTML with an h1
        // heading; any query string in the path is passed as request parameters.
        for (String[] page : pages) {
            String html = mockMvc.perform(as(a, page[0])).andExpect(status().isOk()).andExpect(view().name("/tenant/workorder/" + page[1])).andReturn()
                .getResponse().getContentAsString(StandardCharsets.UTF_8);
            assertThat(html).contains("<h1>");
        }
    }
}
