/*
 * JPA entity for the lasting record of one work-order step in RS_COMMON_WORKORDER_NODE_HISTORY,
 * with the same columns as WorkOrderNode. WorkOrderNodeHistoryRepository joins these rows to
 * WorkOrder to build a sender's in-progress list. It also reads an order's full step trail, sorted
 * by startTime.
 */
package net.garvolor.y9public.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.Data;

import net.garvolor.y9.annotation.FieldCommit;
import net.garvolor.y9.annotation.TableCommit;

/**
 * 工单流转节点历史
 */
@Data
@Entity
@Table(name = "RS_COMMON_WORKORDER_NODE_HISTORY")
@TableCommit(value = "工单流转节点历史表")
public class WorkOrderNodeHistory implements Serializable {

    private static final long serialVersionUID = -6153826840919322637L;

    @Id
    @Column(name = "ID", length = 38)
    @FieldCommit(value = "主键id")
    private String id;

    @Column(name = "WORKORDERID", length = 38)
    @FieldCommit(value = "工单id")
    private String workOrderId;

    /**
     * Owner of the in-progress list: getDoingWorkOrderInfo and getdoingCount select rows by this
     * id.
     */
    @Column(name = "SENDERID", length = 38)
    @FieldCommit(value = "发送人id")
    private String senderId;

    @Column(name = "SENDERNAME", length = 255)
    @FieldCommit(value = "发送人姓名")
    private String senderName;

    @Column(name = "SENDERPHONE", length = 50)
    @FieldCommit(value = "发送人电话")
    private String senderPhone;

    @Column(name = "RECEIVERID", length = 38)
    @FieldCommit(value = "接收人id")
    private String receiverId;

    @Column(name = "RECEIVERNAME", length = 255)
    @FieldCommit(value = "接收人姓名")
    private String receiverName;

    @Column(name = "RECEIVERPHONE", length = 50)
    @FieldCommit(value = "接收人电话")
    private String receiverPhone;

    @Column(name = "ITEMTYPE", length = 50)
    @FieldCommit(value = "节点类型")
    private String itemType;

    @Column(name = "CONTENT", length = 2000)
    @FieldCommit(value = "意见")
    private String content;

    @Column(name = "TENANTID", length = 38)
    @FieldCommit(value = "接收人租户id")
    private String tenantId;

    @Column(name = "ISNEW")
    @FieldCommit(value = "是否新件：1新件，2已读")
    private Integer isNew;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "STARTTIME")
    @FieldCommit(value = "开始时间")
    private Date startTime;

    /**
     * Null marks the step as still in progress. The current-step lookups, the sender's doing list
     * and getdoingCount all filter on endTime is null, so a row left open keeps its order counted
     * as in progress for that sender.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "ENDTIME")
    @FieldCommit(value = "结束时间")
    private Date endTime;
}
