package net.garvolor.config;

import java.util.Collections;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.thymeleaf.templatemode.TemplateMode;
import org.thymeleaf.templateresolver.ClassLoaderTemplateResolver;

/**
 * View names with a leading slash (WorkOrderController's "/tenant/workorder/...") make Boot's template resolver
 * look for "classpath:/templates//tenant/...", which is not found inside the packed jar. This resolver serves those
 * names from "templates" + name; the other names stay with Boot's resolver.
 */
@Configuration
public class Y9ThymeleafConfiguration {

    @Bean
    public ClassLoaderTemplateResolver slashViewTemplateResolver() {
        ClassLoaderTemplateResolver resolver = new ClassLoaderTemplateResolver();
        resolver.setPrefix("templates");
        resolver.setSuffix(".html");
        resolver.setTemplateMode(TemplateMode.HTML);
        resolver.setCharacterEncoding("UTF-8");
        resolver.setResolvablePatterns(Collections.singleton("/*"));
        resolver.setCheckExistence(true);
        resolver.setOrder(0);
        return resolver;
    }
}
