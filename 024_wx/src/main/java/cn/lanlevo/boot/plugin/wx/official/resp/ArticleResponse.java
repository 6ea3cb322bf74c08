package cn.lanlevo.boot.plugin.wx.official.resp;

import cn.lanlevo.boot.plugin.wx.data.resp.WxBaseResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Title: 获取草稿的响应</p>
 */
@Getter
@Setter
public class ArticleResponse extends WxBaseResponse {

  /**
   * 图文消息信息列表
   */
  @JsonProperty("news_item")
  private List<MediaNewsItem> newsItems;
}
