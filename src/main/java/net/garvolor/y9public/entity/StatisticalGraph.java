/*
 * Maps one chart definition in RS_COMMON_STATISTICAL_GRAPH, holding a name, URL, display type,
 * configured flag and the person and time of entry, tied to a Classify that is loaded eagerly with
 * it. PortletConfig rows point to these graphs. The table declares a unique constraint over name,
 * category and display type.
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
import lombok.EqualsAndHashCode;

import net.garvolor.y9.annotation.FieldCommit;
import net.garvolor.y9.annotation.TableCommit;

import org.hibernate.annotations.GenericGenerator;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 描述：门户统计图信息表
 */
@Entity
@Data
@EqualsAndHashCode
@Table(name = "RS_COMMON_STATISTICAL_GRAPH", uniqueConstraints = @UniqueConstraint(columnNames = {"name",
        "classifyId", "displayType"}))
@TableCommit(value = "门户统计图信息表")
public class StatisticalGraph implements Serializable {

    private static final long serialVersionUID = 1L;

    // Ids are assigned by the caller, not generated, and must fit in 38 characters.
    @Id
    @Column(name = "ID", length = 38)
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "assigned")
    @FieldCommit(value = "主键")
    private String id;

    @Column(name = "NAME", length = 200)
    @FieldCommit(value = "统计图名称")
    private String name;

    // The join column is non-null, so every graph needs a category set before it is persisted;
    // eager fetching brings the category along on every load.
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "CLASSIFYID", referencedColumnName = "ID", nullable = false)
    @FieldCommit(value = "所属分类")
    private Classify classify;

    @Column(name = "URL", length = 200)
    @FieldCommit(value = "路径")
    private String url;

    @Column(name = "DISPLAYTYPE", length = 200)
    @FieldCommit(value = "展示类型   0：缩略图    1：大图    2：链接")
    private Integer displayType;

    @Column(name = "EDIT", length = 200)
    @FieldCommit(value = "录入人")
    private String edit;

    // Spring binds form strings in the year-month-day hour:minute:second pattern to this
    // timestamp.
    @Temporal(TemporalType.TIMESTAMP)
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "UPDATETIME")
    @FieldCommit(value = "录入时间")
    private Date updateTime;

    @Column(name = "ISCONFIG", length = 200)
    @FieldCommit(value = "是否配置  0：是   1 ：否")
    private Integer isConfig;

}
