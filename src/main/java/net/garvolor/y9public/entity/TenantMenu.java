/*
 * JPA entity for one menu entry in RS_COMMON_MENU, with Lombok @Data supplying the accessors,
 * equals, hashCode and toString. Entries form a tree through parentId, and parentName is stored
 * beside it.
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
 * 菜单表
 */
@Data
@Entity
@Table(name = "RS_COMMON_MENU")
@TableCommit(value="菜单表")
public class TenantMenu implements Serializable {
	private static final long serialVersionUID = 7952871346132443097L;

	/**
	 * With the "assigned" generator Hibernate creates no value, so the id must be set before
	 * saving.
	 */
	@Id
	@Column(name = "ID", nullable = false, length = 38)
	@FieldCommit(value = "主键id")
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy ="assigned")
	private String id;
	/**
	 * Nullable, so a menu may be saved without a parent.
	 */
	@Column(name = "PARENTID", length = 50)
	@FieldCommit(value="父节点id")
	private String parentId;
	@Column(name = "MENUNAME", nullable = false, length = 200)
	@FieldCommit(value="菜单名称")
	private String menuName;
	/**
	 * A stored copy of the parent's name; nothing in this class keeps it in step with the parent
	 * record.
	 */
	@Column(name = "PARENTNAME", length = 200)
	@FieldCommit(value="父节点名称")
	private String parentName;
	@Column(name = "MENUURL", nullable = false, length = 500)
	@FieldCommit(value="菜单路径")
	private String menuUrl;
	/**
	 * No length is given, so the JPA default column length applies.
	 */
	@Column(name = "TARGET")
	@FieldCommit(value="打开模式")
	private String target;
	@Column(name = "HIDDEN", nullable = true, length = 10)
	@FieldCommit(value = "是否隐藏   1 隐藏  0 显示")
	private Integer hidden;
	/**
	 * length has no effect on an Integer column; the field is nullable.
	 */
	@Column(name = "TABINDEX", length = 100)
	@FieldCommit(value = "排序号")
	private Integer tabIndex;
	/**
	 * Stored as free text, so no date format is enforced here.
	 */
	@Column(name = "CREATEDATETIME", length = 200)
	@FieldCommit(value = "创建时间")
	private String createDateTime;
	/**
	 * Limited to 20 characters, unlike the 200 allowed for createDateTime.
	 */
	@Column(name = "UPDATEDATETIME", length = 20)
	@FieldCommit(value = "修改时间")
	private String updateDateTime;

	/**
	 * Not nullable, so it must be set before saving.
	 */
	@Column(name = "COMPONENT", nullable = false, length = 500)
	@FieldCommit(value="菜单部件")
	private String component;
	/**
	 * Also required on save, limited to 100 characters.
	 */
	@Column(name = "MENUICON", nullable = false, length = 100)
	@FieldCommit(value="菜单图标")
	private String menuIcon;

}
