package net.garvolor.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * Stand-in for the org module's person entity (a row of RS_COMMON_ALLUSER here).
 */
@Data
public class ORGPerson implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String loginName;
    private String tenantID;
    private String mobile;
}
