package cn.lanlevo.boot.plugin.wx.official.resp;

import cn.lanlevo.boot.plugin.wx.data.resp.WxBaseResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Title: 获取用户基本信息的响应</p>
 */
@Getter
@Setter
public class WxUserResponse extends WxBaseResponse {

  /**
   * 用户是否订阅该公众号标识，=1时表示已经订阅
   */
  @JsonProperty("subscribe")
  private Integer subscribe;

  /**
   * 用户的标识，对当前公众号唯一
   */
  @JsonProperty("openid")
  private String openId;

  /**
   * 用户的语言，简体中文为zh_CN
   */
  @JsonProperty("language")
  private String language;

  /**
   * 用户关注时间
   */
  @JsonProperty("subscribe_time")
  private Long subscribeTime;

  /**
   * 只有在用户将公众号绑定到微信开放平台帐号后，才会出现该字段
   */
  @JsonProperty("unionid")
  private String unionId;

  /**
   * 用户的备注名
   */
  @JsonProperty("remark")
  private String remark;

  /**
   * 用户所在的分组ID（兼容旧的用户分组接口）
   */
  @JsonProperty("groupid")
  private String groupId;

  /**
   * 用户的标签ID列表
   */
  @JsonProperty("tagid_list")
  private Set<String> tagIdList;

  /**
   * 用户关注的渠道来源
   */
  @JsonProperty("subscribe_scene")
  private String subscribeScene;

  /**
   * 二维码扫码场景
   */
  @JsonProperty("qr_scene")
  private String qrScene;

  /**
   * 二维码扫码场景描述
   */
  @JsonProperty("qr_scene_str")
  private String qrSceneStr;
}
