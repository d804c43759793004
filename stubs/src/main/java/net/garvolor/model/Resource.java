package net.garvolor.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Stand-in for the platform's resource (access-control tree node) model.
 */
@Data
public class Resource implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String parentId;
    private Integer tabIndex;
    private String systemName;
}
