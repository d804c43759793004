/*
 * Starts the Spring Boot application from main; component scanning covers net.garvolor and its
 * subpackages, which hold Y9PublicConfiguration and the entities.
 */
package net.garvolor;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

import y9.autoConfiguration.dfs.EnableY9Dfs;

@SpringBootApplication
@EnableY9Dfs
public class Y9PublicApplication {

    public static void main(String[] args) {
        SpringApplication.run(Y9PublicApplication.class, args);
    }
}
