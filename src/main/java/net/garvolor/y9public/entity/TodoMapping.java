/*
 * Maps one row of RS_COMMON_TODO_MAPPING to a JPA entity with Lombok-generated accessors. Each row
 * links an application's Chinese name to an alias, an icon path or inline icon data, and a sort
 * position for its to-do items. The table declares a unique constraint on the application name,
 * which limits each application to one mapping row.
 */
package net.garvolor.y9public.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import lombok.Data;

import net.garvolor.y9.annotation.FieldCommit;
import net.garvolor.y9.annotation.TableCommit;

import org.hibernate.annotations.GenericGenerator;

/**
 * 统一待办_待办类型关联图标显示表
 *
 */
@Data
@Entity
@Table(name = "RS_COMMON_TODO_MAPPING", uniqueConstraints = @UniqueConstraint(columnNames = {"appCNName"}))
@TableCommit("统一待办待办类别图标显示表")
public class TodoMapping implements Serializable {

    private static final long serialVersionUID = 8436693975074844005L;

    // With the assigned generator, Hibernate creates no id, so the caller must set it before
    // saving.
    @Id
    @Column(name = "ID", length = 38)
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "assigned")
    @FieldCommit(value = "主键id")
    private String id;

    @Column(name = "APPCNNAME", length = 255)
    @FieldCommit(value = "应用中文名")
    private String appCNName;

    @Column(name = "APPALIASNAME", length = 255)
    @FieldCommit(value = "别名")
    private String appAliasName;

    @Column(name = "ICONURL", length = 255)
    @FieldCommit(value = "图标路径")
    private String iconUrl;

    // The column is declared NOT NULL, and its definition gives the database a default of 0.
    @Column(name = "TABINDEX", nullable = false, columnDefinition = "INT default 0")
    @FieldCommit(value = "排序号")
    private Integer tabIndex;

    // @Lob maps the base64 icon text to a large-object column, so it is not held to the
    // 255-character limit of the other string columns.
    @Lob
    @Column(name = "ICONDATA", nullable = true)
    @FieldCommit(value = "图标图片的base64")
    private String iconData;

    @Column(name = "CREATEDATETIME", length = 38)
    @FieldCommit(value = "创建时间")
    private String createDateTime;

    @Column(name = "UPDATEDATETIME", length = 38)
    @FieldCommit(value = "修改时间")
    private String updateDateTime;
}
