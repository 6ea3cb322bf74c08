package cn.lanlevo.boot.plugin.wx.official.resp;

import cn.lanlevo.boot.plugin.wx.data.resp.WxBaseResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Title: 发布的响应</p>
 */
@Getter
@Setter
public class PublishResponse extends WxBaseResponse {

  /**
   * 发布任务的id
   */
  @JsonProperty("publish_id")
  private String publishId;

}
