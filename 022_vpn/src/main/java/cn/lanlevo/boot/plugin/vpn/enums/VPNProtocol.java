/*
 * Each constant holds the link scheme prefix that VPNTool matches to pick a handler.
 */
package cn.lanlevo.boot.plugin.vpn.enums;

/**
 * VPNProtocol
 *
 * @Title: VPNProtocol
 */
public enum VPNProtocol {
    VMESS("vmess://"),
    TROJAN("trojan://"),
    SS("ss://");
    public final String protocol;

    VPNProtocol(String protocol) {
        this.protocol = protocol;
    }

}
