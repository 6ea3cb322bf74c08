/*
 * Contract for per-protocol link parsers, plus a shared step that fills a node's country, province
 * and city from an IPv4 lookup.
 */
package cn.lanlevo.boot.plugin.vpn.handler;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.plugin.ip.IPTool;
import cn.lanlevo.boot.plugin.ip.data.IPInfoData;
import cn.lanlevo.boot.plugin.vpn.data.VpnInfoData;
import cn.lanlevo.boot.plugin.vpn.enums.VPNProtocol;

import java.util.Optional;

/**
 * VPNHandler
 *
 */
public interface VPNHandler {

    /**
     * 支持解析的协议
     */
    VPNProtocol support();


    /**
     * 解析数据
     */
    VpnInfoData parser(String source) throws Exception;

    /**
     * 根据 IP 添加城市
     */
    default void bindCity(VpnInfoData data) {
        // With no IP or no lookup result, the location fields stay unset and the handlers fall
        // back to the "xxx" remark.
        if (data == null || Checker.isEmpty(data.getIp())) return;
        Optional<IPInfoData> ipInfo = IPTool.ipv4(data.getIp());
        ipInfo.ifPresent(info -> {
            data.setCity(info.getCity());
            data.setProvince(info.getProvince());
            data.setCountry(info.getCountry());
        });
    }
}
