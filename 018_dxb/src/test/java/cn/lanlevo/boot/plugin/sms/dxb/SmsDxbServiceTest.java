/*
 * Sends through SmsDxbService to a SmsbaoStub that accepts user1 with key1, checks the number and
 * rendered text the stub recorded for a mainland and an international send, then expects false
 * once the config carries a wrong secret.
 */
package cn.lanlevo.boot.plugin.sms.dxb;

import cn.lanlevo.boot.plugin.sms.config.SmsConfig;
import cn.lanlevo.boot.stubs.SmsMessage;
import cn.lanlevo.boot.stubs.SmsbaoStub;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SmsDxbServiceTest {

    @Test
    void sendsMainlandAndInternational() throws Exception {
        SmsbaoStub stub = new SmsbaoStub("user1", "key1");
        stub.start(0);
        System.setProperty("lanlevo.dxb.url", "http://127.0.0.1:" + stub.port());
        try {
            // The template is a format string: the first placeholder takes the sign name and the
            // second the code.
            SmsConfig config = new SmsConfig().setAccessKey("user1").setSecretKey("key1").setSignName("蓝").setTemplate("【%s】您的验证码是%s");
            SmsDxbService service = new SmsDxbService(config);
            assertTrue(service.sendMessage("86", "13800000000", "1234"));
            assertTrue(service.sendMessage("+1", "2025550100", "5678"));
            // The mainland number goes out bare, the international one with its +1 prefix; no
            // template parameters are sent.
            assertEquals(List.of(new SmsMessage("13800000000", "蓝", "【蓝】您的验证码是1234", List.of()),
                    new SmsMessage("+12025550100", "蓝", "【蓝】您的验证码是5678", List.of())), stub.messages);
            // Changed on the same config object, so the service sees the wrong secret at the next
            // send.
            config.setSecretKey("wrong");
            assertFalse(service.sendMessage("86", "13800000000", "1234"));
        } finally {
            stub.stop();
        }
    }
}
