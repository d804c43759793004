package net.garvolor.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Stand-in for the platform's app icon model.
 */
@Data
public class AppIcon implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String path;
    private String iconData;
}
