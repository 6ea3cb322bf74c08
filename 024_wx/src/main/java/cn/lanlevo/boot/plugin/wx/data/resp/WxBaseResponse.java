/*
 * Common reply fields for WeChat calls: the error code and message that each typed response here
 * inherits.
 */
package cn.lanlevo.boot.plugin.wx.data.resp;

import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.common.util.extend.StateInterface;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

/**
 * 微信系统返回数据基类
 */
@Getter
@Setter
public class WxBaseResponse extends Base implements StateInterface {

    @JsonProperty("errcode")
    private Integer errCode = 0;

    @JsonProperty("errmsg")
    private String errMsg = "ok";

    @Override
    public boolean isSuccess() {
        // A null errCode gives false; since errCode starts at 0, a body with no errcode counts as
        // success.
        return Objects.equals(0, errCode);
    }
}
