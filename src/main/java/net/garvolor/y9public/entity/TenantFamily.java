/*
 * Maps one row of RS_COMMON_TENANT_FAMILY: an id, a name of up to 200 characters and a sort
 * number, with Lombok accessors.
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
 * 租户组
 */
@Data
@Entity
@Table(name = "RS_COMMON_TENANT_FAMILY")
@TableCommit(value = "租户组表")
public class TenantFamily implements Serializable {

    private static final long serialVersionUID = 7105293846102938475L;

    @Id
    @Column(name = "ID", length = 38)
    @FieldCommit(value = "主键id")
    private String id;

    @Column(name = "NAME", length = 200)
    @FieldCommit(value = "名称")
    private String name;

    @Column(name = "TABINDEX")
    @FieldCommit(value = "排序号")
    private Integer tabIndex;
}
