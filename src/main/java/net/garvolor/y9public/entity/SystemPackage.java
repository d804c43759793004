/*
 * JPA entity, with accessors generated by Lombok, for one uploaded WAR package of a system in
 * table RS_COMMON_SYSTEM_PACKAGE. It records the WAR and upgrade SQL file paths, the uploader and
 * creation time, plus a review state (0 unreviewed, 1 approved, 2 rejected) and a deploy status (0
 * or 1) held as nullable Integers. The owning system is an eager many-to-one join on the non-null
 * SYSTEMID column, so loading a package also loads its SystemEntity. The table declares a unique
 * constraint on the system and WAR version columns, so a system can hold each version string at
 * most once. The caller must set the id before saving, because the "assigned" generator strategy
 * makes no value of its own.
 */
package net.garvolor.y9public.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.UniqueConstraint;

import lombok.Data;

import net.garvolor.y9.annotation.FieldCommit;
import net.garvolor.y9.annotation.TableCommit;

import org.hibernate.annotations.GenericGenerator;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 系统包信息
 *
 */
@Data
@Entity
@Table(name = "RS_COMMON_SYSTEM_PACKAGE", uniqueConstraints = @UniqueConstraint(columnNames = {"systemId", "warVersion"}))
@TableCommit(value = "系统包信息表")
public class SystemPackage implements Serializable {

    // Fixed version id for Java serialization: changing it makes instances serialized earlier fail
    // to deserialize with InvalidClassException.
    private static final long serialVersionUID = -5857869585985917326L;

    /**
     * 包id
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
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "SYSTEMID", referencedColumnName = "ID", nullable = false)
    @FieldCommit(value = "系统id")
    private SystemEntity systemEntity;

    /**
     * war包版本
     **/
    @Column(name = "WARVERSION", length = 100)
    @FieldCommit(value = "版本")
    private String warVersion;

    /**
     * 描述
     **/
    @Column(name = "DESCRIPTION", length = 400)
    @FieldCommit(value = "描述")
    private String description;

    /**
     * war包路径
     **/
    @Column(name = "WARFILE", length = 255)
    @FieldCommit(value = "war包路径")
    private String warFile;

    /**
     * sql文件路径
     **/
    @Column(name = "UPGRADESQLFILE", length = 255)
    @FieldCommit(value = "SQL文件路径")
    private String upgradeSQLFile;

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
    @Temporal(TemporalType.TIMESTAMP)
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "CREATETIME")
    @FieldCommit(value = "创建时间")
    private Date createTime;

    /**
     * 审核状态 0.未审核       1.审核通过    2.审核不通过
     **/
    @Column(name = "STATE")
    @FieldCommit(value = "审核状态-0.未审核       1.审核通过    2.审核不通过")
    private Integer state;

    /**
     * 部署状态 0.未部署       1.已部署
     **/
    @Column(name = "DEPLOYSTATUS")
    @FieldCommit(value = "部署状态-0.未部署       1.已部署")
    private Integer deployStatus;

    /**
     * 部署的信息（地址与端口）
     **/
    @Column(name = "DEPLOYINFO")
    @FieldCommit(value = "部署的信息（地址与端口）")
    private String deployInfo;

    /**
     * war名称
     **/
    @Column(name = "WARNAME")
    @FieldCommit(value = "war名称")
    private String warName;
}
