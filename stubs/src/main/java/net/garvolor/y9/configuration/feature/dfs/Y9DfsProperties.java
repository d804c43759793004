package net.garvolor.y9.configuration.feature.dfs;

import lombok.Data;

/**
 * Stand-in for the platform's "y9.feature.dfs" settings group.
 */
@Data
public class Y9DfsProperties {
    private Boolean enabled = false;
    private String nasName;
    private String nasIp;
    private String trackerIpInside;
    private String trackerIpOutside;
    private Integer httpPort;
}
