/*
 * Points SmsTencentService at a local stub through the lanlevo.tencent.url and
 * lanlevo.tencent.protocol properties, and checks the number, sign name, template id and
 * parameters recorded for a mainland and a Hong Kong send. A refused number and an unknown access
 * key both give false.
 */
package cn.lanlevo.boot.plugin.sms.tencent;

import cn.lanlevo.boot.plugin.sms.tencent.config.TencentSmsConfig;
import cn.lanlevo.boot.stubs.SmsMessage;
import cn.lanlevo.boot.stubs.TencentSmsStub;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SmsTencentServiceTest {

    @Test
    void sendsMainlandAndInternational() throws Exception {
        TencentSmsStub stub = new TencentSmsStub("AKID-1");
        stub.start(0);
        System.setProperty("lanlevo.tencent.url", "127.0.0.1:" + stub.port());
        // Unlike the Aliyun setup, this protocol value includes the scheme separator.
        System.setProperty("lanlevo.tencent.protocol", "http://");
        try {
            // Tencent needs an SDK app id and region on top of the shared key, secret, sign name
            // and template settings.
            TencentSmsConfig config = new TencentSmsConfig().setSdkAppId("1400000000").setRegion("ap-guangzhou");
            config.setAccessKey("AKID-1").setSecretKey("sk").setSignName("蓝").setTemplate("1001");
            SmsTencentService service = new SmsTencentService(config);
            assertTrue(service.sendMessage("86", "13800000000", "1234"));
            assertTrue(service.sendMessage("852", "61234567", "5678"));
            // Both numbers get a plus and their country code, such as +852 before 61234567; the
            // parameter list holds only the code.
            assertEquals(List.of(new SmsMessage("+8613800000000", "蓝", "1001", List.of("1234")),
                    new SmsMessage("+85261234567", "蓝", "1001", List.of("5678"))), stub.messages);
            // a refused number comes back with a send status that is not "Ok"
            assertFalse(service.sendMessage("86", "138-0000", "1234"));
            // Changed on the config object the service already holds, so the next send uses the
            // unknown key and is refused.
            config.setAccessKey("AKID-other");
            assertFalse(service.sendMessage("86", "13800000000", "1234"));
        } finally {
            stub.stop();
        }
    }
}
