/*
 * Maps one row of RC8_AC_ICONITEM_ORDER, which records the position of an app or folder icon under
 * a resource for a tenant, with resource and app names stored beside their ids. appId can only be
 * read correctly together with type. showHome starts at 1 only through the field initializer, so
 * new objects default to shown. Rows loaded from the table take the stored column value instead,
 * and that value may be null. Lombok @Data builds equals and hashCode from every field, and ids
 * are set by the caller.
 */
package net.garvolor.y9public.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import net.garvolor.y9.annotation.FieldCommit;
import net.garvolor.y9.annotation.TableCommit;

import org.hibernate.annotations.GenericGenerator;

/**
 * 应用图标排序信息表
 * 
 *
 */
@Data
@Entity
@Table(name = "RC8_AC_ICONITEM_ORDER")
@TableCommit("应用图标排序信息表")
public class AppIconOrder implements Serializable {

    /**
     * Serialization version; keep it unchanged so stored or transmitted instances still
     * deserialize.
     */
    private static final long serialVersionUID = -7873198033987361720L;

    /**
     * 主键
     */
    @Id
    @Column(name = "ID", length = 38)
    @GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "assigned")
    @FieldCommit("主键")
    private String id;

    /**
     * 资源id
     */
    @Column(name = "RESOURCEID", length = 38)
    @FieldCommit("资源id")
    private String resourceId;

    /**
     * 资源名称
     */
    @Column(name = "RESOURCENAME", length = 200)
    @FieldCommit("资源名称")
    private String resourceName;

    /**
     * 应用id
     */
    @Column(name = "APPID", length = 38)
    @FieldCommit("应用id")
    private String appId;

    /**
     * 应用名称
     */
    @Column(name = "APPNAME", length = 200)
    @FieldCommit("应用名称")
    private String appName;

    /**
     * 排序号
     */
    @Column(name = "TABINDEX")
    @FieldCommit("排序号")
    private Integer tabIndex;

    /**
     * appId类型:app代表应用id，folder代表应用文件夹id
     */
    @Column(name = "TYPE", length = 30)
    @FieldCommit("appId类型:app代表应用id，folder代表应用文件夹id")
    private String type;

    /**
     * 是否首页显示，0代表不显示，1代表显示
     */
    @Column(name = "SHOWHOME")
    @FieldCommit("是否首页显示，0代表不显示，1代表显示")
    private Integer showHome = 1;

    /**
     * 租户id
     */
    @Column(name = "TENANTID", length = 38)
    @FieldCommit("租户id")
    private String tenantId;
}
