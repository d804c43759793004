/*
 * JPA entity for one row of RS_COMMON_TENANT_CONFIG_VALUE, which ties a tenant and a configuration
 * record, and optionally a department, to a stored value of up to 500 characters with a sort
 * number. Lombok @Data generates the accessors, equals, hashCode and toString. The id uses the
 * "assigned" strategy, so the caller must set it before saving. tenantName and departmentName are
 * transient: they are never persisted and stay null unless other code fills them.
 */
package net.garvolor.y9public.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;

import net.garvolor.y9.annotation.FieldCommit;
import net.garvolor.y9.annotation.TableCommit;

import org.hibernate.annotations.GenericGenerator;

/**
 * @description 租户配置值表
 */
@Data
@Entity
@Table(name = "RS_COMMON_TENANT_CONFIG_VALUE")
@TableCommit(value = "租户配置值表")
public class TenantConfigValue implements Serializable {
	/**
	 * Fixed at 1L; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	// 主键id
	@Id
	@Column(name = "ID", nullable = false, length = 38)
	@FieldCommit(value = "主键id")
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy ="assigned")
	private String id;

	// 租户id
	@Column(name = "TENANTID", nullable = false, length = 38)
	@FieldCommit(value = "租户id")
	private String tenantId;

	// 租户配置表id
	@Column(name = "CONFIGID", nullable = false, length = 38)
	@FieldCommit(value = "租户配置表id")
	private String configId;

	// 部门id
	@Column(name = "DEPARTMENTID", nullable = true, length = 38)
	@FieldCommit(value = "部门id")
	private String departmentId;

	// 租户名称
	@Transient
	private String tenantName;

	// 部门名称
	@Transient
	private String departmentName;

	// 配置值
	@Column(name = "CONFIGVALUE", nullable = false, length = 500)
	@FieldCommit(value = "配置值")
	private String configValue;

	// 排序号
	@Column(name = "TABINDEX")
	@FieldCommit(value = "排序号")
	private Integer tabindex;
}
