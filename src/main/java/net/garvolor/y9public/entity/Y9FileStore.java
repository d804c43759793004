/*
 * JPA entity for one stored file in RS_COMMON_FILESTORE. It records the display name, the
 * directory and stored name the file is kept under, and its size. It also records the SHA-256
 * digest, the storage method and the access URL.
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
 * 文件仓库: one stored file, kept as fullPath + "/" + realFileName in the file store.
 */
@Data
@Entity
@Table(name = "RS_COMMON_FILESTORE")
@TableCommit(value = "文件仓库表")
public class Y9FileStore implements Serializable {

    private static final long serialVersionUID = 8620134728471924306L;

    @Id
    @Column(name = "ID", length = 38)
    @FieldCommit(value = "主键id")
    private String id;

    @Column(name = "FILENAME", length = 255)
    @FieldCommit(value = "文件名称")
    private String fileName;

    @Column(name = "FULLPATH", length = 500)
    @FieldCommit(value = "文件路径")
    private String fullPath;

    /**
     * Name under which the file is stored, which can differ from fileName. Y9FileStoreRepository
     * lists the rows where this is null.
     */
    @Column(name = "REALFILENAME", length = 255)
    @FieldCommit(value = "存储的文件名称")
    private String realFileName;

    @Column(name = "FILEEXT", length = 50)
    @FieldCommit(value = "扩展名")
    private String fileExt;

    @Column(name = "FILESIZE")
    @FieldCommit(value = "文件大小")
    private Long fileSize;

    @Column(name = "FILESHA", length = 100)
    @FieldCommit(value = "文件SHA256")
    private String fileSha;

    @Column(name = "STORETYPE")
    @FieldCommit(value = "存储方式")
    private Integer storeType;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPLOADTIME")
    @FieldCommit(value = "上传时间")
    private Date uploadTime;

    @Column(name = "URL", length = 500)
    @FieldCommit(value = "访问地址")
    private String url;

    /**
     * Joins the directory and the stored name with exactly one slash. For example, fullPath a/b
     * and a/b/ both give a/b/x.doc, never a/b//x.doc. A null fullPath throws NullPointerException,
     * and a null realFileName appears as the text null.
     */
    public String getFullPathAndRealFileName() {
        return fullPath.endsWith("/") ? fullPath + realFileName : fullPath + "/" + realFileName;
    }
}
