/*
 * Maps one row of RS_COMMON_MENU_PERSON, which links a menu to a person through plain string ids
 * rather than JPA associations. Lombok's @Data supplies the accessors, equals, hashCode and
 * toString.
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
 * 菜单关联人员表
 *
 */
@Data
@Entity
@Table(name = "RS_COMMON_MENU_PERSON")
@TableCommit("菜单关联人员表")
public class MenuPerson implements Serializable {

    private static final long serialVersionUID = -8530033465601511383L;

    /**
     * The assigned strategy generates nothing, so the caller must set this id before persisting,
     * and it must fit the 38-character column.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "assigned")
    @Column(name = "ID", length = 38)
    @FieldCommit(value = "主键")
    private String id;

    @Column(name = "MENUID")
    @FieldCommit(value = "菜单id")
    private String menuId;

    @Column(name = "PERSONID")
    @FieldCommit(value = "人员id")
    private String personId;

    @Column(name = "ISPARENT")
    @FieldCommit(value = "值为1的话，为父类，值为2的话，为子类")
    private String isParent;
}
