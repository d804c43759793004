/*
 * JPA entity mapped to table RS_COMMON_APP_PUBLISH_FILE that holds one attachment record: a link
 * key glbh, a time window given by createTime and finishTime, uploader fields, an optional large
 * icon text and an ordering number. It has no logic of its own, and every member is a field with a
 * plain getter and setter. AppPublishFileRepository in this document selects these records by glbh
 * or by uploader. Its time-filtered queries keep a record only when createTime is before and
 * finishTime is after a given instant, sort the results by tabIndex, and delete records in bulk by
 * uploadId.
 */
package net.garvolor.y9public.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import net.garvolor.y9.annotation.FieldCommit;
import net.garvolor.y9.annotation.TableCommit;

import org.hibernate.annotations.GenericGenerator;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * app发布信息的附件信息
 */
@Entity
@Table(name = "RS_COMMON_APP_PUBLISH_FILE")
@TableCommit(value = "弹窗附件信息表")
public class AppPublishFile implements Serializable {

    /**
     * Fixed serialization version; changing it makes instances serialized under the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 5275361883163618614L;


    /**
     * Hibernate's assigned strategy generates nothing, so the caller must put an id of at most 50
     * characters on the object before it is persisted; persisting with a null id fails.
     */
    @Id
    @Column(name = "ID", length = 50, nullable = false)
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "assigned")
    @FieldCommit(value = "主键")
    private String id;

    @Column(name = "FJLX", length = 50)
    @FieldCommit(value = "附件类型")
    private String fjlx;

    @Column(name = "FJDZ", length = 200)
    @FieldCommit(value = "附件地址")
    private String fjdz;
    /**
     * Link key; the repository filters on it in every query except the uploadName and uploadId
     * ones.
     */
    @Column(name = "GLBH", length = 50)
    @FieldCommit(value = "关联编号")
    private String glbh;

    @Column(name = "HZM", length = 50)
    @FieldCommit(value = "后缀名")
    private String hzm;

    @Column(name = "FJMC", length = 200)
    @FieldCommit(value = "附件名称")
    private String fjmc;

    /**
     * The size is stored as text of at most 50 characters, not as a number, so queries cannot sum
     * it or compare it numerically without converting it.
     */
    @Column(name = "FJDX", length = 50)
    @FieldCommit(value = "附件大小")
    private String fjdx;

    @Lob
    @Column(name = "ICONDATA", nullable = true)
    @FieldCommit(value = "图标图片的base64")
    private String iconData;

    @Column(name = "TENANTID", length = 50)
    @FieldCommit(value = "租户id")
    private String tenantId;

    @Column(name = "UPLOADID", length = 50)
    @FieldCommit(value = "上传人id")
    private String uploadId;

    @Column(name = "UPLOADNAME", length = 50)
    @FieldCommit(value = "上传人姓名")
    private String uploadName;

    /**
     * DateTimeFormat lets Spring bind request text in the given year-month-day hour:minute:second
     * pattern into this field, and TIMESTAMP keeps both the date and the time; the window queries
     * need this value to be strictly before the compared instant.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Temporal(value = TemporalType.TIMESTAMP)
    @Column(name = "CREATETIME")
    @FieldCommit(value = "上传时间")
    private Date createTime;

    /**
     * Upper end of the window: the time-filtered queries keep a record only while finishTime is
     * strictly after the compared instant, so a record whose finishTime equals it is excluded.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Temporal(value = TemporalType.TIMESTAMP)
    @Column(name = "FINISHTIME")
    @FieldCommit(value = "完成时间")
    private Date finishTime;

    /**
     * Nullable ordering key that the repository's ordered queries sort on in ascending order.
     */
    @Column(name = "TABINDEX")
    @FieldCommit(value = "排序号")
    private Integer tabIndex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFjlx() {
        return fjlx;
    }

    public void setFjlx(String fjlx) {
        this.fjlx = fjlx;
    }

    public String getIconData() {
        return iconData;
    }

    public void setIconData(String iconData) {
        this.iconData = iconData;
    }

    public String getFjdz() {
        return fjdz;
    }

    public void setFjdz(String fjdz) {
        this.fjdz = fjdz;
    }

    public String getGlbh() {
        return glbh;
    }

    public void setGlbh(String glbh) {
        this.glbh = glbh;
    }

    public String getHzm() {
        return hzm;
    }

    public void setHzm(String hzm) {
        this.hzm = hzm;
    }

    public String getFjmc() {
        return fjmc;
    }

    public void setFjmc(String fjmc) {
        this.fjmc = fjmc;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getFjdx() {
        return fjdx;
    }

    public void setFjdx(String fjdx) {
        this.fjdx = fjdx;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getUploadName() {
        return uploadName;
    }

    public void setUploadName(String uploadName) {
        this.uploadName = uploadName;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public Integer getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(Integer tabIndex) {
        this.tabIndex = tabIndex;
    }

}
