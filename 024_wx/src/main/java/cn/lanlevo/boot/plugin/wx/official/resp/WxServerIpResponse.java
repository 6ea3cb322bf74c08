/*
 * Response listing server IP addresses; the JSON ip_list array is read into a List of strings
 * named ips.
 */
package cn.lanlevo.boot.plugin.wx.official.resp;

import cn.lanlevo.boot.plugin.wx.data.resp.WxBaseResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Title: 获取微信服务器IP地址的响应</p>
 */
@Getter
@Setter
public class WxServerIpResponse extends WxBaseResponse {

  @JsonProperty("ip_list")
  private List<String> ips;
}
