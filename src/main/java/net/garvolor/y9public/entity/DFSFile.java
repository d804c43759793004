/*
 * Maps one row of RS_COMMON_DFSFILE keyed by uid. Besides Lombok's getUid-style accessors it has
 * lower-case ones such as geturl and setuid, which DFSSaveInLocal calls; Java names are
 * case-sensitive, so both sets exist side by side and reach the same fields.
 */
package net.garvolor.y9public.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.Data;

import net.garvolor.y9.annotation.FieldCommit;
import net.garvolor.y9.annotation.TableCommit;

/**
 * 文件存储记录：uid 为文件路径（NAS 中的相对路径），url 为分布式文件系统地址，NAS 存储时为 "-1"
 */
@Data
@Entity
@Table(name = "RS_COMMON_DFSFILE")
@TableCommit(value = "文件存储记录表")
public class DFSFile implements Serializable {

    private static final long serialVersionUID = -3275189471063515562L;

    @Id
    @Column(name = "UID", length = 255)
    @FieldCommit(value = "文件路径id")
    private String uid;

    @Column(name = "URL", length = 500)
    @FieldCommit(value = "文件地址")
    private String url;

    @Column(name = "TENANT", length = 50)
    @FieldCommit(value = "文件所属帐户")
    private String tenant;

    @Column(name = "NAME", length = 255)
    @FieldCommit(value = "文件名称")
    private String name;

    @Column(name = "TYPE", length = 50)
    @FieldCommit(value = "文件类型")
    private String type;

    @Column(name = "MOUDLE", length = 100)
    @FieldCommit(value = "文件所属系统")
    private String moudle;

    /**
     * DATE is the column name; TIMESTAMP keeps both date and time.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "DATE")
    @FieldCommit(value = "上传时间")
    private Date date;

    /**
     * There is no id field: setId writes uid, so whatever is passed becomes the primary key.
     */
    public void setId(String id) {
        this.uid = id;
    }

    public String getuid() {
        return uid;
    }

    public void setuid(String uid) {
        this.uid = uid;
    }

    public String geturl() {
        return url;
    }

    public void seturl(String url) {
        this.url = url;
    }

    public void settenant(String tenant) {
        this.tenant = tenant;
    }

    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }

    public void setmoudle(String moudle) {
        this.moudle = moudle;
    }
}
