/*
 * Queries public IP-location web services and maps their JSON into IPInfoData. ipv4 tries Baidu,
 * then CSDN, then PCOnline, each through Runner.safeRun, and returns the first non-null result;
 * fetchByIPCN is not part of that chain. The fetch methods call ip.trim() or append the ip to the
 * URL without checking it, so ipv4 validates the ip before any request.
 */
package cn.lanlevo.boot.plugin.ip.handler;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.common.util.HTTPClient;
import cn.lanlevo.boot.common.util.JsonUtils;
import cn.lanlevo.boot.common.util.OKClient;
import cn.lanlevo.boot.common.util.Print;
import cn.lanlevo.boot.common.util.RegexUtils;
import cn.lanlevo.boot.common.util.Runner;
import cn.lanlevo.boot.plugin.ip.data.IPInfoData;

/**
 * IP在线查询
 */
public class NetworkHandler {
    // Each site's base address is a system property (lanlevo.ip.baidu.url, lanlevo.ip.csdn.url,
    // lanlevo.ip.pconline.url, lanlevo.ip.ipcn.url), defaulting to the public site.
    private NetworkHandler() {
    }

    public static IPInfoData fetchByIPCN(String ip) {
        var res = HTTPClient.get(System.getProperty("lanlevo.ip.ipcn.url", "https://ip.cn") + "/ip/" + ip + ".html");
        if (Checker.isEmpty(res)) return null;
        Print.log(res);
        return null;
    }

    public static IPInfoData fetchByPCOnline(String ip) {
        // The response is decoded as GBK before it is parsed as JSON.
        var res = OKClient.get(System.getProperty("lanlevo.ip.pconline.url", "https://whois.pconline.com.cn") + "/ipJson.jsp?json=true&ip=" + ip.trim(), "GBK");
        if (Checker.isEmpty(res)) return null;
        var node = JsonUtils.safeToJsonNode(res);
        // The ip stored is the one echoed back by the service, not the argument.
        var responseIp = JsonUtils.getStringValue(node, "ip");
        var pro = JsonUtils.getStringValue(node, "pro");
        var proCode = JsonUtils.getStringValue(node, "proCode");
        var city = JsonUtils.getStringValue(node, "city");
        var cityCode = JsonUtils.getStringValue(node, "cityCode");
        var addr = JsonUtils.getStringValue(node, "addr");
        String isp = null;
        if (Checker.isNotEmpty(addr)) {
            var words = addr.split(" ");
            // isp is set only when addr splits into exactly two words; for example, 浙江省杭州市 电信
            // gives 电信. This source never sets country.
            if (words.length == 2) isp = words[1];
        }
        // A record is returned whenever the body is non-empty, even if no field was found.
        var info = new IPInfoData();
        info.setIp(responseIp);
        info.setProvince(pro);
        info.setProvinceCode(proCode);
        info.setCity(city);
        info.setCityCode(cityCode);
        info.setIsp(isp);
        return info;
    }

    /**
     * 百度ip查询:返回地址样例如下
     * "continent": "亚洲",
     * "country": "中国",
     * "areacode": "ZJ",
     * "owner": "浙江省杭州市电信",
     * "isp": "电信",
     * "prov": "浙江省",
     * "city": "Zhejiang",
     * "district": "Hangzhou",
     * "adcode": "",
     * "asnumber": "4134",
     * "timezone": "UTC+8",
     * "accuracy": "",
     * "source": "live",
     * "radius": "",
     * "lat": "30.29",
     * "lng": "120.16"
     */
    public static IPInfoData fetchByBaidu(String ip) {
        var url = System.getProperty("lanlevo.ip.baidu.url", "https://qifu.baidu.com") + "/ip/geo/v1/district?ip=" + ip.trim();
        var res = HTTPClient.get(url);
        if (Checker.isEmpty(res)) return null;
        var node = JsonUtils.safeToJsonNode(res);
        if (node == null) return null;
        //code为success时表示正常返回数据
        if (!"success".equalsIgnoreCase(JsonUtils.getStringValue(node, "code"))) {
            // Reached for any other code, including a missing one, so the chain moves on to CSDN.
            return null;
        }
        var data = node.get("data");
        if (data == null) return null;
        var ipData = new IPInfoData();
        ipData.setIp(ip);
        ipData.setContinent(JsonUtils.getStringValue(data, "continent"));
        //国家
        ipData.setCountry(JsonUtils.getStringValue(data, "country"));
        //国家编码
        ipData.setCountryCode(JsonUtils.getStringValue(data, "areacode"));
        ipData.setProvince(JsonUtils.getStringValue(data, "prov"));
        // Values are copied unchanged; in the sample above, city carries Zhejiang and district
        // carries Hangzhou.
        ipData.setCity(JsonUtils.getStringValue(data, "city"));
        ipData.setDistrict(JsonUtils.getStringValue(data, "district"));
        //isp
        ipData.setIsp(JsonUtils.getStringValue(data, "isp"));
        ipData.setLongitude(Convert.toDouble(JsonUtils.getStringValue(data, "lng")));
        ipData.setLatitude(Convert.toDouble(JsonUtils.getStringValue(data, "lat")));
        return ipData;
    }

    /**
     * CSDN ip查询
     * 返回地址样例如下
     * "address": "中国 浙江省 杭州市 电信"
     */
    public static IPInfoData fetchByCSDN(String ip) {
        var url = System.getProperty("lanlevo.ip.csdn.url", "https://searchplugin.csdn.net") + "/api/v1/ip/get?ip=" + ip.trim();
        var res = HTTPClient.get(url);
        if (Checker.isEmpty(res)) return null;
        var node = JsonUtils.safeToJsonNode(res);
        var data = JsonUtils.getValue(node, "data");
        var address = JsonUtils.getStringValue(data, "address");
        if (Checker.isEmpty(address)) return null;
        var words = address.split(" ");
        // At least four words are needed. With the sample address, 中国 becomes country, 浙江省
        // province, 杭州市 city and 电信 isp, and any further words are ignored.
        if (words.length > 3) {
            var info = new IPInfoData();
            info.setIp(ip);
            info.setCountry(words[0]);
            info.setProvince(words[1]);
            info.setCity(words[2]);
            info.setIsp(words[3]);
            return info;
        } else {
            return null;
        }
    }

    /**
     * 使用在线api查询ip,采用链式处理方式
     */
    public static IPInfoData ipv4(String ip) {
        if (Checker.isEmpty(ip) || !RegexUtils.isIPv4(ip)) return null;
        // Any non-null result ends the chain, even one whose fields are blank, so a later source
        // is consulted only when the earlier one returned null.
        IPInfoData data = Runner.<String, IPInfoData>safeRun(NetworkHandler::fetchByBaidu, ip);
        if (data == null) data = Runner.<String, IPInfoData>safeRun(NetworkHandler::fetchByCSDN, ip);
        if (data == null) data = Runner.<String, IPInfoData>safeRun(NetworkHandler::fetchByPCOnline, ip);
        return data;
    }
}
