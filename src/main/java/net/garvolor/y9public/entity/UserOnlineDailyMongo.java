package net.garvolor.y9public.entity;

import java.io.Serializable;

import lombok.Data;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * One record per tenant, person and day (dayAt, yyyy-MM-dd), stored in the y9UserOnlineDaily collection;
 * liveness counts the saves of that day.
 */
@Data
@Document(collection = "y9UserOnlineDaily")
public class UserOnlineDailyMongo implements Serializable {

    private static final long serialVersionUID = -2978318612064520113L;

    @Id
    private String id;

    private String loginName;

    private String guidPath;

    private String personID;

    private String tenantID;

    private String dn;

    /**
     * The yyyy-MM-dd text sorts as a string in date order, so range queries on dayAt work
     * lexically.
     */
    private String dayAt;

    /**
     * A primitive long, so a new record starts at 0.
     */
    private long liveness;
}
