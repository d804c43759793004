/*
 * Maps one row of RS_COMMON_ISV_APP, an application's review record. Lombok @Data gives accessors;
 * @NoArgsConstructor is needed because the declared constructor removes Java's default one, and
 * JPA builds entities through a no-argument constructor.
 */
package net.garvolor.y9public.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.Data;
import lombok.NoArgsConstructor;

import net.garvolor.y9.annotation.FieldCommit;
import net.garvolor.y9.annotation.TableCommit;

/**
 * 开发商应用审核信息: verify "0" needs no review, "1" waits for review; deleted "1" marks a removed app.
 */
@Data
@NoArgsConstructor
@Entity
@Table(name = "RS_COMMON_ISV_APP")
@TableCommit(value = "开发商应用审核表")
public class IsvAppList implements Serializable {

    private static final long serialVersionUID = -6291857263107349814L;

    @Id
    @Column(name = "ID", length = 38)
    @FieldCommit(value = "主键id")
    private String id;

    @Column(name = "APPID", length = 38)
    @FieldCommit(value = "应用id")
    private String appId;

    @Column(name = "APPNAME", length = 255)
    @FieldCommit(value = "应用名称")
    private String appName;

    @Column(name = "DESCRIPTION", length = 255)
    @FieldCommit(value = "描述")
    private String description;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATETIME")
    @FieldCommit(value = "创建时间")
    private Date createTime;

    /**
     * Status kept as a short string, not a number, so comparisons use "0" and "1" as text.
     */
    @Column(name = "VERIFY", length = 10)
    @FieldCommit(value = "审核状态")
    private String verify;

    @Column(name = "VERIFYUSERNAME", length = 200)
    @FieldCommit(value = "审核人")
    private String verifyUserName;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "VERIFYTIME")
    @FieldCommit(value = "审核时间")
    private Date verifyTime;

    /**
     * Also a string flag of up to 10 characters; a row marked deleted stays in the table.
     */
    @Column(name = "DELETED", length = 10)
    @FieldCommit(value = "是否删除")
    private String deleted;

    /**
     * Fills seven of the nine fields; verifyUserName and verifyTime stay null, so a record made
     * here has no reviewer or review time until they are set.
     */
    public IsvAppList(String id, String appId, String appName, String description, Date createTime, String verify, String deleted) {
        this.id = id;
        this.appId = appId;
        this.appName = appName;
        this.description = description;
        this.createTime = createTime;
        this.verify = verify;
        this.deleted = deleted;
    }
}
