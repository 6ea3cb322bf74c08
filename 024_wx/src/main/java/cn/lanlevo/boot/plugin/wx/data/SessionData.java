/*
 * Holds the session key, union id and open id returned by a session exchange, with emptiness
 * judged by the open id alone.
 */
package cn.lanlevo.boot.plugin.wx.data;

import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.extend.EmptyInterface;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * <B>概要说明：微信-会话信息</B><BR>
 */
@Schema(name = "会话信息", description = "会话信息")
@Getter
@Setter
@NoArgsConstructor
public class SessionData extends Base implements EmptyInterface {

  /**
   * Argument order is sessionKey, unionId, openId.
   */
  public SessionData(String sessionKey, String unionId, String openId) {
    this.sessionKey = sessionKey;
    this.unionId = unionId;
    this.openId = openId;
  }

  @Schema(description = "会话KEY")
  private String sessionKey;

  @Schema(description = "同一平台ID")
  private String unionId;

  @Schema(description = "当前APP的用户ID")
  private String openId;

  @Override
  public boolean isEmpty() {
    // An instance with a session key but no open id still counts as empty.
    return Checker.isEmpty(this.openId);
  }
}
