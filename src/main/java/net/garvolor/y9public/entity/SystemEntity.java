/*
 * Maps one row of RS_COMMON_SYSTEM with Lombok accessors; name, cname and contextPath are free
 * strings of up to 100 characters.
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
 * 系统
 */
@Data
@Entity
@Table(name = "RS_COMMON_SYSTEM")
@TableCommit(value = "系统信息表")
public class SystemEntity implements Serializable {

    private static final long serialVersionUID = 5402517830147812356L;

    @Id
    @Column(name = "ID", length = 38)
    @FieldCommit(value = "主键id")
    private String id;

    @Column(name = "NAME", length = 100)
    @FieldCommit(value = "系统名称")
    private String name;

    @Column(name = "CNAME", length = 100)
    @FieldCommit(value = "系统中文名称")
    private String cname;

    @Column(name = "TABINDEX")
    @FieldCommit(value = "排序号")
    private Integer tabindex;

    /**
     * enabled and autoInit are Integer flags, so each may be null as well as hold a number; no
     * values are fixed here.
     */
    @Column(name = "ENABLED")
    @FieldCommit(value = "是否启用")
    private Integer enabled;

    @Column(name = "CONTEXTPATH", length = 100)
    @FieldCommit(value = "上下文路径")
    private String contextPath;

    /**
     * An id of the same 38-character length as ID, stored as a plain column with no mapped
     * relation.
     */
    @Column(name = "ISVGUID", length = 38)
    @FieldCommit(value = "开发商id")
    private String isvGuid;

    @Column(name = "TYPE", length = 50)
    @FieldCommit(value = "系统类型")
    private String type;

    @Column(name = "AUTOINIT")
    @FieldCommit(value = "是否自动初始化")
    private Integer autoInit;

    /**
     * Kept as text of up to 100 characters, not as a number.
     */
    @Column(name = "SQLFILEVERSION", length = 100)
    @FieldCommit(value = "已同步的sql文件版本")
    private String sqlFileVersion;
}
