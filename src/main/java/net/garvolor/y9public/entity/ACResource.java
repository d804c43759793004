/*
 * Maps one row of RC8_AC_RESOURCE; Lombok @Data adds getters, setters, equals, hashCode and
 * toString over every field.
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
 * 资源: a node of the access-control resource tree; a system's root resource has the system's id.
 */
@Data
@Entity
@Table(name = "RC8_AC_RESOURCE")
@TableCommit("资源表")
public class ACResource implements Serializable {

    private static final long serialVersionUID = 2904871640183205762L;

    @Id
    @Column(name = "ID", length = 38)
    @FieldCommit("主键")
    private String id;

    @Column(name = "NAME", length = 255)
    @FieldCommit("名称")
    private String name;

    /**
     * The parent's id, the same length as ID; nothing here maps it as a relation, so it is a plain
     * string.
     */
    @Column(name = "PARENTID", length = 38)
    @FieldCommit("父节点id")
    private String parentId;

    /**
     * Integer, so a row may leave its sort number null.
     */
    @Column(name = "TABINDEX")
    @FieldCommit("排序号")
    private Integer tabIndex;

    /**
     * The system's name is stored on each row, with no link to another table here.
     */
    @Column(name = "SYSTEMNAME", length = 100)
    @FieldCommit("系统名称")
    private String systemName;
}
