/*
 * Maps one row of RS_COMMON_MAXNUMERATION pairing an entity name with a number; Lombok supplies
 * the accessors.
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
 * 最大编号: the last number given out for one kind of entity.
 */
@Data
@Entity
@Table(name = "RS_COMMON_MAXNUMERATION")
@TableCommit(value = "最大编号表")
public class MaxNumeration implements Serializable {

    private static final long serialVersionUID = 4610382957261038471L;

    @Id
    @Column(name = "ID", length = 38)
    @FieldCommit(value = "主键id")
    private String id;

    /**
     * Not the key and with no unique constraint here, so the database itself does not stop two
     * rows for one name.
     */
    @Column(name = "ENTITYNAME", length = 100)
    @FieldCommit(value = "实体名称")
    private String entityname;

    @Column(name = "NUMERATION")
    @FieldCommit(value = "编号")
    private Integer numeration;
}
