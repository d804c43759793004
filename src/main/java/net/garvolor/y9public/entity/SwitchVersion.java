/*
 * JPA entity mapped to RS_COMMON_SWITCHVERSION that holds per-person settings: a version number,
 * font size, page style, switch icon and creation date. Its identifier is assigned by the
 * application, not generated. equals, hashCode and toString all cover the same seven fields.
 */
package net.garvolor.y9public.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "RS_COMMON_SWITCHVERSION")
public class SwitchVersion implements Serializable {

    private static final long serialVersionUID = -4047244767154290203L;

    /**
     * With the Hibernate "assigned" strategy nothing is generated. setGuid must supply a value of
     * at most 38 characters before the entity is persisted, or Hibernate rejects the save for a
     * missing id.
     */
    @Id
    @Column(name = "GUID", length = 38, nullable = false)
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "assigned")
    private String guid;

    /**
     * This mapping puts no uniqueness constraint on the column, yet
     * SwitchVersionRepository.findByPersonID expects at most one row per person.
     */
    @Column(name = "PERSONID")
    private String personID;

    @Column(name = "VERSION", length = 2)
    private Integer version;

    @Column(name = "FONTSIZE")
    private String fontSize;

    @Column(name = "PAGESTYLE")
    private String pageStyle;

    @Column(name = "SWITCHICON")
    private String switchIcon;

    @Column(name = "CREATEDATE")
    private Date createDate;

    /**
     * @return String guid
     */
    public String getGuid() {
        return guid;
    }

    /**
     * @param guid guid
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * @return personID
     */
    public String getPersonID() {
        return personID;
    }

    /**
     * @param personID personID
     */
    public void setPersonID(String personID) {
        this.personID = personID;
    }

    /**
     * @return Integer
     */
    public Integer getVersion() {
        return version;
    }

    /**
     * @param version version
     */
    public void setVersion(Integer version) {
        this.version = version;
    }

    /**
     * @return String
     */
    public String getFontSize() {
        return fontSize;
    }

    /**
     * @param fontSize fontSize
     */
    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * @return String
     */
    public String getPageStyle() {
        return pageStyle;
    }

    /**
     * @param pageStyle pageStyle
     */
    public void setPageStyle(String pageStyle) {
        this.pageStyle = pageStyle;
    }

    /**
     * @return String
     */
    public String getSwitchIcon() {
        return switchIcon;
    }

    /**
     * @param switchIcon switchIcon
     */
    public void setSwitchIcon(String switchIcon) {
        this.switchIcon = switchIcon;
    }

    /**
     * @return Date
     */
    public Date getCreateDate() {
        return createDate;
    }

    /**
     * @param createDate createDate
     */
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /**
     * @param o o
     * @return boolean
     */
    @Override
    public boolean equals(Object o) {
        // Identity shortcut that skips the field-by-field comparison.
        if (this == o) return true;
        // Uses a getClass() comparison rather than instanceof, so an instance of any other class,
        // subclasses included, is never equal.
        if (o == null || getClass() != o.getClass()) return false;
        SwitchVersion that = (SwitchVersion) o;
        // Two instances are equal only when all seven fields match, with null equal to null. A
        // copy with the same guid but a different fontSize is not equal.
        return Objects.equals(guid, that.guid) &&
                Objects.equals(personID, that.personID) &&
                Objects.equals(version, that.version) &&
                Objects.equals(fontSize, that.fontSize) &&
                Objects.equals(pageStyle, that.pageStyle) &&
                Objects.equals(switchIcon, that.switchIcon) &&
                Objects.equals(createDate, that.createDate);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, which keeps the equals/hashCode contract. All
        // of them are mutable, so changing a field after the object goes into a HashSet or becomes
        // a HashMap key leaves it filed under its old hash.
        return Objects.hash(guid, personID, version, fontSize, pageStyle, switchIcon, createDate);
    }

    @Override
    public String toString() {
        // Prints every field; an unset String field shows up as the text null inside quotes, for
        // example personID='null'.
        return "SwitchVersion{" +
                "guid='" + guid + '\'' +
                ", personID='" + personID + '\'' +
                ", version=" + version +
                ", fontSize='" + fontSize + '\'' +
                ", pageStyle='" + pageStyle + '\'' +
                ", switchIcon='" + switchIcon + '\'' +
                ", createDate=" + createDate +
                '}';
    }

}
