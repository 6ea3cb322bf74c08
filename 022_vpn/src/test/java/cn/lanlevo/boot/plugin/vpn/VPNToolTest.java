package cn.lanlevo.boot.plugin.vpn;

import cn.lanlevo.boot.common.crypt.Base64;
import cn.lanlevo.boot.common.util.JsonUtils;
import cn.lanlevo.boot.plugin.vpn.data.VpnInfoData;
import cn.lanlevo.boot.plugin.vpn.enums.VPNProtocol;
import cn.lanlevo.boot.stubs.IpLookupStub;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class VPNToolTest {
    static IpLookupStub stub;
    static ServerSocket server;
    static int port;

    @BeforeAll
    static void start() throws Exception {
        stub = new IpLookupStub();
        stub.start(0);
        for (String site : new String[]{"baidu", "csdn", "pconline", "ipcn"}) {
            System.setProperty("lanlevo.ip." + site + ".url", "http://127.0.0.1:" + stub.port());
        }
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.2"));
        port = server.getLocalPort();
    }

    @AfterAll
    static void stop() throws Exception {
        stub.stop();
        server.close();
    }

    @Test
    void vmessKeepsEveryField() throws Exception {
        String json = "{\"v\":\"2\",\"ps\":\"old\",\"add\":\"127.0.0.2\",\"port\":\"" + port + "\",\"id\":\"b831381d-6324-4d53-ad4f-8cda48b30811\","
                + "\"aid\":0,\"scy\":\"auto\",\"net\":\"ws\",\"type\":\"none\",\"host\":\"cdn.test\",\"path\":\"/ray\",\"tls\":\"\"}";
        VpnInfoData info = VPNTool.parser("vmess://" + Base64.encode(json));
        assertEquals(VPNProtocol.VMESS, info.getProtocol());
        assertEquals("127.0.0.2", info.getHost());
        assertEquals("127.0.0.2", info.getIp());
        assertEquals(port, info.getPort());
        // The speed is below 5000 only because the socket above is listening.
        assertTrue(info.getSpeed() < 5000);
        // The location text comes from the stub's entry for 127.0.0.2.
        assertEquals("中国 - 回环", info.getLocation());
        // The rewritten link is decoded back to JSON and compared field by field with the
        // original, skipping only ps.
        JsonNode written = JsonUtils.safeToJsonNode(Base64.decodeToStr(info.getSource().substring("vmess://".length())));
        JsonNode original = JsonUtils.safeToJsonNode(json);
        original.fieldNames().forEachRemaining(k -> {
            if (!k.equals("ps")) assertEquals(original.get(k), written.get(k), k);
        });
        assertEquals("中国 - 回环", written.get("ps").asText());
        // The id is 32 characters long.
        assertEquals(32, info.getUuid().length());
    }

    @Test
    void trojanAndSs() throws Exception {
        VpnInfoData trojan = VPNTool.parser("trojan://secret@127.0.0.2:" + port + "?sni=a.test#old");
        assertEquals(VPNProtocol.TROJAN, trojan.getProtocol());
        assertEquals(port, trojan.getPort());
        // Only the part after the hash changes, to the location text.
        assertEquals("trojan://secret@127.0.0.2:" + port + "?sni=a.test#中国 - 回环", trojan.getSource());

        String userInfo = java.util.Base64.getEncoder().encodeToString("aes-256-gcm:pass".getBytes());
        VpnInfoData ss = VPNTool.parser("ss://" + userInfo + "@127.0.0.2:" + port + "#old");
        assertEquals(VPNProtocol.SS, ss.getProtocol());
        assertEquals("127.0.0.2", ss.getIp());
        assertEquals("ss://" + userInfo + "@127.0.0.2:" + port + "#中国 - 回环", ss.getSource());
        // the whole link in Base64, and a plugin part after the port
        VpnInfoData whole = VPNTool.parser("ss://" + java.util.Base64.getEncoder().encodeToString(("aes-256-gcm:pass@127.0.0.2:" + port).getBytes()) + "#old");
        assertEquals("127.0.0.2", whole.getIp());
        assertEquals(port, whole.getPort());
        // A plugin part after the port leaves the parsed port unchanged.
        assertEquals(port, VPNTool.parser("ss://" + userInfo + "@127.0.0.2:" + port + "/?plugin=obfs-local#old").getPort());
        // A scheme the parser does not handle gives null.
        assertNull(VPNTool.parser("http://x"));
    }
}
