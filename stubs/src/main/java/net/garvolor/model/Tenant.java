package net.garvolor.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * Stand-in for the platform's tenant model.
 */
@Data
public class Tenant implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String loginName;
    private String email;
    private String logoIcon;
    private String defaultDataSourceId;
    private Integer tenantType;
    private Integer tabIndex;
    private Integer numeration;
    private Integer enabled;
    private Date createDateTime;
}
