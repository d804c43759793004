/*
 * JPA entity for one reminder in RS_COMMON_WORKORDER_REMINDER. It ties the person who chased a
 * work order to the person handling it at one node.
 */
package net.garvolor.y9public.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import net.garvolor.y9.annotation.FieldCommit;
import net.garvolor.y9.annotation.TableCommit;

/**
 * 工单催办信息
 */
@Data
@Entity
@Table(name = "RS_COMMON_WORKORDER_REMINDER")
@TableCommit(value = "工单催办信息表")
public class WorkOrderReminderInfo implements Serializable {

    private static final long serialVersionUID = 5113427658190315806L;

    /**
     * The task id is the primary key, not a generated id, so one task id holds at most one
     * reminder row.
     */
    @Id
    @Column(name = "TASKID", length = 38)
    @FieldCommit(value = "主键id")
    private String taskId;

    /**
     * WorkOrderReminderInfoRepository looks reminders up by this node id and expects a single row.
     */
    @Column(name = "NODEID", length = 38)
    @FieldCommit(value = "节点id")
    private String nodeId;

    @Column(name = "RCONTENT", length = 2000)
    @FieldCommit(value = "催办内容")
    private String rContent;

    @Column(name = "REMINDOR", length = 255)
    @FieldCommit(value = "催办人")
    private String remindor;

    @Column(name = "REMINDORID", length = 38)
    @FieldCommit(value = "催办人id")
    private String remindorId;

    @Column(name = "TRANSACTOR", length = 255)
    @FieldCommit(value = "办理人")
    private String transactor;

    @Column(name = "TRANSACTORID", length = 38)
    @FieldCommit(value = "办理人id")
    private String transactorId;

    @Column(name = "WORKORDERID", length = 38)
    @FieldCommit(value = "工单id")
    private String workOrderId;

    /**
     * Named getrContent, not getRContent. JavaBeans introspection keeps RContent capitalised when
     * its first two letters are upper case, so only this spelling exposes a property called
     * rContent.
     */
    public String getrContent() {
        return rContent;
    }

    public void setrContent(String rContent) {
        this.rContent = rContent;
    }
}
