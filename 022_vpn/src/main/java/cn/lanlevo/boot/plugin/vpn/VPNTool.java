/*
 * Turns a proxy share link into a VpnInfoData. The static map routes the link by its scheme prefix
 * to one handler, which parses host, port and location. The result is then timed with a ping and
 * given a fresh MD5 id.
 */
package cn.lanlevo.boot.plugin.vpn;

import cn.lanlevo.boot.common.crypt.Digest;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.plugin.ip.IPTool;
import cn.lanlevo.boot.plugin.vpn.data.VpnInfoData;
import cn.lanlevo.boot.plugin.vpn.handler.SSHandler;
import cn.lanlevo.boot.plugin.vpn.handler.TROJANHandler;
import cn.lanlevo.boot.plugin.vpn.handler.VMESSHandler;
import cn.lanlevo.boot.plugin.vpn.handler.VPNHandler;

import java.util.HashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

/**
 * @Title: VPNTool
 */

@Slf4j
public class VPNTool {

    private static final Map<String, VPNHandler> handlers = new HashMap<>();

    static {
        SSHandler ss = new SSHandler();
        // Keys come from each handler's support() prefix, so adding a handler means registering it
        // here.
        handlers.put(ss.support().protocol, ss);
        TROJANHandler trojan = new TROJANHandler();
        handlers.put(trojan.support().protocol, trojan);
        VMESSHandler vmess = new VMESSHandler();
        handlers.put(vmess.support().protocol, vmess);
    }

    public static VpnInfoData parser(String link) throws Exception {
        if (Checker.isEmpty(link)) return null;
        for (Map.Entry<String, VPNHandler> entry : handlers.entrySet()) {
            // No prefix is the start of another, so at most one entry can match whatever the
            // HashMap order.
            if (link.startsWith(entry.getKey())) {
                VpnInfoData data = entry.getValue().parser(link);
                if (data == null) return null;
                Long speed = IPTool.ping(data.getIp(), data.getPort());
                data.setSpeed(speed);
                // Hashes the source as rewritten by the handler, overriding the id that
                // VpnInfoData.of set from the raw link.
                data.setUuid(Digest.MD5(data.getSource()));
                return data;
            }
        }
        log.warn("VPN Parse Not Found Protocol : {}", link);
        return null;
    }

}
