package net.garvolor.y9public.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * One online session per tenant and person, stored in the y9UserOnline collection. The TTL index on
 * expireAt removes a session when it expires.
 */
@Data
@Document(collection = "y9UserOnline")
public class UserOnlineMongo implements Serializable {

    private static final long serialVersionUID = 6263421395326483615L;

    @Id
    private String id;

    private String loginName;

    private String guidPath;

    private String personID;

    private String tenantID;

    private String dn;

    /**
     * ttl plays no part in the index; only expireAt decides removal.
     */
    private Long ttl;

    /**
     * With expireAfterSeconds = 0, MongoDB removes the document once expireAt has passed. The TTL
     * task runs about every 60 seconds, so removal can lag.
     */
    @Indexed(name = "expireAt_index", expireAfterSeconds = 0)
    private Date expireAt;
}
