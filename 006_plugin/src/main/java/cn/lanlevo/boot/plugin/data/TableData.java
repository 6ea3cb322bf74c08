/*
 * Builds the naming data for code generated from one database table: its description, filtered
 * columns, class names, fully qualified imports, fresh random keys and a timestamp. The set method
 * fills these fields. It strips the configured table prefix and suffix, then splits the rest on
 * the configured separator to form the entity name and controller path. It adds fixed affixes for
 * the dao, service and controller names, qualifies each with a package from the config, and
 * converts the columns last.
 */
package cn.lanlevo.boot.plugin.data;

import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.common.util.DateUtils;
import cn.lanlevo.boot.common.util.UUID;
import cn.lanlevo.boot.plugin.config.SysConfig;
import cn.lanlevo.boot.plugin.mysql.data.MysqlField;

import java.util.Set;
import java.util.stream.Collectors;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for the fields below.
 */
@Data
public class TableData extends Base {
    //表名、描述
    private String table;
    private String desc;
    //字段
    private Set<FieldData> fields;
    //实体
    private String entityName;
    private String entityImport;
    //dao
    private String daoName;
    private String daoImport;
    //service
    private String serviceName;
    private String serviceImport;
    //service impl
    private String serviceImplName;
    private String serviceImplImport;
    //后台controller
    private String adminControllerName;
    private String adminControllerImport;
    //前台controller
    private String frontControllerName;
    private String frontControllerImport;
    //访问路径、js文件
    private String controllerPath;
    private String controllerJs;
    //uuid
    private String uuid;
    //页面左侧title的key
    //搜索框的key
    //新增的key
    //详情的key
    //修改的key
    //删除的key
    private String pageKey;
    private String searchKey;
    private String addKey;
    private String detailKey;
    private String updateKey;
    private String delKey;
    private String curTime;

    /**
     * Each call makes new values for all seven keys, so repeated calls for the same table give
     * different keys; table must be non-null because every branch dereferences it.
     */
    public void set(SysConfig sysConfig, String table, String desc, Set<MysqlField> fields) {
        //uuid
        this.uuid = UUID.uuid();
        this.pageKey = UUID.uuid();
        this.searchKey = UUID.uuid();
        this.addKey = UUID.uuid();
        this.detailKey = UUID.uuid();
        this.updateKey = UUID.uuid();
        this.delKey = UUID.uuid();

        //表名、描述
        this.table = table;
        // An empty description falls back to the raw table name.
        this.desc = Checker.isEmpty(desc) ? table : desc;

        //获取数据表配置
        String prefix = sysConfig.getDbTabPrefix();    //前缀
        String separator = sysConfig.getDbTabSeparator();
        String suffix = sysConfig.getDbTabSuffix();

        String name = table;
        // Prefix and suffix are removed only when present, e.g. "t_user_info" with prefix "t_"
        // becomes "user_info"; a table without the prefix keeps its full name.
        if (Checker.isNotEmpty(prefix) && name.startsWith(prefix))
            name = name.substring(prefix.length());
        if (Checker.isNotEmpty(suffix) && name.endsWith(suffix))
            name = name.substring(0, name.length() - suffix.length());

        if (Checker.isNotEmpty(separator)) {
            // String.split reads the separator as a regular expression, so "." or "|" would not
            // split literally.
            String[] words = name.split(separator);
            this.entityName = Convert.merge(words, "", true);
            this.controllerPath = Convert.merge(words, "-", false).toLowerCase();
        } else {
            this.entityName = Convert.titleUpper(name);
            this.controllerPath = name.toLowerCase();
        }
        // Every derived name builds on entityName, e.g. "UserInfo" gives "UserInfoDao" and
        // "AUserInfoController".
        this.controllerJs = controllerPath + ".js";
        this.daoName = entityName + "Dao";
        this.serviceName = entityName + "Service";
        this.serviceImplName = entityName + "ServiceImpl";
        this.adminControllerName = "A" + entityName + "Controller";
        this.frontControllerName = "F" + entityName + "Controller";

        ConfigData conf = sysConfig.toConfigData();
        this.entityImport = conf.getEntityPkg() + "." + entityName;
        this.daoImport = conf.getDaoPkg() + "." + daoName;
        this.serviceImport = conf.getServicePkg() + "." + serviceName;
        this.serviceImplImport = conf.getServiceImplPkg() + "." + serviceImplName;
        this.adminControllerImport = conf.getAdminControllerPkg() + "." + adminControllerName;
        this.frontControllerImport = conf.getFrontControllerPkg() + "." + frontControllerName;

        //过滤了通用字段后，得到字段列表
        if (Checker.isNotEmpty(fields))
            this.fields = fields.stream().filter(f -> !SysConfig.includesField(f.getField()))
                    .map(f -> f.toFieldData(sysConfig)).filter(f -> Checker.isNotEmpty(f)).collect(Collectors.toSet());

        this.curTime = DateUtils.current();
    }


}
