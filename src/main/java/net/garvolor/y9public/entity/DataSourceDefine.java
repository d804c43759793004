/*
 * Maps one row of RS_COMMON_DATASOURCE; Lombok @Data supplies the accessors, and every value is
 * kept as given, with no decoding done in this class.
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
 * 数据源定义: type 1 is a JNDI name, type 2 a connection pool; the password is kept Base64-encoded.
 */
@Data
@Entity
@Table(name = "RS_COMMON_DATASOURCE")
@TableCommit(value = "数据源定义表")
public class DataSourceDefine implements Serializable {

    private static final long serialVersionUID = -2374531928734650912L;

    @Id
    @Column(name = "ID", length = 38)
    @FieldCommit(value = "主键id")
    private String id;

    @Column(name = "JNDINAME", length = 100)
    @FieldCommit(value = "数据源名称")
    private String jndiName;

    @Column(name = "URL", length = 500)
    @FieldCommit(value = "连接地址")
    private String url;

    /**
     * Integer, so besides 1 and 2 it may be null; nothing here rejects other numbers.
     */
    @Column(name = "TYPE")
    @FieldCommit(value = "类型：1jndi，2连接池")
    private Integer type;

    @Column(name = "DRIVER", length = 100)
    @FieldCommit(value = "驱动类")
    private String driver;

    /**
     * The pool sizes are Integer and may each be null; this class does not relate initialSize,
     * minIdle and maxActive to one another.
     */
    @Column(name = "INITIALSIZE")
    @FieldCommit(value = "初始连接数")
    private Integer initialSize;

    @Column(name = "MAXACTIVE")
    @FieldCommit(value = "最大连接数")
    private Integer maxActive;

    @Column(name = "MINIDLE")
    @FieldCommit(value = "最小空闲连接数")
    private Integer minIdle;

    @Column(name = "USERNAME", length = 100)
    @FieldCommit(value = "用户名")
    private String username;

    /**
     * Up to 200 characters of encoded text.
     */
    @Column(name = "PASSWORD", length = 200)
    @FieldCommit(value = "密码")
    private String password;
}
