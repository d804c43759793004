/*
 * Maps one portal chart placement in RS_COMMON_PORTLET_CONFIG. Each row ties a portal category,
 * kept only as id and name strings, to a StatisticalGraph entity, and adds a display name, a
 * position, a module, a more-link and a start and end time. The graph is loaded eagerly with each
 * config. Lombok generates accessors, equals and hashCode over every field, including the graph.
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

import lombok.Data;
import lombok.EqualsAndHashCode;

import net.garvolor.y9.annotation.FieldCommit;
import net.garvolor.y9.annotation.TableCommit;

import org.hibernate.annotations.GenericGenerator;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 描述： 门户统计图配置列表
 */
@Entity
@Data
@EqualsAndHashCode
@Table(name = "RS_COMMON_PORTLET_CONFIG")
@TableCommit(value = "门户统计图配置列表")
public class PortletConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No value is generated under the assigned strategy, so callers must supply an id of at most
     * 38 characters before saving.
     */
    @Id
    @Column(name = "ID", length = 38)
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "assigned")
    @FieldCommit(value = "主键id")
    private String id;

    @Column(name = "PORTALTAXONOMYID", length = 200, nullable = false)
    @FieldCommit(value = "门户分类id")
    private String portalTaxonomyId;

    @Column(name = "PORTALTAXONOMYNAME", length = 200)
    @FieldCommit(value = "门户分类名称")
    private String portalTaxonomyName;

    /**
     * Eager fetching loads the referenced graph row with each config. The join column is non-null,
     * so a config cannot be saved without a graph.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "STATISTICALGRAPHID", referencedColumnName = "ID", nullable = false)
    @FieldCommit(value = "所展示信息")
    private StatisticalGraph statisticalGraph;

    @Column(name = "DISPLAYNAME", length = 200)
    @FieldCommit(value = "展示名称")
    private String displayName;

    /**
     * A new instance starts at 0, so an unset position is stored as 0 rather than null.
     */
    @Column(name = "TABINDEX")
    @FieldCommit(value = "div所在位置")
    private Integer tabIndex = 0;

    @Column(name = "MODULEID", length = 200)
    @FieldCommit(value = "模快id")
    private String moduleId;

    @Column(name = "MOREURL", length = 200)
    @FieldCommit(value = "更多")
    private String moreUrl;

    /**
     * The pattern lets Spring bind form strings in year-month-day hour:minute:second form to this
     * timestamp.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "STARTTIME")
    @FieldCommit(value = "展示起始时间")
    private Date startTime;

    @Temporal(TemporalType.TIMESTAMP)
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "ENDTIME")
    @FieldCommit(value = "结束时间")
    private Date endTime;
}
