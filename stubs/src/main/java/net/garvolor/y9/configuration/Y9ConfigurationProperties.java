package net.garvolor.y9.configuration;

import lombok.Data;

import net.garvolor.y9.configuration.feature.dfs.Y9DfsProperties;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the platform's settings bean: the "y9.*" keys, with the groups and values the code reads.
 */
@Data
@Component
@ConfigurationProperties(prefix = "y9")
public class Y9ConfigurationProperties {

    private App app = new App();

    private Common common = new Common();

    private Feature feature = new Feature();

    @Data
    public static class App {
        private UserOnline userOnline = new UserOnline();
        private Admin admin = new Admin();
        private Cms cms = new Cms();
        private Portal portal = new Portal();
    }

    @Data
    public static class UserOnline {
        private String indexView;
    }

    @Data
    public static class Admin {
        private String orclNewTableSpace;
        private String saveSoaEable;
    }

    @Data
    public static class Cms {
        private String systemName;
    }

    @Data
    public static class Portal {
        private String headMenuGuid;
    }

    @Data
    public static class Common {
        private String defaultAppIcon;
        private String topResourceId4TenantList;
        private String topRoleNodeId4SystemList;
        private String topRoleNodeId4TenantList;
    }

    @Data
    public static class Feature {
        private Sso sso = new Sso();
        private Y9DfsProperties dfs = new Y9DfsProperties();
    }

    @Data
    public static class Sso {
        private String serverName;
    }
}
