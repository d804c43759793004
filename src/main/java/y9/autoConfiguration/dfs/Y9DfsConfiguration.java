/*
 * Spring configuration brought in by the EnableY9Dfs annotation and registered only when
 * y9.feature.dfs.enabled is "true"; if that property is absent, it is skipped.
 */
package y9.autoConfiguration.dfs;

import net.garvolor.y9.configuration.Y9ConfigurationProperties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "y9.feature.dfs.enabled", havingValue = "true")
public class Y9DfsConfiguration {
    /**
     * Injected into the field, so a Y9ConfigurationProperties bean must be present in the context
     * or startup fails.
     */
    @Autowired
    Y9ConfigurationProperties y9config;
}
