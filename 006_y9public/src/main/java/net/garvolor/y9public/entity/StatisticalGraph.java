/*
 * Persists one statistical graph in RS_COMMON_STATISTICAL_GRAPH: its name, the URL it is shown
 * from, its display type, who entered it and when, and whether it is configured. Each graph must
 * belong to a Classify, which is loaded eagerly with it, and PortletConfig rows point here by id.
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
import lombok.NoArgsConstructor;

import net.garvolor.y9.annotation.FieldCommit;
import net.garvolor.y9.annotation.TableCommit;

import org.hibernate.annotations.GenericGenerator;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * The table constraint forbids two rows that share the same name, classify and display type, so
 * saving a duplicate of that trio fails in the database.
 */
@Data
@NoArgsConstructor
@TableCommit("门户统计图信息表")
@Entity
@Table(name = "RS_COMMON_STATISTICAL_GRAPH", uniqueConstraints = {
        @UniqueConstraint(columnNames = {"name", "classifyId", "displayType"})})
public class StatisticalGraph implements Serializable {

    private static final long serialVersionUID = 1L;

    // The same assigned-id rule as PortletConfig applies: the caller sets the id, up to 38
    // characters, before saving.
    @Id
    @Column(name = "ID", length = 38)
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "assigned")
    @FieldCommit("主键")
    private String id;

    /**
     * 统计图名称
     */
    @Column(name = "NAME", length = 200)
    @FieldCommit("统计图名称")
    private String name;

    // Eager fetch means each graph that is loaded, including one loaded through PortletConfig,
    // brings its Classify in the same load.
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "CLASSIFYID", referencedColumnName = "ID", nullable = false)
    @FieldCommit("所属分类")
    private Classify classify;

    @Column(name = "URL", length = 200)
    @FieldCommit("路径")
    private String url;

    /**
     * 展示类型 0：缩略图 1：大图 2：链接
     */
    @Column(name = "DISPLAYTYPE", length = 200)
    @FieldCommit("展示类型   0：缩略图    1：大图    2：链接")
    private Integer displayType;

    /**
     * 录入人
     */
    @Column(name = "EDIT", length = 200)
    @FieldCommit("录入人")
    private String edit;

    /**
     * 更新时间
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATETIME")
    @FieldCommit("录入时间")
    private Date updateTime;

    /**
     * 是否配置  0：是 1 ：否
     */
    @Column(name = "ISCONFIG", length = 200)
    @FieldCommit("是否配置  0：是   1 ：否")
    private Integer isConfig;

}
