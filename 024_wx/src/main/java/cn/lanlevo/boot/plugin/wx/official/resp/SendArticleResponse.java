package cn.lanlevo.boot.plugin.wx.official.resp;

import cn.lanlevo.boot.plugin.wx.data.resp.WxBaseResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Title: 发送图文的响应</p>
 */
@Getter
@Setter
public class SendArticleResponse extends WxBaseResponse {

  /**
   * 素材id
   */
  @JsonProperty("media_id")
  private String mediaId;
}
