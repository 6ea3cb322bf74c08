/*
 * One IpLookupStub answers for all four lookup sites, whose base URLs are read from
 * lanlevo.ip.*.url properties set once before any test and torn down after all of them.
 * onlineLookup checks the fields parsed from the first site in the chain, calls the later sites
 * directly through NetworkHandler, and checks the results for an unknown, a malformed and a null
 * address. socketsAndNumbers covers TCP reachability and conversion between dotted IPv4 text and
 * numbers.
 */
package cn.lanlevo.boot.plugin.ip;

import cn.lanlevo.boot.plugin.ip.data.IPInfoData;
import cn.lanlevo.boot.plugin.ip.handler.NetworkHandler;
import cn.lanlevo.boot.stubs.IpLookupStub;

import java.net.ServerSocket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class IPToolTest {
    /**
     * Shared by both tests; it must be running before any lookup, so it is created in the
     * BeforeAll method.
     */
    static IpLookupStub stub;

    @BeforeAll
    static void start() throws Exception {
        stub = new IpLookupStub();
        stub.start(0);
        for (String site : new String[]{"baidu", "csdn", "pconline", "ipcn"}) {
            System.setProperty("lanlevo.ip." + site + ".url", "http://127.0.0.1:" + stub.port());
        }
    }

    @AfterAll
    static void stop() {
        stub.stop();
    }

    @Test
    void onlineLookup() {
        IPInfoData data = IPTool.ipv4("203.0.113.132").orElseThrow();
        assertEquals("中国", data.getCountry());
        assertEquals("浙江省", data.getProvince());
        assertEquals("杭州市", data.getCity());
        assertEquals("电信", data.getIsp());
        assertEquals(120.16, data.getLongitude());
        assertEquals("浙江省-杭州市-西湖区-电信", data.getSimple());
        // the later sites of the chain, each on its own
        IPInfoData csdn = NetworkHandler.fetchByCSDN("198.51.100.7");
        assertEquals("北京市", csdn.getProvince());
        assertEquals("联通", csdn.getIsp());
        IPInfoData pc = NetworkHandler.fetchByPCOnline("198.51.100.7");
        assertEquals("北京市", pc.getCity());
        assertEquals("110100", pc.getCityCode());
        assertEquals("联通", pc.getIsp());
        // an address outside the table: Baidu and CSDN find nothing, PCOnline answers an empty record
        assertTrue(IPTool.ipv4("8.8.8.8").orElseThrow().isEmpty());
        // An octet above 255 and a null address both give an empty Optional rather than a record.
        assertTrue(IPTool.ipv4("300.1.1.1").isEmpty());
        assertTrue(IPTool.ipv4(null).isEmpty());
    }

    @Test
    void socketsAndNumbers() throws Exception {
        try (ServerSocket open = new ServerSocket(0)) {
            // Against a socket that is listening, ping reports a value below 5000.
            assertTrue(IPTool.ping("127.0.0.1", open.getLocalPort()) < 5000);
            assertTrue(IPTool.isConnect("127.0.0.1", open.getLocalPort()));
        }
        int closed;
        // Binding and immediately closing a socket yields a port that nothing listens on
        // afterwards, so connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // 999999 is the value ping returns when the connection fails, both for a closed port and
        // for port 0.
        assertEquals(999999L, IPTool.ping("127.0.0.1", closed));
        assertFalse(IPTool.isConnect("127.0.0.1", closed));
        assertEquals(999999L, IPTool.ping("127.0.0.1", 0));
        assertEquals("127.0.0.1", IPTool.getIPv4("localhost"));
        assertNotNull(IPTool.localhost());
        // Worked number: 203 × 16777216 + 0 × 65536 + 113 × 256 + 132 = 3405774848 + 28928 + 132 =
        // 3405803908.
        assertEquals(3405803908L, IPTool.ipv4ToLong("203.0.113.132"));
        assertEquals("203.0.113.132", IPTool.longToIpv4(3405803908L));
        assertEquals("203.0.113.132", IPTool.numToIPv4(IPTool.ipv4ToNum("203.0.113.132")));
        // An address with only three parts converts to null.
        assertNull(IPTool.ipv4ToLong("1.2.3"));
    }
}
