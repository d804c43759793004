/*
 * Maps one row of RS_COMMON_APPICON with Lombok accessors; an icon has both a path and inline
 * image data.
 */
package net.garvolor.y9public.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import lombok.Data;

import net.garvolor.y9.annotation.FieldCommit;
import net.garvolor.y9.annotation.TableCommit;

/**
 * 应用图标
 */
@Data
@Entity
@Table(name = "RS_COMMON_APPICON")
@TableCommit(value = "应用图标表")
public class AppIcon implements Serializable {

    private static final long serialVersionUID = 3098212746521230485L;

    @Id
    @Column(name = "ID", length = 38)
    @FieldCommit(value = "主键id")
    private String id;

    @Column(name = "NAME", length = 255)
    @FieldCommit(value = "图标名称")
    private String name;

    @Column(name = "PATH", length = 255)
    @FieldCommit(value = "图标路径")
    private String path;

    @Lob
    @Column(name = "ICONDATA")
    @FieldCommit(value = "图标图片的base64")
    private String iconData;
}
