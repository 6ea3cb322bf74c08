package cn.lanlevo.boot.plugin.wx.official.resp;

import cn.lanlevo.boot.common.data.Base;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Title: 图文消息项</p>
 */

@Getter
@Setter
public class MediaNewsItem extends Base {

  /**
   * 标题
   */
  @JsonProperty("title")
  private String title;

  /**
   * 用于群发的封面图片素材ID
   */
  @JsonProperty("thumb_media_id")
  private String thumbMediaId;

  /**
   * 是否显示封面，0为false，即不显示，1为true，即显示
   */
  @JsonProperty("show_cover_pic")
  private Integer showCoverPic;

  /**
   * 是否打开评论，0不打开，1打开
   */
  @JsonProperty("need_open_comment")
  private Integer needOpenComment;

  /**
   * 是否粉丝才可评论，0所有人可评论，1粉丝才可评论
   */
  @JsonProperty("only_fans_can_comment")
  private Integer onlyFansCanComment;

  /**
   * 是否已删除该文章
   */
  @JsonProperty("is_deleted")
  private Boolean deleted;

  /**
   * 作者
   */
  @JsonProperty("author")
  private String author;

  /**
   * 摘要
   */
  @JsonProperty("digest")
  private String digest;

  /**
   * 内容
   */
  @JsonProperty("content")
  private String content;

  /**
   * 图文页的URL
   */
  @JsonProperty("url")
  private String url;

  /**
   * 图文消息的原文地址
   */
  @JsonProperty("content_source_url")
  private String contentSourceUrl;

}
