/*
 * Result of code2Session: the session key, union id and open id of the signed-in user.
 */
package cn.lanlevo.boot.plugin.wx.mini.data;

import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.extend.EmptyInterface;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 当前用户的会话信息
 */
@Schema(name = "会话信息", description = "会话信息")
@Getter
@Setter
@NoArgsConstructor
public class SessionData extends Base implements EmptyInterface {

    @Schema(description = "会话KEY")
    private String sessionKey;
    @Schema(description = "同一平台ID")
    private String unionId; // 当前登录用户ID 同一平台下唯一 (自己服务的)
    @Schema(description = "当前APP的用户ID")
    private String openId; // 当前登录用户ID 同一APP下唯一

    /**
     * Parameter order is sessionKey, unionId, openId; swapping the two ids still compiles because
     * all three are strings.
     */
    public SessionData(String sessionKey, String unionId, String openId) {
        this.sessionKey = sessionKey;
        this.unionId = unionId;
        this.openId = openId;
    }

    @Override
    public boolean isEmpty() {
        // Emptiness depends only on openId, so a session with a key but no open id still counts as
        // empty.
        return Checker.isEmpty(openId);
    }

}
