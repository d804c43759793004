package net.garvolor.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Stand-in for the platform's app model.
 */
@Data
public class App implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String url;
    private String icon;
    private String iconData;
    private String customID;
    private Integer enabled;
    private String type;
    private String description;
    private Integer tabindex;
    private Integer opentype;
}
