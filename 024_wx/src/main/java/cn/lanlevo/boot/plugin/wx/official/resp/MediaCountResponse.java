package cn.lanlevo.boot.plugin.wx.official.resp;

import cn.lanlevo.boot.plugin.wx.data.resp.WxBaseResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Title: 获取素材总数的响应</p>
 */
@Getter
@Setter
public class MediaCountResponse extends WxBaseResponse {

  /**
   * 语音总数量
   */
  @JsonProperty("voice_count")
  private Integer voiceCount;

  /**
   * 视频总数量
   */
  @JsonProperty("video_count")
  private Integer videoCount;

  /**
   * 图片总数量
   */
  @JsonProperty("image_count")
  private Integer imageCount;

  /**
   * 图文总数量
   */
  @JsonProperty("news_count")
  private Integer newsCount;
}
