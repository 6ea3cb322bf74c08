/*
 * Reply of the phone-number call: the base error fields plus phone_info, which holds the number,
 * country code and a watermark.
 */
package cn.lanlevo.boot.plugin.wx.mini.resp;

import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.plugin.wx.data.resp.WxBaseResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * 小程序用户解析 返回数据
 */
@Getter
@Setter
public class UserPhoneNumberResponse extends WxBaseResponse {

    @JsonProperty("phone_info")
    private PhoneInfo phoneInfo;


    @Getter
    @Setter
    public static class PhoneInfo extends Base {

        private String phoneNumber;
        private String purePhoneNumber;
        private String countryCode;
        private Watermark watermark;
    }

    @Getter
    @Setter
    public static class Watermark extends Base {
        private Long timestamp;
        private String appid;
    }
}
