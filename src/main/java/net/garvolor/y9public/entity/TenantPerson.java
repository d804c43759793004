/*
 * Maps one row of RS_COMMON_TENANT_PERSON, linking a person id to a tenant id with the login name
 * beside them; Lombok supplies accessors.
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
 * 租户人员
 */
@Data
@Entity
@Table(name = "RS_COMMON_TENANT_PERSON")
@TableCommit(value = "租户人员表")
public class TenantPerson implements Serializable {

    private static final long serialVersionUID = -1825046271836091247L;

    @Id
    @Column(name = "ID", length = 38)
    @FieldCommit(value = "主键id")
    private String id;

    /**
     * personID and tenantID are plain 38-character strings with no mapped relation or unique pair
     * constraint, so the same pair can appear in two rows.
     */
    @Column(name = "PERSONID", length = 38)
    @FieldCommit(value = "人员id")
    private String personID;

    @Column(name = "TENANTID", length = 38)
    @FieldCommit(value = "租户id")
    private String tenantID;

    @Column(name = "LOGINNAME", length = 200)
    @FieldCommit(value = "登录名")
    private String loginName;
}
