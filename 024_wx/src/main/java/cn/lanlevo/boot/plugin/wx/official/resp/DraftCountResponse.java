/*
 * Draft-count response: the JSON total_count field maps to a Long, beside the shared base response
 * fields.
 */
package cn.lanlevo.boot.plugin.wx.official.resp;

import cn.lanlevo.boot.plugin.wx.data.resp.WxBaseResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Title: 获取草稿总数的响应</p>
 */
@Getter
@Setter
public class DraftCountResponse extends WxBaseResponse {

  @JsonProperty("total_count")
  private Long totalCount;


}
