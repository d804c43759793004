/*
 * Maps a tenant's user count, recorded at a save time, to one document in the
 * y9UserOnlineCountHistory collection; Lombok generates the accessors, equals, hashCode and
 * toString.
 */
package net.garvolor.y9public.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

@Data
@Document(collection = "y9UserOnlineCountHistory")
public class UserOnlineCountHistoryMongo implements Serializable {

    private static final long serialVersionUID = 2347806746643669202L;

    @Id
    private String id;

    /**
     * Indexed so queries filtering by tenant avoid scanning the whole collection.
     */
    @Indexed(name = "tenantID_index")
    private String tenantID;

    private Long userCount;

    /**
     * Indexed for queries by time range.
     */
    @Indexed(name = "saveTime_index")
    private Date saveTime;
}
