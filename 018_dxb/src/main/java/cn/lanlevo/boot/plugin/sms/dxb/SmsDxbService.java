/*
 * Sends a verification-code SMS with one HTTP GET, choosing the domestic or international endpoint
 * from the area code. The config supplies the template, sign name and credentials. Missing
 * template, mobile or code throw before any request is made. After that, any exception is logged
 * and the method returns false.
 */
package cn.lanlevo.boot.plugin.sms.dxb;

import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.crypt.UrlCoder;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.HTTPClient;
import cn.lanlevo.boot.plugin.sms.config.SmsConfig;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

/**
 * 短信宝
 */
@Slf4j
public class SmsDxbService {

    /**
     * 服务地址
     */
    // The API host: -Dlanlevo.dxb.url, default smsbao's.
    private static final String API_URL = System.getProperty("lanlevo.dxb.url", "https://api.smsbao.com") + "/sms";
    /**
     * International endpoint; it reads the same system property as API_URL, so overriding that
     * property moves both paths.
     */
    private static final String API_GJ_URL = System.getProperty("lanlevo.dxb.url", "https://api.smsbao.com") + "/wsms";

    private final SmsConfig config;

    public SmsDxbService(SmsConfig config) {
        this.config = config;
    }

    /**
     * 使用配置的短信模板发送短信
     */
    public boolean sendMessage(String areaCode, String mobile, String code) {
        String template = config.getTemplate();
        return this.sendMessage(areaCode, mobile, template, code);
    }

    /**
     * 发送短信
     *
     * @param areaCode 区号，示例：86
     * @param mobile   手机号
     * @param template 短信模板
     * @param code     验证码
     * @return 发送成功则返回true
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

        // Any area code other than exactly "86", including null, takes the international path.
        boolean isGJ = !Objects.equals("86", areaCode);
        String sendMobile = mobile;
        if (isGJ) {
            //国际短信
            sendMobile = areaCode + mobile;
            //对“+”转义
            if (sendMobile.startsWith("+")) {
                // Example: area code "+44" and mobile "7700" give "%2B447700"; every other '+' in
                // the string is replaced as well.
                sendMobile = sendMobile.replace("+", "%2B");
            } else {
                sendMobile = "%2B" + sendMobile;
            }
        }
        String api = isGJ ? API_GJ_URL : API_URL;
        boolean result = false;
        try {
            //拼接短信内容
            String content = String.format(template, config.getSignName(), code);
            String params = String.format("u=%s&p=%s&m=%s&c=%s", config.getAccessKey(),
                    config.getSecretKey(), sendMobile, UrlCoder.encode(content));
            String json = HTTPClient.get(String.format("%s?%s", api, params));
            // Success only when the whole response body is exactly "0".
            result = Objects.equals("0", json);
        } catch (Exception e) {
            log.error("短信发送失败，请稍后重试", e);
        }
        return result;
    }

}
