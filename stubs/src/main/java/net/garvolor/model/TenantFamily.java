package net.garvolor.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Stand-in for the platform's tenant family (tenant group) model.
 */
@Data
public class TenantFamily implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private Integer tabIndex;
}
