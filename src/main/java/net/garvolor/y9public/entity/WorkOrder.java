/*
 * JPA entity for one work order in table RS_COMMON_WORKORDER. WorkOrderNode and
 * WorkOrderNodeHistory rows point at it through their workOrderId, and WorkOrderRepository counts
 * and pages it. Its endTime holds its state: the repository treats a null endTime as an open order
 * and a set one as a finished order.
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
 * 工单
 */
@Data
@Entity
@Table(name = "RS_COMMON_WORKORDER")
@TableCommit(value = "工单信息表")
public class WorkOrder implements Serializable {

    private static final long serialVersionUID = -4705393158211270528L;

    @Id
    @Column(name = "ID", length = 38)
    @FieldCommit(value = "主键id")
    private String id;

    @Column(name = "WORKORDERNO", length = 50)
    @FieldCommit(value = "工单编号")
    private String workOrderNo;

    @Column(name = "WORKORDERNAME", length = 255)
    @FieldCommit(value = "工单名称")
    private String workOrderName;

    /**
     * Mapped to column WORKORDERLEVEL. Repository filters wrap it in coalesce(w.level, ''), so a
     * row with no level is compared as an empty string and can still pass a pattern such as %.
     */
    @Column(name = "WORKORDERLEVEL", length = 50)
    @FieldCommit(value = "工单等级")
    private String level;

    @Column(name = "CONTENT", length = 2000)
    @FieldCommit(value = "工单内容")
    private String content;

    @Column(name = "CREATORID", length = 38)
    @FieldCommit(value = "创建人id")
    private String creatorId;

    @Column(name = "CREATORNAME", length = 255)
    @FieldCommit(value = "创建人姓名")
    private String creatorName;

    @Column(name = "CREATORPHONE", length = 50)
    @FieldCommit(value = "创建人电话")
    private String creatorPhone;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "DUEDATE")
    @FieldCommit(value = "办结时限")
    private Date dueDate;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "STARTTIME")
    @FieldCommit(value = "创建时间")
    private Date startTime;

    /**
     * Null while the order is open. The untreated queries select endTime is null, and the done and
     * processed queries select endTime is not null and order by this field, newest first.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "ENDTIME")
    @FieldCommit(value = "办结时间")
    private Date endTime;
}
