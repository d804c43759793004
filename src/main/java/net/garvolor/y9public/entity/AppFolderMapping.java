/*
 * Maps one row of RC8_AC_APPFOLDER_MAPPING, which links one app to one folder through plain id
 * strings rather than JPA associations, so JPA loads no related folder or app with it and declares
 * no cascade. tabIndex is a nullable Integer, so a row can exist without an order value. As with
 * the folder entity, the "assigned" generator leaves the caller to set id before saving.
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
 * 应用文件夹关联表
 * 
 *
 */
@Data
@Entity
@Table(name = "RC8_AC_APPFOLDER_MAPPING")
@TableCommit("应用文件夹关联表")
public class AppFolderMapping implements Serializable {

    /**
     * Keep unchanged so earlier serialized instances still deserialize.
     */
    private static final long serialVersionUID = -493383030961694231L;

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
     * 文件夹id
     */
    @Column(name = "APPFOLDERID", length = 38)
    @FieldCommit("文件夹id")
    private String appFolderId;

    /**
     * 应用id
     */
    @Column(name = "APPID", length = 38)
    @FieldCommit("应用id")
    private String appId;

    /**
     * 同一文件夹下的应用排序号
     */
    @Column(name = "TABINDEX")
    @FieldCommit("同一文件夹下的应用排序号")
    private Integer tabIndex;

    /**
     * 添加时间
     */
    @Column(name = "CREATEDATETIME", length = 38)
    @FieldCommit("添加时间")
    private String createDateTime;
}
