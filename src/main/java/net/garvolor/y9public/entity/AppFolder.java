/*
 * Maps one row of RC8_AC_APPFOLDER to a JPA entity holding a folder name, an icon reference and
 * its base64 copy in a large-object column. Creation and update times are kept as strings of up to
 * 50 characters, not as date types. Lombok @Data generates the accessors, equals, hashCode and
 * toString. The Hibernate "assigned" generator creates no key, so the caller must set id, at most
 * 38 characters, before persisting.
 */
package net.garvolor.y9public.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import lombok.Data;

import net.garvolor.y9.annotation.FieldCommit;
import net.garvolor.y9.annotation.TableCommit;

import org.hibernate.annotations.GenericGenerator;

/**
 * 应用文件夹
 * 
 *
 */
@Data
@Entity
@Table(name = "RC8_AC_APPFOLDER")
@TableCommit("应用文件夹表")
public class AppFolder implements Serializable {

    /**
     * Fixed serialization version; changing it stops previously serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = -4502216174227243376L;

    /**
     * 主键
     */
    @Id
    @Column(name = "ID", length = 38)
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "assigned")
    @FieldCommit("主键")
    private String id;

    /**
     * 文件夹名称
     */
    @Column(name = "FOLDERNAME", length = 100)
    @FieldCommit("文件夹名称")
    private String folderName;

    /**
     * 图标图片
     */
    @Column(name = "ICON", length = 255)
    @FieldCommit("图标图片")
    private String icon;

    /**
     * 图标图片的base64
     */
    @Lob
    @Column(name = "ICONDATA", nullable = true)
    @FieldCommit("图标图片的base64")
    private String iconData;

    /**
     * 创建时间
     */
    @Column(name = "CREATEDATETIME", length = 50)
    @FieldCommit("创建时间")
    private String createDateTime;

    /**
     * 更新时间
     */
    @Column(name = "UPDATEDATETIME", length = 50)
    @FieldCommit("修改时间")
    private String updateDateTime;

}
