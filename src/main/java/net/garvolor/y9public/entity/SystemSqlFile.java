/*
 * JPA entity for table RS_COMMON_SYSTEM_SQLFILE that describes one SQL script of a system. Each
 * row holds its type (full or incremental), a required version, a sync flag and the id of the
 * file-store entry holding the content. Unlike SystemPackage, the system is a bare SYSTEMID string
 * with no join, so no SystemEntity is loaded with it. The id must be set before saving because the
 * generator uses the "assigned" strategy. The sync flag starts as false in Java, and its
 * @ColumnDefault gives the column a default of 0 in generated DDL. Creation and update times are
 * free strings of up to 50 characters, so they sort as text, not as timestamps.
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

import org.hibernate.annotations.ColumnDefault;
import org.hibernate.annotations.GenericGenerator;

/**
 * 系统包信息
 *
 */
@Data
@Entity
@Table(name = "RS_COMMON_SYSTEM_SQLFILE")
@TableCommit(value = "系统包信息表")
public class SystemSqlFile implements Serializable {

    /**
     * Fixed version id for Java serialization: changing it breaks deserialization of instances
     * written earlier.
     */
    private static final long serialVersionUID = 638924093278627398L;

    /**
     * id
     **/
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "assigned")
    @Column(name = "ID", length = 38, nullable = false)
    @FieldCommit(value = "主键")
    private String id;

    /**
     * 系统id
     **/
    @Column(name = "SYSTEMID", length = 100)
    @FieldCommit(value = "系统id")
    private String systemId;

    /**
     * 文件名称
     **/
    @Column(name = "NAME", length = 200)
    @FieldCommit(value = "系统id")
    private String name;

    /**
     * SQL文件内容类型,全量或者增量
     **/
    @Column(name = "TYPE", length = 100, nullable = false)
    @FieldCommit(value = "sql文件内容类型,全量或者增量")
    private String type;

    /**
     * 版本
     **/
    @Column(name = "VERSION", length = 100, nullable = false)
    @FieldCommit(value = "版本")
    private String version;

    /**
     * 同步
     **/
    @Column(name = "SYNC", length = 10)
    @FieldCommit(value = "同步")
    @ColumnDefault(value = "0")
    private Boolean sync = false;

    /**
     * 描述
     **/
    @Column(name = "DESCRIPTION", length = 400)
    @FieldCommit(value = "描述")
    private String description;
    /**
     * 文件仓库Id
     */
    @FieldCommit(value = "文件仓库Id")
    @Column(name = "FILESTOREID", length = 50)
    private String fileStoreId;
    /**
     * 人员id
     **/
    @Column(name = "USERID", length = 38)
    @FieldCommit(value = "人员id")
    private String userId;

    /**
     * 人员姓名
     **/
    @Column(name = "USERNAME", length = 20)
    @FieldCommit(value = "人员姓名")
    private String userName;

    /**
     * 创建时间
     **/
    @Column(name = "CREATETIME", length = 50)
    @FieldCommit(value = "创建时间")
    private String createTime;

    /**
     * 更新时间
     **/
    @Column(name = "UPDATETIME", length = 50)
    @FieldCommit(value = "更新时间")
    private String updateTime;

}
