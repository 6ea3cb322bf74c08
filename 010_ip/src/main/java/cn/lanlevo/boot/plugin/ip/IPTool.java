/*
 * Converts IPv4 addresses between dotted text and numbers, measures TCP connect latency, tests
 * reachability, resolves host names and looks up an address's location. The lookup ipv4 tries
 * three sources in a fixed order: the bundled ip2region database, then the bundled GeoLite2
 * database, then online services through NetworkHandler. It stops at the first non-null result.
 * All methods are static and keep no state of their own.
 */
package cn.lanlevo.boot.plugin.ip;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Print;
import cn.lanlevo.boot.common.util.RegexUtils;
import cn.lanlevo.boot.common.util.Runner;
import cn.lanlevo.boot.plugin.ip.data.IPInfoData;
import cn.lanlevo.boot.plugin.ip.handler.GeoLiteHandler;
import cn.lanlevo.boot.plugin.ip.handler.IP2regionHandler;
import cn.lanlevo.boot.plugin.ip.handler.NetworkHandler;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class IPTool {

    /**
     * 将ipv4地址转成long
     */
    public static Long ipv4ToLong(String ip) {
        if (Checker.isEmpty(ip)) return null;
        var ips = ip.split("\\.");
        if (ips.length != 4) return null;
        return (Long.parseLong(ips[0]) << 24)
            + (Long.parseLong(ips[1]) << 16)
            + (Long.parseLong(ips[2]) << 8)
            + Long.parseLong(ips[3]);
    }

    /**
     * 将long转成ipv4地址
     */
    public static String longToIpv4(Long ipLong) {
        if (ipLong == null) return null;
        // Each mask clears the higher octets before the shift, so 3232235786 gives 192, 168, 1 and
        // 10.
        return (ipLong >>> 24) + "." +
            ((ipLong & 0xffffff) >>> 16) + "." +
            ((ipLong & 0xffff) >>> 8) + "." +
            (ipLong & 0xff);
    }

    /**
     * 将ip地址转成数字
     */
    public static Integer ipv4ToNum(String ip) {
        if (Checker.isEmpty(ip)) return null;
        var ips = ip.split("\\.");
        if (ips.length != 4) return null;
        return (Integer.parseInt(ips[0]) << 24)
            + (Integer.parseInt(ips[1]) << 16)
            + (Integer.parseInt(ips[2]) << 8)
            + Integer.parseInt(ips[3]);
    }

    /**
     * 将数字转成IPV4地址
     */
    public static String numToIPv4(Integer ip) {
        if (ip == null) return null;
        return (ip >>> 24) + "." +
            ((ip & 0xffffff) >>> 16) + "." +
            ((ip & 0xffff) >>> 8) + "." +
            (ip & 0xff);
    }

    /**
     * ping
     *
     * @param host 域名ip
     * @param port 端口
     * @return 延迟(ms毫秒)
     */
    public static Long ping(String host, int port) {
        // 999999 is returned when host or port is rejected, and when the connect fails or exceeds
        // the 5000 ms timeout.
        Long total = 999999L;
        if (Checker.isEmpty(host) || !Checker.isPort(port)) return total;
        var startTime = System.nanoTime();
        try (var socket = new Socket()) {
            // The InetSocketAddress constructor resolves the host name, so the measured time
            // includes the DNS lookup as well as the TCP handshake.
            SocketAddress socketAddress = new InetSocketAddress(host, port);
            //限定5s,如果实际连接超时,则抛异常
            socket.connect(socketAddress, 5000);
            var endTime = System.nanoTime();
            total = TimeUnit.NANOSECONDS.toMillis(endTime - startTime);
        } catch (Exception e) {
            log.error(e.getClass().getName() + " => " + e.getMessage());
        }
        return total;
    }

    /**
     * 异步方式运行
     */
    public static Long pingAsync(String host, int port) {
        return Runner.safeRunAsync(() -> ping(host, port));
    }

    /**
     * 是否联网
     */
    public static boolean isConnect(String ip, int port) {
        if (Checker.isEmpty(ip)) return false;
        try (var socket = new Socket()) {
            // Any failure gives false, whether it is name resolution, a refused connection or the
            // 5000 ms timeout.
            socket.connect(new InetSocketAddress(InetAddress.getByName(ip), port), 5000);
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    public static String getIPv4(String host) {
        if (Checker.isEmpty(host)) return null;
        try {
            var ip = InetAddress.getByName(host).getHostAddress();
            // getByName yields a single address; when that address is IPv6 the method returns null
            // rather than looking further.
            return RegexUtils.isIPv4(ip) ? ip : null;
        } catch (Exception e) {
            log.error("{} => {} => {}", e.getClass().getName(), e.getMessage(), host);
            return null;
        }
    }

    /**
     * 获取本地ip
     */
    public static String localhost() {
        return Runner.<String>safeRun(() -> {
            var addr = InetAddress.getLocalHost();
            return addr.getHostAddress();
        });
    }

    /**
     * 优先从ip2region库中获取地址信息,如果不存在则从GeoLite2中获取,最后使用在线查询
     */
    public static Optional<IPInfoData> ipv4(String ip) {
        // A result is passed on as soon as it is non-null. An ip2region record whose fields were
        // all 0 therefore still ends the chain, without trying GeoLite2 or the network.
        if (Checker.isEmpty(ip) || !RegexUtils.isIPv4(ip)) return Optional.empty();
        var data = IP2regionHandler.ipv4(ip);
        if (data == null) data = GeoLiteHandler.ipv4(ip);
        if (data == null) data = NetworkHandler.ipv4(ip);
        return Optional.ofNullable(data);
    }

    /**
     * 测试
     */
    public static void main(String[] args) {
        String ip = "203.0.113.132";
        IPTool.ipv4(ip).ifPresent(Print::log);
    }
}
