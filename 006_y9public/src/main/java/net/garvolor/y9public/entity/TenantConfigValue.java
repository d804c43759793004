/*
 * Maps one row of RS_COMMON_TENANT_CONFIG_VALUE: the value a tenant holds for one config entry
 * (configId), scoped to a department when departmentId is set and unscoped when it is null. The
 * tenantName and departmentName fields are marked @Transient, so they live only in memory and are
 * never read from or written to the table.
 */
package net.garvolor.y9public.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import net.garvolor.y9.annotation.FieldCommit;
import net.garvolor.y9.annotation.TableCommit;

import org.hibernate.annotations.GenericGenerator;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@Entity
@Table(name = "RS_COMMON_TENANT_CONFIG_VALUE")
@TableCommit(value = "租户配置值表")
public class TenantConfigValue implements Serializable {

  /**
   * Keep this value fixed so that instances serialized earlier can still be read back.
   */
  private static final long serialVersionUID = 1L;
  
  /**
   * 主键id
   */
  @Id
  @Column(name = "ID", length = 38, nullable = false)
  @GeneratedValue(generator = "uuid")
  @GenericGenerator(name = "uuid", strategy = "assigned")
  @FieldCommit(value = "主键id")
  private String id;

  /**
   * 租户id
   */
  @Column(name = "TENANTID", length = 38, nullable = false)
  @FieldCommit(value = "租户id")
  private String tenantId;

  /**
   * 租户配置表id
   */
  @Column(name = "CONFIGID", length = 38, nullable = false)
  @FieldCommit(value = "租户配置表id")
  private String configId;
  
  /**
   * 部门id
   */
  @Column(name = "DEPARTMENTID", length = 38, nullable = true)
  @FieldCommit(value = "部门id")
  private String departmentId;
  
  /**
   * 租户名称
   */
  @Transient
  private String tenantName;

  /**
   * 部门名称
   */
  @Transient
  private String departmentName;
  
  /**
   * 配置值
   */
  @Column(name = "CONFIGVALUE", length = 500, nullable = false)
  @FieldCommit(value = "配置值")
  private String configValue;
  
  /**
   * 排序号
   */
  @Column(name = "TABINDEX")
  @FieldCommit(value = "排序号")
  private Integer tabindex;

}
