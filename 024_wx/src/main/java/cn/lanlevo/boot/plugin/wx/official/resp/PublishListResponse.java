package cn.lanlevo.boot.plugin.wx.official.resp;

import cn.lanlevo.boot.plugin.wx.data.resp.WxBaseResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Title: 获取发布列表的响应</p>
 */

@Getter
@Setter
public class PublishListResponse extends WxBaseResponse {

  /**
   * 符合条件的素材总数
   */
  @JsonProperty("total_count")
  private Long totalCount;

  /**
   * 本次调用获取的素材总数
   */
  @JsonProperty("item_count")
  private Long itemCount;

  /**
   * 媒体列表
   */
  @JsonProperty("item")
  private List<MediaItem> item;
}
