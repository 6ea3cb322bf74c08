/*
 * Holds the generator settings, filled from generator.* properties, and turns them into the JDBC
 * URL, the output paths and the ConfigData handed to the templates. Static sets list built-in
 * system table names and common column names, which callers test with includes and includesField.
 * The path helpers build on one another: save path plus project name is the root, and the config
 * directory and the src/main/java code root are derived from it.
 */
package cn.lanlevo.boot.plugin.config;

import cn.lanlevo.boot.common.util.FileUtils;
import cn.lanlevo.boot.plugin.data.ConfigData;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import lombok.Data;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
@Data
public class SysConfig {

    /**
     * Both sets are filled once in the static block and hold only lowercase names.
     */
    private static final Set<String> BUILTIN_TABLES = new HashSet<>();
    private static final Set<String> BUILTIN_TABLE_FIELDS = new HashSet<>();
    static {
        BUILTIN_TABLES.add("tab_system_notice");
        BUILTIN_TABLES.add("tab_system_config");
        BUILTIN_TABLES.add("tab_system_role");
        BUILTIN_TABLES.add("tab_system_menu");
        BUILTIN_TABLES.add("tab_system_api");
        BUILTIN_TABLES.add("tab_system_menu_api");
        BUILTIN_TABLES.add("tab_system_role_menu");
        BUILTIN_TABLES.add("tab_system_admin_account");
        BUILTIN_TABLES.add("tab_system_admin_role");

        BUILTIN_TABLE_FIELDS.add("id");
        BUILTIN_TABLE_FIELDS.add("ste");
        BUILTIN_TABLE_FIELDS.add("flag");
        BUILTIN_TABLE_FIELDS.add("creator");
        BUILTIN_TABLE_FIELDS.add("created");
        BUILTIN_TABLE_FIELDS.add("createday");
        BUILTIN_TABLE_FIELDS.add("updater");
        BUILTIN_TABLE_FIELDS.add("updated");
        BUILTIN_TABLE_FIELDS.add("updateday");
    }
    /**
     * Lowercases the argument before the lookup, so "TAB_SYSTEM_ROLE" matches, while a null name
     * throws NullPointerException.
     */
    public static boolean includes(String tableName) {
        return BUILTIN_TABLES.contains(tableName.toLowerCase());
    }
    /**
     * Unlike includes, this lookup is case-sensitive: "id" matches but "ID" does not.
     */
    public static boolean includesField(String field) {
        return BUILTIN_TABLE_FIELDS.contains(field);
    }

    /**
     * Every property here without a default must be present, or its placeholder cannot be resolved
     * at startup; only jpa falls back, to false.
     */
    @Value("${generator.db.mysql.driver}")
    private String dbMysqlDriver;
    @Value("${generator.db.mysql.host}")
    private String dbMysqlHost;
    @Value("${generator.db.mysql.port}")
    private Integer dbMysqlPort;
    @Value("${generator.db.mysql.user}")
    private String dbMysqlUser;
    @Value("${generator.db.mysql.password}")
    private String dbMysqlPassword;
    @Value("${generator.db.mysql.database}")
    private String dbMysqlDatabase;
    @Value("${generator.db.tab.separator}")
    private String dbTabSeparator;
    @Value("${generator.db.tab.prefix}")
    private String dbTabPrefix;
    @Value("${generator.db.tab.suffix}")
    private String dbTabSuffix;
    @Value("${generator.db.tab.field-separator}")
    private String dbTabFieldSeparator;
    @Value("${generator.db.tab.field-prefix}")
    private String dbTabFieldPrefix;
    @Value("${generator.db.tab.field-suffix}")
    private String dbTabFieldSuffix;

    @Value("${generator.pro.name}")
    private String proName;
    @Value("${generator.pro.base-pkg}")
    private String proBasePkg;
    @Value("${generator.pro.save-path}")
    private String proSavePath;
    @Value("${generator.pro.jpa:false}")
    private boolean jpa;
    /**
     * Not bound to any property, so it keeps this fixed value unless the Lombok setter changes it.
     */
    private String routerKey = "ServiceRouterKey";

    public String getDBUrl() {
        return String.format("jdbc:mysql://%s:%s/%s?useUnicode=true&autoReconnect=true&failOverReadOnly=false&characterEncoding=UTF-8&useSSL=false&serverTimezone=UTC&allowPublicKeyRetrieval=true", dbMysqlHost, dbMysqlPort, dbMysqlDatabase);
    }

    public String basePkgToPath() {
        return FileUtils.path(proBasePkg, ".");
    }

    public String getSavePathWithPro() {
        return proSavePath + File.separator + proName;
    }
    /**
     * Unlike the other paths, this one ends with a separator, for example /out/demoWeb/ for save
     * path /out and name demo.
     */
    public String getSavePathWithProWeb() {
        return proSavePath + File.separator + proName + "Web" + File.separator;
    }

    public ConfigData toConfigData() {
        ConfigData data = new ConfigData();
        data.setProName(proName);
        data.setBasePkg(proBasePkg);
        data.setDbHost(dbMysqlHost);
        // String concatenation turns the Integer port into text, giving "null" when the port is
        // null.
        data.setDbPort("" + dbMysqlPort);
        data.setDbName(dbMysqlDatabase);
        data.setDbUrl(getDBUrl());
        data.setDbUser(dbMysqlUser);
        data.setDbPass(dbMysqlPassword);
        data.setRouterKey(routerKey);
        // setPkg runs last, after the base package and the other fields are set.
        data.setPkg();
        return data;
    }

    public String getConfigPath() {
        return getSavePathWithPro() + File.separator + "config";
    }

    /**
     * For save path /out and name demo with a Unix separator, this gives /out/demo/src/main/java.
     */
    public String getCodePath() {
        return getSavePathWithPro()
                + File.separator + "src"
                + File.separator + "main"
                + File.separator + "java";
    }
    public String getCodeWithPkgPath() {
        return getCodePath()
                + File.separator + basePkgToPath();
    }

}
