/*
 * Maps one row of RS_COMMON_TENANT_TREE with Lombok accessors; parentId and tenantId are plain id
 * strings, not mapped relations.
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
 * 租户树: a node for a tenant; guidPath is the path of ids from the root down to the node.
 */
@Data
@Entity
@Table(name = "RS_COMMON_TENANT_TREE")
@TableCommit(value = "租户树表")
public class TenantTree implements Serializable {

    private static final long serialVersionUID = -3927105628461039472L;

    @Id
    @Column(name = "ID", length = 38)
    @FieldCommit(value = "主键id")
    private String id;

    @Column(name = "PARENTID", length = 38)
    @FieldCommit(value = "父节点id")
    private String parentId;

    @Column(name = "TENANTID", length = 38)
    @FieldCommit(value = "租户id")
    private String tenantId;

    @Column(name = "NAME", length = 200)
    @FieldCommit(value = "名称")
    private String name;

    /**
     * 800 characters hold at most 21 ids of 38 characters, fewer with separators; it is stored
     * text, and nothing in this class rebuilds it when parentId changes.
     */
    @Column(name = "GUIDPATH", length = 800)
    @FieldCommit(value = "id路径")
    private String guidPath;

    @Column(name = "TABINDEX")
    @FieldCommit(value = "排序号")
    private Integer tabIndex;
}
