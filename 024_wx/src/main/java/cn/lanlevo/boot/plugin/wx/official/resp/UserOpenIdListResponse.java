/*
 * Follower-list response: the total, the fetched count, the next_openid cursor kept as lastOpenId,
 * and a nested data object whose openid array becomes a Set.
 */
package cn.lanlevo.boot.plugin.wx.official.resp;

import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.plugin.wx.data.resp.WxBaseResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Title: 获取关注者列表响应信息</p>
 */
@Getter
@Setter
public class UserOpenIdListResponse extends WxBaseResponse {

  /**
   * 关注该公众账号的总用户数
   */
  private Long total;

  /**
   * 拉取的OPENID个数
   */
  private Integer count;

  /**
   * 列表的最后一个用户的openId
   */
  @JsonProperty("next_openid")
  private String lastOpenId;

  /**
   * 用户openId列表
   */
  private OpenIdList data;

  /**
   * Flattens the nested list; it returns null, not an empty set, when Checker deems data empty.
   */
  public Set<String> getOpenIds() {

    if (Checker.isEmpty(data)) {
      return null;
    }

    return data.getOpenIds();
  }

  @Getter
  @Setter
  public static class OpenIdList extends Base {

    @JsonProperty("openid")
    private Set<String> openIds;
  }
}
