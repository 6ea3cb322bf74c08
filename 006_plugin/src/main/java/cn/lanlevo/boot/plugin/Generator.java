/*
 * Boots the Spring context, whose component scan of this package brings in the generation run.
 */
package cn.lanlevo.boot.plugin;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class Generator {
    public static void main(String[] args) {
        SpringApplication.run(Generator.class, args);
    }
}
