/*
 * Points SmsAliyunService at a local stub through the lanlevo.aliyun.url property, given as host
 * and port only, and lanlevo.aliyun.protocol. It checks the number, sign name, template and
 * parameter the stub recorded for a mainland and an international send. A number refused in the
 * reply body and an unknown access key give false; an empty number throws.
 */
package cn.lanlevo.boot.plugin.sms.aliyun;

import cn.lanlevo.boot.plugin.sms.config.SmsConfig;
import cn.lanlevo.boot.stubs.AliyunSmsStub;
import cn.lanlevo.boot.stubs.SmsMessage;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SmsAliyunServiceTest {

    @Test
    void sendsMainlandAndInternational() throws Exception {
        AliyunSmsStub stub = new AliyunSmsStub("ak-1");
        stub.start(0);
        System.setProperty("lanlevo.aliyun.url", "127.0.0.1:" + stub.port());
        System.setProperty("lanlevo.aliyun.protocol", "http");
        try {
            SmsConfig config = new SmsConfig().setAccessKey("ak-1").setSecretKey("sk").setSignName("蓝").setTemplate("SMS_100");
            SmsAliyunService service = new SmsAliyunService(config);
            assertTrue(service.sendMessage("86", "13800000000", "1234"));
            assertTrue(service.sendMessage("+1", "2025550100", "5678"));
            // The 86 prefix is dropped for mainland numbers, while +1 becomes digits without the
            // plus, giving 12025550100; the code is sent as code=1234.
            assertEquals(List.of(new SmsMessage("13800000000", "蓝", "SMS_100", List.of("code=1234")),
                    new SmsMessage("12025550100", "蓝", "SMS_100", List.of("code=5678"))), stub.messages);
            // refused with HTTP 200 and isv.MOBILE_NUMBER_ILLEGAL in the body
            assertFalse(service.sendMessage("86", "138-0000", "1234"));
            // The service reads the config object at each send, so changing it here affects the
            // next call.
            config.setAccessKey("unknown");
            assertFalse(service.sendMessage("86", "13800000000", "1234"));
            // An empty number throws RuntimeException rather than returning false.
            assertThrows(RuntimeException.class, () -> service.sendMessage("86", "", "1234"));
        } finally {
            stub.stop();
        }
    }
}
