/*
 * Boots the Spring application, widening component scanning to all of cn.lanlevo instead of only
 * this class's package.
 */
package cn.lanlevo.boot.exe.demo;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@Slf4j
@SpringBootApplication(scanBasePackages = "cn.lanlevo")
public class ExeDemoLauncher {

    public static void main(String[] args) {
        SpringApplication.run(ExeDemoLauncher.class, args);
    }
}
