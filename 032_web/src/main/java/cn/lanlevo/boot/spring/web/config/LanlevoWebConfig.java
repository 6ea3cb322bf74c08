/*
 * Holds the settings bound from lanlevo.web properties and adds defaults once Spring has bound
 * them. The API doc paths are always added to connect's no-check-header URI list, and three
 * package-based URI prefixes are installed when none were configured; UrlMappingScan reads these
 * prefixes to classify controllers.
 */
package cn.lanlevo.boot.spring.web.config;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.spring.web.data.ConnectConfig;
import cn.lanlevo.boot.spring.web.data.UriPrefix;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Slf4j
@Getter
@Setter
@Component
@ConfigurationProperties(prefix = "lanlevo.web")
@Schema(name = "LanlevoWeb配置", description = "LanlevoWeb配置")
public class LanlevoWebConfig implements InitializingBean {
    @Schema(description = "调试模式")
    private boolean debug = false;


    @Schema(description = "通信配置")
    private ConnectConfig connect = new ConnectConfig();


    @Schema(description = "Uri前缀配置")
    private List<UriPrefix> prefixes = new ArrayList<>();


    @Override
    public void afterPropertiesSet() throws Exception {
        // This runs after binding, so the paths are appended to whatever the configured list
        // already holds.
        connect.getNoCheckHeaderUris().add("/doc.html");
        connect.getNoCheckHeaderUris().add("/v3/api-docs/**");

        // Any configured prefixes fully replace the defaults. Order matters because UrlMappingScan
        // takes the first pattern that matches.
        if (Checker.isEmpty(prefixes)) {
            UriPrefix admin = new UriPrefix("admin", "**.controller.admin.**", "管理端");
            UriPrefix front = new UriPrefix("front", "**.controller.front.**", "前端");
            UriPrefix app = new UriPrefix("app", "**.controller.app.**", "APP端");
            prefixes.add(admin);
            prefixes.add(front);
            prefixes.add(app);
        }
    }
}
