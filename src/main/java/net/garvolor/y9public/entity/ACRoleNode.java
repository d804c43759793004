/*
 * Maps one row of RC8_AC_ROLENODE, with Lombok @Data supplying accessors, equals and hashCode.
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
 * 角色节点: a node of the role tree; a system's root role node has the system's id.
 */
@Data
@Entity
@Table(name = "RC8_AC_ROLENODE")
@TableCommit("角色节点表")
public class ACRoleNode implements Serializable {

    private static final long serialVersionUID = -6350283914726401853L;

    @Id
    @Column(name = "ID", length = 38)
    @FieldCommit("主键")
    private String id;

    @Column(name = "NAME", length = 255)
    @FieldCommit("名称")
    private String name;

    /**
     * The parent's id as a plain string, not a mapped relation; the same length as ID.
     */
    @Column(name = "PARENTID", length = 38)
    @FieldCommit("父节点id")
    private String parentId;

    /**
     * Free text of up to 50 characters; no enum limits its values.
     */
    @Column(name = "TYPE", length = 50)
    @FieldCommit("节点类型")
    private String type;

    /**
     * Each node carries the system's name and, below, its Chinese name, stored on every row with
     * no link to another table here.
     */
    @Column(name = "SYSTEMNAME", length = 100)
    @FieldCommit("系统名称")
    private String systemName;

    @Column(name = "SYSTEMCNNAME", length = 100)
    @FieldCommit("系统中文名称")
    private String systemCnName;
}
