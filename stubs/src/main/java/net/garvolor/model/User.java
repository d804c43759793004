package net.garvolor.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Stand-in for the platform's signed-in user model, as the online records read it.
 */
@Data
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tenantID;
    private String personID;
    private String loginName;
    private String guidPath;
    private String dn;
}
