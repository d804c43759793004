/*
 * JPA entity for the RS_COMMON_APP_LOG table, holding one application's icon, window and listing
 * settings together with audit fields such as operator, reviewer and timestamps. Lombok generates
 * the accessors, equals, hashCode and toString, plus the no-argument constructor that JPA uses
 * when loading rows. Field initializers supply defaults such as type "app", a 900 by 600 window,
 * kindid 2 and ischecked 0, and they run before either constructor body. The primary key uses
 * Hibernate's "assigned" strategy, so the caller must set id before persisting. The create and
 * update dates go out in JSON as "yyyy-MM-dd HH:mm:ss" in GMT+8, while operatorTime instead uses
 * Spring's DateTimeFormat for binding incoming text.
 */
package net.garvolor.y9public.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.Data;
import lombok.NoArgsConstructor;

import net.garvolor.y9.annotation.FieldCommit;
import net.garvolor.y9.annotation.TableCommit;

import org.hibernate.annotations.GenericGenerator;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 应用日志表
 */
@Data
@Entity
@Table(name = "RS_COMMON_APP_LOG")
@NoArgsConstructor
@TableCommit(value = "应用日志表")
public class AppLog implements Serializable {

    /**
     * Fixed serialization version: Java serialization rejects a stream whose recorded version
     * differs, so changing this breaks reading instances serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键id
     */
    @Id
    @Column(name = "ID", length = 38)
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "assigned")
    @FieldCommit(value = "主键id")
    private String id;

    /**
     * 应用ID
     */
    @Column(name = "APPID", length = 38)
    @FieldCommit(value = "应用id")
    private String appId;

    /**
     * 图标名称
     */
    @Column(name = "NAME", length = 255)
    @FieldCommit(value = "图标名称")
    private String name;

    /**
     * 图标图片
     */
    @Column(name = "ICON", length = 255)
    @FieldCommit(value = "图标图片")
    private String icon;

    /**
     * 图标链接
     */
    @Column(name = "URL", length = 255)
    @FieldCommit(value = "图标链接")
    private String url;

    /**
     * customID
     */
    @Column(name = "CUSTOMID", length = 50)
    @FieldCommit(value = "customId")
    private String customID;

    /**
     * 是否开启
     */
    @Column(name = "ENABLED")
    @FieldCommit(value = "是否开启")
    private Integer enabled;

    /**
     * 应用类型，参数有：app,widget
     */
    @Column(name = "TYPE", length = 255)
    @FieldCommit(value = "应用类型，参数有：app,widget")
    private String type = "app";

    /**
     * 分类
     */
    @Column(name = "KINDID")
    @FieldCommit(value = "分类")
    private Integer kindid = 2;

    /**
     * 窗口宽度
     */
    @Column(name = "WIDTH")
    @FieldCommit(value = "窗口宽度")
    private Integer width = 900;

    /**
     * 窗口高度
     */
    @Column(name = "HEIGHT")
    @FieldCommit(value = "窗口高度")
    private Integer height = 600;

    /**
     * 是否能对窗口进行拉伸
     */
    @Column(name = "ISRESIZE", precision = 1)
    @FieldCommit(value = "是否能对窗口进行拉伸")
    private Integer isresize = 0;

    /**
     * 窗口是否有评分和介绍按钮
     */
    @Column(name = "ISSETBAR", precision = 1)
    @FieldCommit(value = "窗口是否有评分和介绍按钮")
    private Integer issetbar = 0;

    /**
     * 是否为flash应用
     */
    @Column(name = "ISFLASH", precision = 1)
    @FieldCommit(value = "是否为flash应用")
    private Integer isflash = 0;

    /**
     * 描述
     */
    @Column(name = "DESCRIPTION", length = 255)
    @FieldCommit(value = "描述")
    private String description;

    /**
     * 使用人数
     */
    @Column(name = "USECOUNT")
    @FieldCommit(value = "使用人数")
    private Integer usecount = 0;

    /**
     * 评分
     */
    @Column(name = "STARNUM", length = 10)
    @FieldCommit(value = "评分")
    private Double starnum = 0.0;

    /**
     * 评价人数
     */
    @Column(name = "EVALUATENUM", length = 10)
    @FieldCommit(value = "评价人数")
    private Integer evaluatenum = 0;

    /**
     * 创建时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8", shape = JsonFormat.Shape.STRING)
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATEDATETIME")
    @FieldCommit(value = "创建时间")
    private Date createDateTime;

    /**
     * 应用更新时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8", shape = JsonFormat.Shape.STRING)
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATEDATETIME")
    @FieldCommit(value = "修改时间")
    private Date updateDateTime;

    /**
     * 排序
     */
    @Column(name = "TABINDEX")
    @FieldCommit(value = "排序")
    private Integer tabindex = 1;

    /**
     * 信息类别
     */
    @Column(name = "MESSAGE_TYPE", length = 255)
    @FieldCommit("信息类别")
    private String messageType;

    /**
     * 0在桌面窗口打开，1在新浏览器窗口打开
     */
    @Column(name = "OPENTYPE")
    @FieldCommit(value = "0在桌面窗口打开；1在新浏览器窗口打开")
    private Integer opentype = 1;

    /**
     * 是否审核通过
     */
    @Column(name = "ISCHECKED", nullable = false)
    @FieldCommit(value = "是否审核通过")
    private Integer ischecked = 0;

    /**
     * 审核人
     */
    @Column(name = "VERIFYUSERNAME", length = 30)
    @FieldCommit(value = "审核人")
    private String verifyUserName;

    /**
     * 版本号
     */
    @Column(name = "VERSION", length = 10)
    @FieldCommit(value = "版本号")
    private Double version;

    /**
     * 操作人
     */
    @Column(name = "OPERATOR", length = 30)
    @FieldCommit(value = "操作人")
    private String operator;

    /**
     * 操作时间
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "OPERATORTIME")
    @FieldCommit(value = "操作时间")
    private Date operatorTime;

    /**
     * 图标图片的base64
     */
    @Lob
    @Column(name = "ICONDATA", nullable = true)
    @FieldCommit(value = "图标图片的base64")
    private String iconData;

    /**
     * Sets 16 fields, and the argument order differs from the field order, with opentype, kindid
     * and tabindex after enabled. The fields it skips keep their initializer values, for example
     * type "app", width 900, ischecked 0, or stay null, as customID, messageType and
     * verifyUserName do.
     */
    public AppLog(String id, String appId, String name, String icon, String url, Integer enabled, Integer opentype, Integer kindid, Integer tabindex, String operator, Date operatorTime, String description, Double version, Date createDateTime, Date updateDateTime, String iconData) {
        // With the "assigned" key strategy nothing generates this value, so a null id here must be
        // set before the entity is saved.
        this.id = id;
        this.appId = appId;
        this.name = name;
        this.icon = icon;
        this.url = url;
        this.enabled = enabled;
        // Each argument replaces its initializer default, so passing null for kindid, tabindex or
        // opentype stores null rather than 2, 1 or 1.
        this.kindid = kindid;
        this.description = description;
        this.tabindex = tabindex;
        this.opentype = opentype;
        this.version = version;
        this.operator = operator;
        this.operatorTime = operatorTime;
        this.createDateTime = createDateTime;
        this.updateDateTime = updateDateTime;
        // Stores the icon image as base64 text in a LOB column that allows null, separate from the
        // icon name kept in the icon field.
        this.iconData=iconData;
    }
}
