/*
 * Persists one placement of a statistical graph within a portal category as a row of
 * RS_COMMON_PORTLET_CONFIG. Each row must reference a StatisticalGraph through STATISTICALGRAPHID,
 * and loading a row eagerly loads that graph along with the row's display name, position, module,
 * more-link and the start and end of its time window. Lombok generates accessors, equals, hashCode
 * and toString over all fields, so those methods also walk into the linked graph.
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
import lombok.NoArgsConstructor;

import net.garvolor.y9.annotation.FieldCommit;
import net.garvolor.y9.annotation.TableCommit;

import org.hibernate.annotations.GenericGenerator;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 门户图标统计配置
 */
@Data
@NoArgsConstructor
@TableCommit("门户统计图配置列表")
@Entity
@Table(name = "RS_COMMON_PORTLET_CONFIG")
public class PortletConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The assigned strategy makes Hibernate take the id exactly as set on the object, so the
     * caller must fill it in, at most 38 characters, before saving; no value is generated.
     */
    @Id
    @Column(name = "ID", length = 38)
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "assigned")
    @FieldCommit("主键id")
    private String id;

    /**
     * 门户分类
     */
    @Column(name = "PORTALTAXONOMYID", length = 200, nullable = false)
    @FieldCommit("门户分类id")
    private String portalTaxonomyId;

    /**
     * 门户分类名称
     */
    @Column(name = "PORTALTAXONOMYNAME", length = 200)
    @FieldCommit("门户分类名称")
    private String portalTaxonomyName;

    /**
     * 图标
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "STATISTICALGRAPHID", referencedColumnName = "ID", nullable = false)
    @FieldCommit("所展示信息")
    private StatisticalGraph statisticalGraph;

    @Column(name = "DISPLAYNAME", length = 200)
    @FieldCommit("展示名称")
    private String displayName;

    /**
     * Starts at 0 for objects built with the no-arg constructor; a value loaded from the row
     * replaces it, and a null column yields null.
     */
    @Column(name = "TABINDEX")
    @FieldCommit("div所在位置")
    private Integer tabIndex = 0;

    @Column(name = "MODULEID", length = 200)
    @FieldCommit("模快id")
    private String moduleId;

    @Column(name = "MOREURL", length = 200)
    @FieldCommit("更多")
    private String moreUrl;

    /**
     * 数据开始时间
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "STARTTIME")
    @FieldCommit("展示起始时间")
    private Date startTime;

    /**
     * 数据结束时间
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "ENDTIME")
    @FieldCommit("结束时间")
    private Date endTime;

}
