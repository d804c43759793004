/*
 * JPA entity for table RS_COMMON_SYSTEM_PERSON that links a system, a person and a tenant through
 * plain string ids rather than mapped associations. Nothing cascades, and the linked rows are
 * never loaded with it.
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

import org.hibernate.annotations.GenericGenerator;

/**
 * The caller must supply the id, since its "assigned" strategy generates nothing. The level is a
 * non-null String, so callers compare it with "0" or "1", not with numbers.
 */
@Data
@Entity
@Table(name = "RS_COMMON_SYSTEM_PERSON")
@TableCommit(value = "系统负责人表")
public class SystemPerson implements Serializable {

    /**
     * id
     **/
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "assigned")
    @Column(name = "ID", length = 38)
    @FieldCommit(value = "主键")
    private String id;
    /**
     * 系统id
     **/
    @Column(name = "SYSTEMID")
    @FieldCommit(value = "系统id")
    private String systemId;
    /**
     * 人员id
     **/
    @Column(name = "PERSONID")
    @FieldCommit(value = "人员id")
    private String personId;
    /**
     * 租户id
     **/
    @Column(name = "TENANTID")
    @FieldCommit(value = "租户id")
    private String tenantId;
    /**
     * 判断是否是系统管理员 0：不是， 1：是
     **/
    @Column(name = "PERSONLEVEL", nullable = false)
    @FieldCommit(value = "判断是否是系统管理员 0：不是， 1：是")
    private String level;
}
