/*
 * JPA entity for one row of RS_COMMON_APP_STORE, describing an app or widget offered in the store.
 * It records the owning system, icon, launch URL, window size and behaviour flags, usage and
 * rating counters, review state and timestamps. Field initializers supply defaults for objects
 * built with the no-argument constructor, and Lombok supplies the accessors.
 */
package net.garvolor.y9public.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import lombok.Data;

import net.garvolor.y9.annotation.FieldCommit;
import net.garvolor.y9.annotation.TableCommit;

import org.hibernate.annotations.ColumnDefault;
import org.hibernate.annotations.GenericGenerator;

@Data
@Entity
@Table(name = "RS_COMMON_APP_STORE")
@TableCommit("应用市场表")
public class App implements Serializable {

    private static final long serialVersionUID = 1234L;
    /**
     * The "assigned" strategy makes Hibernate use whatever id the caller set, so id must be filled
     * in before the entity is persisted.
     */
    @Id
    @Column(name = "ID", length = 38)
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "assigned")
    @FieldCommit("应用主键")
    private String id;
    /**
     * Eager fetching loads the referenced SystemEntity whenever an App is loaded. The SYSTEMID
     * column holds that entity's id.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "SYSTEMID", referencedColumnName = "id")
    @FieldCommit("系统主键")
    private SystemEntity systemEntity;
    @Column(name = "NAME", length = 255)
    @FieldCommit("应用名称")
    private String name;
    @Column(name = "ICON", length = 255)
    @FieldCommit("图标图片")
    private String icon;
    @Lob
    @Column(name = "ICONDATA", nullable = true)
    @FieldCommit("图标图片的base64")
    private String iconData;
    @Column(name = "URL", length = 255)
    @FieldCommit("图标链接")
    private String url;
    @Column(name = "CUSTOMID", length = 50)
    @FieldCommit("customID")
    private String customID;
    /**
     * Unlike the neighbouring flags, enabled has no initializer and stays null until it is set.
     */
    @Column(name = "ENABLED", length = 11)
    @FieldCommit("禁用状态")
    private Integer enabled;
    /**
     * Defaults to "app", one of the two values the column description names.
     */
    @Column(name = "TYPE", length = 255)
    @FieldCommit("应用类型，参数有：app,widget")
    private String type = "app";
    @Column(name = "KINDID")
    @FieldCommit("分类")
    private Integer kindid = 2;
    /**
     * A new App opens in a 900 by 600 window unless the caller changes width and height.
     */
    @Column(name = "WIDTH")
    @FieldCommit("窗口宽度")
    private Integer width = 900;
    @Column(name = "HEIGHT")
    @FieldCommit("窗口高度")
    private Integer height = 600;
    /**
     * isresize, issetbar and isflash are 0/1 flags with precision 1, and each starts at 0.
     */
    @Column(name = "ISRESIZE", precision = 1)
    @FieldCommit("是否能对窗口进行拉伸")
    private Integer isresize = 0;
    @Column(name = "ISSETBAR", precision = 1)
    @FieldCommit("窗口是否有评分和介绍按钮")
    private Integer issetbar = 0;
    @Column(name = "ISFLASH", precision = 1)
    @FieldCommit("是否为flash应用")
    private Integer isflash = 0;
    @Column(name = "DESCRIPTION", length = 255)
    @FieldCommit("描述")
    private String description;
    @Column(name = "USECOUNT")
    @FieldCommit("使用人数")
    private Integer usecount = 0;
    /**
     * starnum and evaluatenum both start at zero for a newly created entry.
     */
    @Column(name = "STARNUM", length = 10)
    @FieldCommit("评分")
    private Double starnum = 0.0;
    @Column(name = "EVALUATENUM", length = 10)
    @FieldCommit("评分人数")
    private Integer evaluatenum = 0;
    @Column(name = "VERSION", length = 10)
    @FieldCommit("版本号")
    private Double version = 1.0;
    /**
     * Serialized to JSON as a "yyyy-MM-dd HH:mm:ss" string in GMT+8, whatever the server's own
     * zone is. TIMESTAMP keeps the time of day in the database.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATEDATETIME")
    @FieldCommit("创建时间")
    private Date createDateTime;
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATEDATETIME")
    @FieldCommit("修改时间")
    private Date updateDateTime;
    @Column(name = "TABINDEX")
    @FieldCommit("排序")
    private Integer tabindex = 1;
    @Column(name = "MESSAGE_TYPE", length = 255)
    @FieldCommit("信息类别")
    private String messageType;
    @Column(name = "OPENTYPE")
    @FieldCommit("0在桌面窗口打开；1在新浏览器窗口打开")
    private Integer opentype = 1;
    /**
     * The column is NOT NULL, so the 0 initializer ensures an insert always has a value, which
     * marks the entry as not yet approved.
     */
    @Column(name = "ISCHECKED", nullable = false)
    @FieldCommit("是否审核通过")
    private Integer ischecked = 0;
    @Column(name = "VERIFYUSERNAME", length = 30)
    @FieldCommit("审核人")
    private String verifyUserName;

    @Transient
    private String isAdded;

    @Column(name = "ISNUMBER", length = 30)
    @FieldCommit("是否显示右上角数字，0为不显示，1为显示")
    private Integer isNumber = 0;
    @Column(name = "NUMBERURL", length = 255)
    @FieldCommit("获取数字链接")
    private String numberUrl;

    /**
     * 是否启用一键生成应用
     */
    @Column(name = "AUTOINIT", nullable = false, length = 1)
    @FieldCommit("是否启用一键生成")
    @ColumnDefault("0")
    private Integer autoInit = 0;

    /**
     * JPA needs this no-argument constructor to create instances before it fills them from column
     * values.
     */
    public App() {
    }
}
