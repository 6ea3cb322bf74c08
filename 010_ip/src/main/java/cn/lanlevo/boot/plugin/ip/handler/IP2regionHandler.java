/*
 * Looks up IPv4 addresses in an ip2region xdb file bundled on the classpath. getSearcher reads the
 * whole file into memory once and caches the Searcher. fetchByXDB returns the raw pipe-separated
 * region string, and ipv4 splits it into an IPInfoData.
 */
package cn.lanlevo.boot.plugin.ip.handler;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.RegexUtils;
import cn.lanlevo.boot.common.util.Runner;
import cn.lanlevo.boot.plugin.ip.data.IPInfoData;

/**
 * ip2region 离线查询
 */
public class IP2regionHandler {
    private IP2regionHandler() {
    }

    /**
     * 地址库文件路径
     */
    private static final String DB_PATH = "/ip2region.xdb";
    private static org.lionsoul.ip2region.xdb.Searcher searcher;

    /**
     * 获取ip信息查找类(离线)
     */
    private static org.lionsoul.ip2region.xdb.Searcher getSearcher() {
        if (searcher == null) {
            searcher = Runner.safeRun(() -> {
                var input = IP2regionHandler.class.getResourceAsStream(DB_PATH);
                if (Checker.isEmpty(input)) return null;
                try (input) {
                    // Loading the full buffer lets every later search run from memory without
                    // reading the file again.
                    var dataBuff = input.readAllBytes();
                    return org.lionsoul.ip2region.xdb.Searcher.newWithBuffer(dataBuff);
                }
            });
        }
        return searcher;
    }

    /**
     * 离线查询ipv4的地址信息
     */
    public static String fetchByXDB(String ip) {
        if (Checker.isEmpty(ip) || !RegexUtils.isIPv4(ip)) return null;
        return Runner.<String>safeRun(() -> {
            var xdbSearcher = getSearcher();
            if (xdbSearcher == null) return null;
            // 查询
            return xdbSearcher.search(ip);
        });
    }

    /**
     * 数据过滤
     */
    private static String filter(String data) {
        if (Checker.isEmpty(data)) return null;
        // 0 is the placeholder for a missing part, and it becomes null.
        if ("0".equalsIgnoreCase(data)) return null;
        return data;
    }

    /**
     * 获取IP地址
     */
    public static IPInfoData ipv4(String ip) {
        var response = fetchByXDB(ip);
        if (Checker.isEmpty(response)) return null;
        //返回格式为国家|区域|省份|城市|运营商,缺失项为0
        var fields = response.split("\\|");
        // Any other field count means the format isn't recognised. Example: 中国|0|浙江省|杭州市|电信 gives
        // country 中国, province 浙江省, city 杭州市 and isp 电信; the region field at index 1 is not used.
        if (fields.length != 5) return null;
        var info = new IPInfoData();
        info.setIp(ip);
        info.setCountry(filter(fields[0]));
        info.setProvince(filter(fields[2]));
        info.setCity(filter(fields[3]));
        info.setIsp(filter(fields[4]));
        return info;
    }

    public static void updateIPV4(IPInfoData data) {
        if (Checker.isEmpty(data)) return;
    }
}
