package net.garvolor.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Stand-in for the platform's system model.
 */
@Data
public class AdminSystem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String cname;
    private Integer tabindex;
    private Integer enabled;
    private String contextPath;
    private String isvGuid;
    private String type;
    private Integer autoInit;
    private String sqlFileVersion;
}
