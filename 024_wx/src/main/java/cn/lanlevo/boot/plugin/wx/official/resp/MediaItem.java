/*
 * One entry of a media listing, mapped from snake_case JSON keys; article content nests as a
 * MediaContent that holds a list of news items.
 */
package cn.lanlevo.boot.plugin.wx.official.resp;

import cn.lanlevo.boot.common.data.Base;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Title: 素材列表项</p>
 */

@Getter
@Setter
public class MediaItem extends Base {

  /**
   * 素材id
   */
  @JsonProperty("media_id")
  private String mediaId;

  /**
   * 文章id
   */
  @JsonProperty("article_id")
  private String articleId;

  /**
   * 文件名
   */
  @JsonProperty("name")
  private String name;

  /**
   * 最后修改时间
   */
  @JsonProperty("update_time")
  private String updateTime;

  /**
   * 图片url
   */
  @JsonProperty("url")
  private String url;

  /**
   * 文章内容
   */
  @JsonProperty("content")
  private MediaContent content;

  /**
   * Wrapper for the nested content object, so the JSON news_item array lands in newsItem as
   * MediaNewsItem entries.
   */
  @Getter
  @Setter
  public static class MediaContent extends Base {

    /**
     * 图文消息信息列表
     */
    @JsonProperty("news_item")
    private List<MediaNewsItem> newsItem;
  }
}
