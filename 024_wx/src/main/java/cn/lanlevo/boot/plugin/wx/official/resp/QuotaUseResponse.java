/*
 * Quota-usage response whose nested quota object holds the daily limit, the used count and the
 * remaining count as Integers.
 */
package cn.lanlevo.boot.plugin.wx.official.resp;

import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.plugin.wx.data.resp.WxBaseResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Title: 查询接口调用额度的响应</p>
 */
@Getter
@Setter
public class QuotaUseResponse extends WxBaseResponse {


  /**
   * Has no JsonProperty, so Jackson binds it to the JSON key quota taken from the property name.
   */
  private Quota quota;


  @Getter
  @Setter
  public static class Quota extends Base {

    /**
     * 每日获取该接口的频率限制
     */
    @JsonProperty("daily_limit")
    private Integer dailyLimit;

    /**
     * 已使用获取该接口的quota
     */
    @JsonProperty("used")
    private Integer used;

    /**
     * 实时接口剩余的quota
     */
    @JsonProperty("remain")
    private Integer remain;
  }
}
