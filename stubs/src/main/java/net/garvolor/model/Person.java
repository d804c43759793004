package net.garvolor.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Stand-in for the platform's person model.
 */
@Data
public class Person implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String loginName;
    private String tenantID;
    private String mobile;

    /** written out: Lombok makes no getId beside getID */
    public String getId() {
        return id;
    }

    public String getID() {
        return id;
    }
}
