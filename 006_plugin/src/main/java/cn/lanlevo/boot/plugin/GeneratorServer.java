/*
 * Generates Java source files for each table of the configured MySQL database as soon as the
 * Spring context creates the bean. On startup, the tables read by MysqlServer become TableData
 * through SysConfig. generateEntity then renders the .vm templates for each table and writes each
 * result under the project's source root. One map carries the shared ConfigData under "config" and
 * the current table under "table", so the templates see both. The SysConfig jpa flag chooses the
 * template set: entity, dao, service and service-impl for JPA, or entity, dao, service and two
 * controllers otherwise.
 */
package cn.lanlevo.boot.plugin;

import cn.lanlevo.boot.common.util.FileUtils;
import cn.lanlevo.boot.common.util.Print;
import cn.lanlevo.boot.common.util.Sets;
import cn.lanlevo.boot.plugin.config.SysConfig;
import cn.lanlevo.boot.plugin.data.ConfigData;
import cn.lanlevo.boot.plugin.data.TableData;
import cn.lanlevo.boot.plugin.mysql.MysqlServer;
import cn.lanlevo.boot.plugin.mysql.data.MysqlTable;
import cn.lanlevo.boot.plugin.util.VMUtil;

import jakarta.annotation.PostConstruct;

import java.io.File;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GeneratorServer {

    @Autowired
    private SysConfig conf;
    @Autowired
    private MysqlServer mysqlServer;


    /**
     * Runs once, after both fields are injected, so the whole generation happens during context
     * startup, and an exception thrown here stops the application from starting.
     */
    @PostConstruct
    private void start() throws URISyntaxException {
        Print.log("\r\n\r\n==== 开始进行项目生成 ==============================================\r\n");

        // 读取表格数据
        List<MysqlTable> tables = mysqlServer.loadDatabaseInfo();

        // Collecting into a Set merges tables whose TableData compare equal and keeps no fixed
        // order, so the files may be written in any order.
        Set<TableData> tableSet = tables.stream().map(table -> table.toTableData(conf)).collect(Collectors.toSet());
        Print.log(tableSet);
        // 生成后端实体类
        generateEntity(tableSet);

    }

    /**
     * Creates the package directories taken from ConfigData, then renders every template once per
     * table. Each file is written to the code path plus the FileUtils.path form of the table's
     * matching import name, with ".java" appended.
     */
    private void generateEntity(Set<TableData> tables) {
        String codePath = conf.getCodePath();
        ConfigData configData = conf.toConfigData();
        String daoPath = codePath + File.separator + FileUtils.path(configData.getDaoPkg(), ".");
        String entityPath = codePath + File.separator + FileUtils.path(configData.getEntityPkg(), ".");
        String servicePath = codePath + File.separator + FileUtils.path(configData.getServicePkg(), ".");
        String serviceImplPath = codePath + File.separator + FileUtils.path(configData.getServiceImplPkg(), ".");

        // The service-impl directory is created only in the JPA branch, the only branch that
        // writes service-impl files.
        FileUtils.createDirectory(daoPath);
        FileUtils.createDirectory(entityPath);
        FileUtils.createDirectory(servicePath);

        // The same map is reused for every table: "config" stays fixed while "table" is
        // overwritten on each pass, so every merge sees the current table.
        Map<String, Object> config = Sets.toHashMap("config", configData);
        if (conf.isJpa()) {
            FileUtils.createDirectory(serviceImplPath);

            for (TableData tableData : tables) {
                config.put("table", tableData);
                String entity = VMUtil.merge(config, "template/server/jpa/entity.vm");
                FileUtils.write(codePath + File.separator + FileUtils.path(tableData.getEntityImport(), ".") + ".java",
                        entity);

                String dao = VMUtil.merge(config, "template/server/jpa/dao.vm");
                FileUtils.write(codePath + File.separator + FileUtils.path(tableData.getDaoImport(), ".") + ".java",
                        dao);

                String service = VMUtil.merge(config, "./template/server/jpa/service.vm");
                FileUtils.write(codePath + File.separator + FileUtils.path(tableData.getServiceImport(), ".") + ".java",
                        service);

                String serviceImpl = VMUtil.merge(config, "./template/server/jpa/service-impl.vm");
                FileUtils.write(
                        codePath + File.separator + FileUtils.path(tableData.getServiceImplImport(), ".") + ".java",
                        serviceImpl);

            }
        } else {
            // Without JPA, the service-impl output is replaced by admin and front controllers,
            // each written to the path of its own TableData import name.
            for (TableData tableData : tables) {
                config.put("table", tableData);
                String entity = VMUtil.merge(config, "template/server/mybatis/entity.vm");
                FileUtils.write(codePath + File.separator + FileUtils.path(tableData.getEntityImport(), ".") + ".java",
                        entity);

                String dao = VMUtil.merge(config, "template/server/mybatis/dao.vm");
                FileUtils.write(codePath + File.separator + FileUtils.path(tableData.getDaoImport(), ".") + ".java",
                        dao);

                String service = VMUtil.merge(config, "./template/server/mybatis/service.vm");
                FileUtils.write(codePath + File.separator + FileUtils.path(tableData.getServiceImport(), ".") + ".java",
                        service);

                String admin = VMUtil.merge(config, "./template/server/mybatis/admin-controller.vm");
                FileUtils.write(
                        codePath + File.separator + FileUtils.path(tableData.getAdminControllerImport(), ".") + ".java",
                        admin);

                String front = VMUtil.merge(config, "./template/server/mybatis/front-controller.vm");
                FileUtils.write(
                        codePath + File.separator + FileUtils.path(tableData.getFrontControllerImport(), ".") + ".java",
                        front);
            }
        }

    }

}
