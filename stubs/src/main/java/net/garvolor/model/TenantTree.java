package net.garvolor.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Stand-in for the platform's tenant tree node model.
 */
@Data
public class TenantTree implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String parentId;
    private String tenantId;
    private String name;
    private String guidPath;
    private Integer tabIndex;
}
