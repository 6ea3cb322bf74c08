/*
 * Parses Shadowsocks links into VpnInfoData. parser extracts host and port from either the plain
 * form or the fully Base64-encoded form, resolves and geolocates the host, and replaces the link's
 * fragment with the found location. parseAndPrint is a separate path that splits the user-info
 * form and writes its fields to the console, reporting failures on stderr instead of throwing.
 */
package cn.lanlevo.boot.plugin.vpn.handler;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.plugin.ip.IPTool;
import cn.lanlevo.boot.plugin.vpn.data.VpnInfoData;
import cn.lanlevo.boot.plugin.vpn.enums.VPNProtocol;

import java.util.Base64;

/**
 * SSHandler
 *
 * @Title: SSHandler
 */
public class SSHandler implements VPNHandler {
    @Override
    public VPNProtocol support() {
        return VPNProtocol.SS;
    }

    @Override
    public VpnInfoData parser(String source) throws Exception {
        // Drops the old remark so the fragment can be replaced by the location later.
        String link = source.split("#")[0];
        // ss://BASE64(method:password@host:port) is decoded first; after host:port a "/?plugin=..." may follow
        String server = link.contains("@") ? link : new String(Base64.getDecoder().decode(link.substring(link.indexOf("//") + 2)));
        String address = server.substring(server.lastIndexOf("@") + 1).split("[/?]")[0];
        String[] hostPort = address.split(":");
        String host = hostPort[0];
        String port = hostPort[1];
        String ip = IPTool.getIPv4(host);
        // Built from the link without its fragment, so the initial id ignores the old remark.
        VpnInfoData info = VpnInfoData.of(VPNProtocol.SS, link);
        info.setHost(host);
        info.setIp(ip);
        if (Checker.isNotEmpty(port)) info.setPort(Convert.toInt(port));
        this.bindCity(info);
        String location = info.getLocation();
        if (Checker.isNotEmpty(location)) {
            link = link + "#" + location;
        } else {
            link = link + "#xxx";
        }
        info.setSource(Convert.getOrDft(link, source));
        return info;
    }

    public void parseAndPrint(String source) throws Exception {
        // 移除协议前缀和可能的锚点后缀
        try {
            String cleanUrl = source.replaceFirst("ss://", "").split("#")[0];
            // 以@符号分割用户信息和服务器部分
            String[] parts = cleanUrl.split("@");
            if (parts.length != 2) {
                throw new IllegalArgumentException("Invalid Shadowsocks URL format");
            }
            // 解码Base64编码的用户信息
            String userInfoBase64 = parts[0];
            // Only the user-info half is decoded here. Links whose whole body is Base64 contain no
            // "@" and fail the length check above.
            byte[] decodedBytes = Base64.getDecoder().decode(userInfoBase64);
            String userInfo = new String(decodedBytes);
            // 提取加密方法和密码
            String[] credentials = userInfo.split(":");
            if (credentials.length != 2) {
                throw new IllegalArgumentException("Invalid user info format");
            }
            String method = credentials[0];
            String password = credentials[1];
            // 提取服务器地址和端口号
            String serverPart = parts[1];
            String[] serverParts = serverPart.split(":");
            if (serverParts.length != 2) {
                throw new IllegalArgumentException("Invalid server format");
            }
            String host = serverParts[0];
            int port = Integer.parseInt(serverParts[1]);
            // 若URL包含锚点后缀，提取备注
            String remark = source.split("#").length > 1 ? source.split("#")[1] : "";
            System.out.println("加密方法: " + method);
            System.out.println("密码: " + password);
            System.out.println("服务器地址: " + host);
            System.out.println("端口: " + port);
            System.out.println("备注: " + remark);
        } catch (Exception e) {
            System.err.println("解析失败: " + e.getMessage());
        }
    }

}
