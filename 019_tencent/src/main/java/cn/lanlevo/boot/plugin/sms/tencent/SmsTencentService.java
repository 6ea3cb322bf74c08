/*
 * Sends a verification code by SMS to one phone number through the Tencent Cloud SMS SDK, using
 * settings from a TencentSmsConfig. The shorter sendMessage fills in the configured template and
 * passes the call on to the full one. The full one checks its inputs, puts the number into "+"
 * form, builds a new client through getClient and sends one request. It reports success as a
 * boolean, and SDK failures turn into false instead of being thrown.
 */
package cn.lanlevo.boot.plugin.sms.tencent;

import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.JsonUtils;
import cn.lanlevo.boot.plugin.sms.tencent.config.TencentSmsConfig;

import com.tencentcloudapi.common.Credential;
import com.tencentcloudapi.common.exception.TencentCloudSDKException;
import com.tencentcloudapi.common.profile.ClientProfile;
import com.tencentcloudapi.common.profile.HttpProfile;
import com.tencentcloudapi.sms.v20210111.SmsClient;
import com.tencentcloudapi.sms.v20210111.models.SendSmsRequest;
import com.tencentcloudapi.sms.v20210111.models.SendSmsResponse;
import com.tencentcloudapi.sms.v20210111.models.SendStatus;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class SmsTencentService {

    private static final String API_URL = "https://api.smsbao.com/sms";

    private static final String API_GJ_URL = "https://api.smsbao.com/wsms";

    /**
     * Supplies the keys, region, app id, sign name and default template, read again on every send.
     */
    private final TencentSmsConfig config;

    public SmsTencentService(TencentSmsConfig config) {
        this.config = config;
    }

    private SmsClient getClient() {
        Credential cred = new Credential(config.getAccessKey(), config.getSecretKey());
        HttpProfile httpProfile = new HttpProfile();
        // The endpoint and protocol can be overridden with JVM system properties; without them the
        // public HTTPS endpoint is used.
        httpProfile.setEndpoint(System.getProperty("lanlevo.tencent.url", "sms.tencentcloudapi.com"));
        httpProfile.setProtocol(System.getProperty("lanlevo.tencent.protocol", HttpProfile.REQ_HTTPS));
        ClientProfile clientProfile = new ClientProfile();
        clientProfile.setHttpProfile(httpProfile);
        return new SmsClient(cred, config.getRegion(), clientProfile);
    }

    public boolean sendMessage(String areaCode, String mobile, String code) {
        String template = config.getTemplate();
        return sendMessage(areaCode, mobile, template, code);
    }

    /**
     * The template is checked first, so a missing template is reported even if the mobile or code
     * is also empty.
     */
    public boolean sendMessage(String areaCode, String mobile, String template, String code) {
        if (Checker.isEmpty(template)) {
            throw SysCode.PARAMETER_ERROR.exception("请先配置短信模板信息");
        }
        if (Checker.isEmpty(mobile)) {
            throw SysCode.PARAMETER_ERROR.exception("手机号不能为空");
        }
        if (Checker.isEmpty(code)) {
            throw SysCode.PARAMETER_ERROR.exception("验证码不能为空");
        }

        // Only the exact string "86" takes the mainland branch, so area code "1" with mobile
        // "5551234" gives "+15551234", while "+86" goes the international way and still yields
        // "+86" plus the mobile.
        boolean isGJ = !Objects.equals("86", areaCode);
        String sendMobile ;
        if (isGJ) {
            // E.164, "+" country code and number, as the mainland "+86" below; the SDK sends JSON.
            sendMobile = areaCode + mobile;
            if (!sendMobile.startsWith("+")) {
                sendMobile = "+" + sendMobile;
            }
        } else {
            sendMobile = "+86" + mobile;
        }

        // The template receives exactly one parameter, the code.
        String[] params = {code};

        String[] phones = {sendMobile};

        boolean result = false;
        try {
            SmsClient client = getClient();
            SendSmsRequest req = new SendSmsRequest();
            req.setSmsSdkAppId(config.getSdkAppId());
            req.setSignName(config.getSignName());
            req.setTemplateId(template);
            req.setTemplateParamSet(params);
            req.setPhoneNumberSet(phones);
            SendSmsResponse resp = client.SendSms(req);
            log.info("Resp: => {}", JsonUtils.safeToJson(resp));

            SendStatus[] status = resp.getSendStatusSet();
            // True only when the number's send status is "Ok"; a refused number also answers with a
            // status.
            if (Checker.isNotEmpty(status) && "Ok".equals(status[0].getCode())) {
                result = true;
            }
        } catch (TencentCloudSDKException e) {
            // A failure is only logged, so the caller gets false, the same answer as a refused
            // send.
            log.error(e.getMessage(), e);
        }

        return result;
    }

}
