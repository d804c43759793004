/*
 * Maps one row of RS_COMMON_UPLOAD_FJXX with an id, fjlx and glbh; Lombok @Data supplies
 * accessors, equals and hashCode.
 */
package net.garvolor.y9public.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import net.garvolor.y9.annotation.FieldCommit;
import net.garvolor.y9.annotation.TableCommit;

/**
 * 附件信息
 */
@Data
@Entity
@Table(name = "RS_COMMON_UPLOAD_FJXX")
@TableCommit(value = "附件信息表")
public class UploadFjxx implements Serializable {

    private static final long serialVersionUID = -1730564089402276913L;

    @Id
    @Column(name = "ID", length = 38)
    @FieldCommit(value = "主键id")
    private String id;

    @Column(name = "FJLX", length = 50)
    @FieldCommit(value = "附件类型")
    private String fjlx;

    /**
     * glbh has the same 38-character length as the ID columns and is a plain string with no mapped
     * relation.
     */
    @Column(name = "GLBH", length = 38)
    @FieldCommit(value = "关联编号")
    private String glbh;
}
