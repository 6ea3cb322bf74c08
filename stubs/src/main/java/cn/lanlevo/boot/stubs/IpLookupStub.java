package cn.lanlevo.boot.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the four online IP lookup sites that 010_ip calls (Baidu qifu, CSDN searchplugin,
 * PCOnline whois, ip.cn). It looks the address up in the CIDR table ip-table.csv shipped beside it
 * and answers in each site's shape; an address outside the table gets each site's "not found" form.
 * Run: java cn.lanlevo.boot.stubs.IpLookupStub [port=8091]
 */
public class IpLookupStub {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** One row of the table: a network and what is known of it. */
    record Net(long base, long mask, String[] cols) {
        String continent() { return cols[1]; }
        String country() { return cols[2]; }
        String areacode() { return cols[3]; }
        String province() { return cols[4]; }
        String proCode() { return cols[5]; }
        String city() { return cols[6]; }
        String cityCode() { return cols[7]; }
        String district() { return cols[8]; }
        String isp() { return cols[9]; }
        String lat() { return cols[10]; }
        String lng() { return cols[11]; }
    }

    private final List<Net> table = new ArrayList<>();
    private HttpServer server;

    public static void main(String[] args) throws Exception {
        IpLookupStub stub = new IpLookupStub();
        stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        System.out.println("IP lookup stand-in on port " + stub.port());
    }

    public void start(int port) throws Exception {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(IpLookupStub.class.getResourceAsStream("/ip-table.csv"), StandardCharsets.UTF_8))) {
            for (String line : in.lines().toList()) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] cols = line.split(",", -1);
                String[] cidr = cols[0].split("/");
                int bits = Integer.parseInt(cidr[1]);
                long mask = bits == 0 ? 0 : (0xFFFFFFFFL << (32 - bits)) & 0xFFFFFFFFL;
                table.add(new Net(toLong(cidr[0]) & mask, mask, cols));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ip/geo/v1/district", ex -> baidu(ex, lookup(param(ex, "ip")), param(ex, "ip")));
        server.createContext("/api/v1/ip/get", ex -> csdn(ex, lookup(param(ex, "ip")), param(ex, "ip")));
        server.createContext("/ipJson.jsp", ex -> pconline(ex, lookup(param(ex, "ip")), param(ex, "ip")));
        server.createContext("/ip/", ex -> {
            String ip = ex.getRequestURI().getPath().replaceAll("^/ip/|\\.html$", "");
            ipcn(ex, lookup(ip), ip);
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    Net lookup(String ip) {
        Long n = ip == null ? null : toLong(ip);
        if (n == null) return null;
        return table.stream().filter(net -> (n & net.mask()) == net.base()).findFirst().orElse(null);
    }

    private void baidu(HttpExchange ex, Net net, String ip) throws java.io.IOException {
        Map<String, Object> res = new LinkedHashMap<>();
        if (net == null) {
            res.put("code", "Failed");
            res.put("msg", "查询失败");
            res.put("data", Map.of());
        } else {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("continent", net.continent());
            data.put("country", net.country());
            data.put("areacode", net.areacode());
            data.put("owner", net.province() + net.city() + net.isp());
            data.put("isp", net.isp());
            data.put("prov", net.province());
            data.put("city", net.city());
            data.put("district", net.district());
            data.put("adcode", net.cityCode());
            data.put("timezone", "UTC+8");
            data.put("source", "live");
            data.put("lat", net.lat());
            data.put("lng", net.lng());
            res.put("code", "Success");
            res.put("data", data);
            res.put("charge", false);
            res.put("msg", "查询成功");
        }
        res.put("ip", ip);
        send(ex, MAPPER.writeValueAsString(res), StandardCharsets.UTF_8);
    }

    private void csdn(HttpExchange ex, Net net, String ip) throws java.io.IOException {
        String address = net == null ? "" : String.join(" ", net.country(), net.province(), net.city(), net.isp());
        send(ex, MAPPER.writeValueAsString(Map.of("code", 200, "msg", "success", "data", Map.of("address", address, "ip", String.valueOf(ip)))), StandardCharsets.UTF_8);
    }

    private void pconline(HttpExchange ex, Net net, String ip) throws java.io.IOException {
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("ip", ip);
        res.put("pro", net == null ? "" : net.province());
        res.put("proCode", net == null ? "999999" : net.proCode());
        res.put("city", net == null ? "" : net.city());
        res.put("cityCode", net == null ? "0" : net.cityCode());
        res.put("region", "");
        res.put("regionCode", "0");
        res.put("addr", net == null ? " 未知" : net.province() + net.city() + " " + net.isp());
        res.put("regionNames", "");
        res.put("err", net == null ? "noprovince" : "");
        send(ex, MAPPER.writeValueAsString(res), Charset.forName("GBK"));
    }

    private void ipcn(HttpExchange ex, Net net, String ip) throws java.io.IOException {
        String where = net == null ? "未知" : String.join(" ", net.country(), net.province(), net.city(), net.isp());
        send(ex, "<html><body><div id=\"tab0_ip\">" + ip + "</div><div id=\"tab0_address\">" + where + "</div></body></html>", StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, String body, Charset charset) throws java.io.IOException {
        byte[] bytes = body.getBytes(charset);
        ex.getResponseHeaders().set("Content-Type", (body.startsWith("<") ? "text/html" : "application/json") + "; charset=" + charset.name());
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static String param(HttpExchange ex, String name) {
        String query = ex.getRequestURI().getRawQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int idx = pair.indexOf('=');
            if (idx > 0 && pair.substring(0, idx).equals(name)) return URLDecoder.decode(pair.substring(idx + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    static Long toLong(String ip) {
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) return null;
        long n = 0;
        for (String p : parts) {
            try {
                int v = Integer.parseInt(p);
                if (v < 0 || v > 255) return null;
                n = (n << 8) | v;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return n;
    }
}
