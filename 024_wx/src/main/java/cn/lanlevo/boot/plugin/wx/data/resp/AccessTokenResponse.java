/*
 * Token reply body: access_token and expires_in map onto the two fields, while the error fields
 * come from the base response.
 */
package cn.lanlevo.boot.plugin.wx.data.resp;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * 获取远程AccessToken 返回数据
 */
@Getter
@Setter
public class AccessTokenResponse extends WxBaseResponse {

    @JsonProperty("access_token")
    private String accessToken;

    @JsonProperty("expires_in")
    private Long expiresIn;
}
