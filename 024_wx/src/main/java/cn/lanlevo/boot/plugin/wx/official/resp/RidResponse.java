/*
 * Response to a lookup by request id; the nested request object records when a call was made, how
 * long it took, and its URL, bodies and client IP.
 */
package cn.lanlevo.boot.plugin.wx.official.resp;

import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.plugin.wx.data.resp.WxBaseResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Title: 根据ID查询请求信息的响应</p>
 */
@Getter
@Setter
public class RidResponse extends WxBaseResponse {

  /**
   * Bound by its property name, so it reads the JSON key request without a JsonProperty
   * annotation.
   */
  private RidInfo request;

  @Getter
  @Setter
  public static class RidInfo extends Base {

    /**
     * 发起请求的时间戳
     */
    @JsonProperty("invoke_time")
    private Long invokeTime;

    /**
     * 耗时
     */
    @JsonProperty("cost_in_ms")
    private Integer costInMs;

    /**
     * 请求的URL
     */
    @JsonProperty("request_url")
    private String requestUrl;

    /**
     * 请求体
     */
    @JsonProperty("request_body")
    private String requestBody;

    /**
     * 响应体
     */
    @JsonProperty("response_body")
    private String responseBody;

    /**
     * 客户端IP
     */
    @JsonProperty("client_ip")
    private String clientIp;
  }

}
