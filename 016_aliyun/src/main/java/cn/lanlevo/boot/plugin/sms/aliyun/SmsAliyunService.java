package cn.lanlevo.boot.plugin.sms.aliyun;

import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.JsonUtils;
import cn.lanlevo.boot.common.util.Sets;
import cn.lanlevo.boot.plugin.sms.config.SmsConfig;

import com.aliyun.dysmsapi20170525.Client;
import com.aliyun.dysmsapi20170525.models.SendSmsRequest;
import com.aliyun.dysmsapi20170525.models.SendSmsResponse;
import com.aliyun.teaopenapi.models.Config;
import com.aliyun.teautil.models.RuntimeOptions;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

/**
 * 阿里云短信发送
 */
@Slf4j
public class SmsAliyunService {
    private final SmsConfig config;

    public SmsAliyunService(SmsConfig config) {
        this.config = config;
    }

    /**
     * 发送短信
     *
     * @param template  模板ID
     * @param sendMobile 手机号
     * @param code       验证码
     * @return 是否发送成功
     */
    private boolean send(String template, String sendMobile, String code) {
        // Stays false when any step throws, so callers see failure as false rather than as an
        // exception.
        boolean result = false;
        try {
            Config conf = new Config()
                    // 您的AccessKey ID
                    .setAccessKeyId(config.getAccessKey())
                    // 您的AccessKey Secret
                    .setAccessKeySecret(config.getSecretKey());
            // 访问的域名
            conf.endpoint = System.getProperty("lanlevo.aliyun.url", "dysmsapi.aliyuncs.com");
            conf.protocol = System.getProperty("lanlevo.aliyun.protocol", "https");
            Client client = new Client(conf);
            // The template receives a JSON object with a single "code" variable.
            SendSmsRequest sendSmsRequest = new SendSmsRequest()
                    // 必填:短信签名-可在短信控制台中找到
                    .setSignName(config.getSignName())
                    // 必填:短信模板-可在短信控制台中找到
                    .setTemplateCode(template)
                    // 必填:待发送手机号
                    .setPhoneNumbers(sendMobile)
                    // 可选:模板中的变量替换JSON串
                    .setTemplateParam(JsonUtils.safeToJson(Sets.toHashMap("code", code)));
            SendSmsResponse response = client.sendSmsWithOptions(sendSmsRequest, new RuntimeOptions());
            // Sent only with HTTP status 200 and the body's Code "OK"; a refused send (isv.*) also
            // answers 200.
            result = 200 == response.getStatusCode() && "OK".equals(response.getBody().getCode());
        } catch (Exception e) {
            log.error("短信发送失败，请稍后重试", e);
        }
        return result;
    }

    /**
     * 发送短信（默认模板）
     *
     * @param areaCode 区号
     * @param mobile   手机号
     * @param code     验证码
     * @return 是否发送成功
     */
    public boolean sendMessage(String areaCode, String mobile, String code) {
        String template = config.getTemplate();
        return sendMessage(areaCode, mobile, template, code);
    }

    /**
     * 发送短信
     *
     * @param areaCode 区号
     * @param mobile   手机号
     * @param template 模板ID
     * @param code     验证码
     * @return 是否发送成功
     */
    public boolean sendMessage(String areaCode, String mobile, String template, String code) {
        // These checks throw before any client is built or request sent.
        if (Checker.isEmpty(template)) {
            throw SysCode.PARAMETER_ERROR.exception("请先配置短信模板信息");
        }
        if (Checker.isEmpty(mobile)) {
            throw SysCode.PARAMETER_ERROR.exception("手机号不能为空");
        }
        if (Checker.isEmpty(code)) {
            throw SysCode.PARAMETER_ERROR.exception("验证码不能为空");
        }
        // Only an area code of exactly "86" sends the bare number. Null, "+86" or "0086" all count
        // as international and get a prefix.
        boolean isGJ = !Objects.equals("86", areaCode);
        String sendMobile = mobile;
        if (isGJ) {
            // Aliyun takes an international number as country code and number with no "+", so "+1"
            // or "1" with "5551234" gives "15551234"; the SDK encodes the request itself.
            sendMobile = (areaCode + mobile).replace("+", "");
        }
        return this.send(template, sendMobile, code);
    }
}
