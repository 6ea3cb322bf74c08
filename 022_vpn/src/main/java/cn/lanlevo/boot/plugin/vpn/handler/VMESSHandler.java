/*
 * Parses VMess links, whose body after the prefix is Base64 JSON, into VpnInfoData. It then
 * re-encodes that JSON with its ps field set to the resolved location, so the rewritten link
 * carries the new label.
 */
package cn.lanlevo.boot.plugin.vpn.handler;

import cn.lanlevo.boot.common.crypt.Base64;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.common.util.JsonUtils;
import cn.lanlevo.boot.plugin.ip.IPTool;
import cn.lanlevo.boot.plugin.vpn.data.VmessData;
import cn.lanlevo.boot.plugin.vpn.data.VpnInfoData;
import cn.lanlevo.boot.plugin.vpn.enums.VPNProtocol;

/**
 * VMESSHandler
 *
 */
public class VMESSHandler implements VPNHandler {
    @Override
    public VPNProtocol support() {
        return VPNProtocol.VMESS;
    }

    @Override
    public VpnInfoData parser(String source) throws Exception {
        String payload = source.substring(VPNProtocol.VMESS.protocol.length());
        String json = Base64.decodeToStr(payload);
        // An undecodable or unparsable payload yields null, which VPNTool passes straight on to
        // its caller.
        if (Checker.isEmpty(json)) return null;
        VmessData node = JsonUtils.safeToObj(json, VmessData.class);
        if (Checker.isEmpty(node)) return null;
        node.setPs("");
        String host = node.getHost();
        String port = node.getPort();
        String ip = IPTool.getIPv4(host);
        // The id is first hashed from the original link; VPNTool later rehashes the rewritten one.
        VpnInfoData info = VpnInfoData.of(VPNProtocol.VMESS, source);
        info.setHost(host);
        info.setIp(ip);
        if (Checker.isNotEmpty(port)) info.setPort(Convert.toInt(port));
        this.bindCity(info);
        String location = info.getLocation();
        if (Checker.isNotEmpty(location)) {
            node.setPs(location);
        } else {
            node.setPs("xxx");
        }
        // Rebuilt from the modified node, so the JSON is re-serialized by JsonUtils rather than
        // copied from the input.
        String link = VPNProtocol.VMESS.protocol + Base64.encode(JsonUtils.safeToJson(node));
        info.setSource(Convert.getOrDft(link, source));
        return info;
    }

}
