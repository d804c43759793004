/*
 * Maps one row of RS_COMMON_TENANT_APP, which records a tenant's request to use an app within a
 * system. Each row holds the applicant and reason, the review result, a tenancy flag marking the
 * rental valid or lapsed, and who deleted the row and when. The verify and tenancy codes are
 * stored as strings, as the field comments give them. The createTime and verifyTime columns are
 * also plain strings, with no format enforced here. Only deletedTime is a real timestamp, and
 * Jackson writes it as "yyyy-MM-dd HH:mm:ss" in GMT+8, so an instant at midnight UTC appears with
 * hour 08.
 */
package net.garvolor.y9public.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import net.garvolor.y9.annotation.FieldCommit;
import net.garvolor.y9.annotation.TableCommit;

import org.hibernate.annotations.GenericGenerator;

/**
 * Because the generator strategy is "assigned", id must be filled in before save, or Hibernate
 * rejects the insert for lack of an identifier. Lombok's equals and hashCode use every field, so
 * two instances are equal only when all columns match. Changing a setter value after the object is
 * placed in a HashSet or used as a HashMap key changes its hash and can make it impossible to
 * find.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@Entity
@Table(name = "RS_COMMON_TENANT_APP")
@TableCommit(value = "租户应用信息表")
public class TenantAppList implements Serializable {

    /**
     * Java serialization checks this explicit version number. Changing it makes previously
     * serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -7321097572177388533L;

    /**
     * 主键id
     */
    @Id
    @Column(name = "ID", length = 38)
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "assigned")
    @FieldCommit(value = "主键id")
    private String id;

    /**
     * 租户id
     */
    @Column(name = "TENANTID", length = 200)
    @FieldCommit(value = "租户id")
    private String tenantId;

    /**
     * 租户名称
     */
    @Column(name = "TENANTNAME", length = 200)
    @FieldCommit(value = "租户名称")
    private String tenantName;

    /**
     * 系统Id
     */
    @Column(name = "SYSTEMID", nullable = false)
    @FieldCommit(value = "系统Id")
    private String systemId;

    /**
     * 应用id
     */
    @Column(name = "APPID", nullable = false)
    @FieldCommit(value = "应用id")
    private String appId;

    /**
     * 应用名称
     */
    @Column(name = "APPNAME", length = 200)
    @FieldCommit(value = "应用名称")
    private String appName;

    /**
     * 申请人
     */
    @Column(name = "APPLYNAME", length = 200)
    @FieldCommit(value = "申请人")
    private String applyName;

    /**
     * 申请人Id
     */
    @Column(name = "APPLYID", length = 50, nullable = false)
    @FieldCommit(value = "申请人Id")
    private String applyId;

    /**
     * 申请理由
     */
    @Column(name = "APPLYREASON", length = 355)
    @FieldCommit(value = "申请理由")
    private String applyReason;

    /**
     * 开始时间
     */
    @Column(name = "CREATETIME", length = 50)
    @FieldCommit(value = "开始时间")
    private String createTime;

    /**
     * 审核人
     */
    @Column(name = "VERIFYUSERNAME", length = 200)
    @FieldCommit(value = "审核人")
    private String verifyUserName;

    /**
     * 审核时间
     */
    @Column(name = "VERIFYTIME", length = 50)
    @FieldCommit(value = "审核时间")
    private String verifyTime;

    /**
     * 审核状态，0：未审核；1：未通过；2：通过
     */
    @Column(name = "VERIFY")
    @FieldCommit(value = "审核状态，0：未审核；1：未通过；2：通过")
    private String verify;

    /**
     * 未通过缘由
     */
    @Column(name = "REASON", length = 255)
    @FieldCommit(value = "未通过缘由")
    private String reason;
    
    /**
     * 租户是否租用状态。0：租用；1：未租用,用于判断有效或失效的状态
     */
    @Column(name = "TENANCY")
    @FieldCommit(value = "租户是否租用状态。0：租用；1：未租用,用于判断有效或失效的状态")
    private String tenancy;

    /**
     * 删除人
     */
    @Column(name = "DELETEDNAME")
    @FieldCommit(value = "删除人")
    private String deletedName;

    /**
     * 删除时间
     */
    @Column(name = "DELETEDTIME")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss",
            timezone = "GMT+8")
    @Temporal(TemporalType.TIMESTAMP)
    @FieldCommit(value = "删除时间")
    private Date deletedTime;

}
