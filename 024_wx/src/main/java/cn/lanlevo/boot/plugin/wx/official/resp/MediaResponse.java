package cn.lanlevo.boot.plugin.wx.official.resp;

import cn.lanlevo.boot.plugin.wx.data.resp.WxBaseResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Title: 获取素材的响应</p>
 */
@Getter
@Setter
public class MediaResponse extends WxBaseResponse {

  /**
   * 视频文件的下载地址
   */
  @JsonProperty("video_url")
  private String videoUrl;

  /**
   * 标题
   */
  @JsonProperty("title")
  private String title;

  /**
   * 描述
   */
  @JsonProperty("description")
  private String description;


  /**
   * 素材URL
   */
  @JsonProperty("down_url")
  private String downUrl;

  /**
   * 图文消息信息列表
   */
  @JsonProperty("news_item")
  private List<MediaNewsItem> newsItems;
}
