package net.garvolor.y9public.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * One online session taken in a history snapshot (countId links it to the UserOnlineCountHistoryMongo),
 * stored in the y9UserOnlineHistory collection.
 */
@Data
@Document(collection = "y9UserOnlineHistory")
public class UserOnlineHistoryMongo implements Serializable {

    private static final long serialVersionUID = 4815093275591180234L;

    @Id
    private String id;

    /**
     * countId ties every session in one snapshot to the same count record.
     */
    private String countId;

    private String guidPath;

    private String loginName;

    private String personID;

    private String tenantID;

    private String dn;

    private Date accessTime;
}
