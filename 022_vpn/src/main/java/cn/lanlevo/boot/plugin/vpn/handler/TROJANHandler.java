/*
 * Parses Trojan links with java.net.URI to get host and port. It then resolves and geolocates the
 * host and swaps the link's fragment for the location.
 */
package cn.lanlevo.boot.plugin.vpn.handler;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.plugin.ip.IPTool;
import cn.lanlevo.boot.plugin.vpn.data.VpnInfoData;
import cn.lanlevo.boot.plugin.vpn.enums.VPNProtocol;

import java.net.URI;

/**
 * TROJANHandler
 *
 */
public class TROJANHandler implements VPNHandler {
    @Override
    public VPNProtocol support() {
        return VPNProtocol.TROJAN;
    }

    @Override
    public VpnInfoData parser(String source) throws Exception {
        URI uri = new URI(source);
        String host = uri.getHost();
        // URI.getPort returns -1 when the link has no explicit port.
        int port = uri.getPort();
        String ip = IPTool.getIPv4(host);
        VpnInfoData info = VpnInfoData.of(VPNProtocol.TROJAN, source);
        info.setHost(host);
        info.setIp(ip);
        info.setPort(port);
        this.bindCity(info);
        int idx = source.lastIndexOf("#");
        // Strips the old remark at the last "#" before the location is appended.
        String link = idx > 1 ? source.substring(0, idx) : source;
        String location = info.getLocation();
        if (Checker.isNotEmpty(location)) {
            link = link + "#" + location;
        } else {
            // The literal "xxx" fills the fragment when no location was found.
            link = link + "#xxx";
        }
        info.setSource(Convert.getOrDft(link, source));
        return info;
    }
}
