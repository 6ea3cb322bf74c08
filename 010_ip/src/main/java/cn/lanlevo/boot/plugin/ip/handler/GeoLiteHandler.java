/*
 * Looks up IPv4 addresses in a GeoLite2 City database bundled on the classpath and copies the
 * answer into an IPInfoData. getReader builds one DatabaseReader on first use and keeps it in a
 * static field. fetchByMMDB runs the city query through that reader, and ipv4 maps each part of
 * the response that is present, taking the zh-CN name of each place.
 */
package cn.lanlevo.boot.plugin.ip.handler;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.common.util.RegexUtils;
import cn.lanlevo.boot.common.util.Runner;
import cn.lanlevo.boot.plugin.ip.data.IPInfoData;

import com.maxmind.geoip2.model.CityResponse;

import java.net.InetAddress;
import java.util.Collections;

/**
 * GeoLite2 离线查询
 */
public class GeoLiteHandler {
    private GeoLiteHandler() {
    }

    /**
     * 中文语言环境
     */
    private static final String DEF_LANG = "zh-CN";
    /**
     * 地址库文件路径
     */
    private static final String DB_PATH = "/GeoLite2-City.mmdb";
    //ip信息查找类
    private static com.maxmind.geoip2.DatabaseReader reader = null;

    /**
     * 获取ip信息查找类(离线)
     */
    private static com.maxmind.geoip2.DatabaseReader getReader() {
        // reader stays null until a load succeeds; a missing resource leaves it null, so the next
        // call tries to load again.
        if (reader == null) {
            reader = Runner.safeRun(() -> {
                var input = GeoLiteHandler.class.getResourceAsStream(DB_PATH);
                if (input == null) return null;
                // The same zh-CN tag is the key ipv4 uses to pick names out of each getNames()
                // map, so the two must match.
                var locales = Collections.singletonList(DEF_LANG);
                //只创建一个reader并复用 (build 读完整个流, 之后关闭)
                try (input) {
                    return new com.maxmind.geoip2.DatabaseReader.Builder(input)
                        //设置查找语言为中文
                        .locales(locales)
                        .build();
                }
            });
        }
        return reader;
    }

    /**
     * 离线查询ipv4的地址信息
     */
    public static CityResponse fetchByMMDB(String ip) {
        // The IPv4 check runs before getReader, so invalid input never triggers loading the
        // database.
        if (Checker.isEmpty(ip) || !RegexUtils.isIPv4(ip)) return null;
        return Runner.safeRun(() -> {
            var databaseReader = getReader();
            if (databaseReader == null) return null;
            // city throws when the address isn't in the database, and that exception is left to
            // Runner.safeRun.
            return databaseReader.city(InetAddress.getByName(ip));
        });
    }

    /**
     * 获取IP地址
     */
    public static IPInfoData ipv4(String ip) {
        var response = fetchByMMDB(ip);
        if (response == null) return null;
        var info = new IPInfoData();
        info.setIp(ip);
        //大陆
        var continent = response.getContinent();
        if (Checker.isNotEmpty(continent)) {
            info.setContinentCode(continent.getCode());
            info.setContinent(continent.getNames().get(DEF_LANG));
        }
        //国家
        var country = response.getCountry();
        if (Checker.isNotEmpty(country)) {
            info.setCountryCode(country.getIsoCode());
            info.setCountry(country.getNames().get(DEF_LANG));
        }
        //省份
        var subdivision = Convert.getOne(response.getSubdivisions());
        if (Checker.isNotEmpty(subdivision)) {
            info.setProvinceCode(subdivision.getIsoCode());
            info.setProvince(subdivision.getNames().get(DEF_LANG));
        }
        //城市
        var city = response.getCity();
        if (Checker.isNotEmpty(city)) {
            // The city code is the GeoNames id converted to a string.
            info.setCityCode(Convert.toStr(city.getGeoNameId()));
            info.setCity(city.getNames().get(DEF_LANG));
        }
        //ISP
        var traits = response.getTraits();
        if (Checker.isNotEmpty(traits)) {
            info.setIsp(traits.getIsp());
        }
        //经纬度
        var location = response.getLocation();
        if (Checker.isNotEmpty(location)) {
            info.setLatitude(location.getLatitude());
            info.setLongitude(location.getLongitude());
        }
        return info;
    }
}
