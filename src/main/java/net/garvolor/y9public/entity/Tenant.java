/*
 * Maps one row of RS_COMMON_TENANT with Lombok accessors; defaultDataSourceId holds an id as a
 * plain 38-character string with no mapped relation.
 */
package net.garvolor.y9public.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.Data;

import net.garvolor.y9.annotation.FieldCommit;
import net.garvolor.y9.annotation.TableCommit;

/**
 * 租户
 */
@Data
@Entity
@Table(name = "RS_COMMON_TENANT")
@TableCommit(value = "租户信息表")
public class Tenant implements Serializable {

    private static final long serialVersionUID = 3547251326342451781L;

    @Id
    @Column(name = "ID", length = 38)
    @FieldCommit(value = "主键id")
    private String id;

    @Column(name = "NAME", length = 200)
    @FieldCommit(value = "租户名称")
    private String name;

    @Column(name = "LOGINNAME", length = 200)
    @FieldCommit(value = "登录名")
    private String loginName;

    @Column(name = "EMAIL", length = 200)
    @FieldCommit(value = "邮箱")
    private String email;

    /**
     * Stored as given, up to 200 characters; this class does no hashing or encoding.
     */
    @Column(name = "PASSWORD", length = 200)
    @FieldCommit(value = "密码")
    private String password;

    @Lob
    @Column(name = "LOGOICON")
    @FieldCommit(value = "租户图标")
    private String logoIcon;

    @Column(name = "DEFAULTDATASOURCEID", length = 38)
    @FieldCommit(value = "默认数据源id")
    private String defaultDataSourceId;

    /**
     * nullable = false makes a generated column NOT NULL, so the database refuses a row whose
     * tenantType is null.
     */
    @Column(name = "TENANTTYPE", nullable = false)
    @FieldCommit(value = "租户类型")
    private Integer tenantType;

    @Column(name = "TABINDEX")
    @FieldCommit(value = "排序号")
    private Integer tabIndex;

    /**
     * numeration and enabled are Integer and may be null.
     */
    @Column(name = "NUMERATION")
    @FieldCommit(value = "编号")
    private Integer numeration;

    @Column(name = "ENABLED")
    @FieldCommit(value = "是否启用")
    private Integer enabled;

    /**
     * TIMESTAMP keeps both the date and the time of creation.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATEDATETIME")
    @FieldCommit(value = "创建时间")
    private Date createDateTime;
}
