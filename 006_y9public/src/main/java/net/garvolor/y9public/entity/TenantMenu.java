/*
 * Maps one row of the RS_COMMON_MENU table to a JPA entity, and Lombok @Data generates getters,
 * setters, equals, hashCode and toString for every field. Each menu entry points to its parent
 * through parentId and stores the parent's name in parentName. Both of these columns are nullable,
 * so an entry with no parent can leave them empty.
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
 * 统一菜单表
 *
 */
@Data
@Entity
@Table(name = "RS_COMMON_MENU")
@TableCommit("菜单表")
public class TenantMenu implements Serializable {

    private static final long serialVersionUID = 7952871346132443097L;

    /**
     * The assigned strategy makes Hibernate use whatever id the caller has set instead of
     * generating one, so the id must be filled in before the entity is saved, and it can hold at
     * most 38 characters.
     */
    @Id
    @Column(name = "ID", nullable = false, length = 38)
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "assigned")
    @FieldCommit(value = "主键id")
    private String id;

    @Column(name = "PARENTID", length = 50)
    @FieldCommit(value = "父节点id")
    private String parentId;

    @Column(name = "MENUNAME", nullable = false, length = 200)
    @FieldCommit(value = "菜单名称")
    private String menuName;

    @Column(name = "PARENTNAME", length = 200)
    @FieldCommit(value = "父节点名称")
    private String parentName;

    @Column(name = "MENUURL", nullable = false, length = 500)
    @FieldCommit(value = "菜单路径")
    private String menuUrl;

    @Column(name = "TARGET")
    @FieldCommit(value = "打开模式")
    private String target;

    @Column(name = "HIDDEN", nullable = true, length = 10)
    @FieldCommit(value = "是否隐藏   1 隐藏  0 显示")
    private Integer hidden;

    @Column(name = "TABINDEX", length = 100)
    @FieldCommit(value = "排序号")
    private Integer tabIndex;

    /**
     * Creation and update times are stored as plain strings, so the database does no date checking
     * and the format is whatever the caller writes.
     */
    @Column(name = "CREATEDATETIME", length = 200)
    @FieldCommit(value = "创建时间")
    private String createDateTime;

    @Column(name = "UPDATEDATETIME", length = 20)
    @FieldCommit(value = "修改时间")
    private String updateDateTime;
}
