/*
 * Carries a logged-in user's id, auth type, token, AES key and set of permitted APIs. Controllers
 * store and read it per thread through the AbsController helpers.
 */
package cn.lanlevo.boot.spring.web.data;

import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.extend.EmptyInterface;
import cn.lanlevo.boot.spring.web.enums.AuthType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * 登录数据存储对象
 */
@Getter
@Setter
@Schema(name = "登录对象", description = "登录对象")
public class LoginData extends Base implements EmptyInterface {
    @Schema(description = "登录用户ID")
    private Long id;
    @Schema(description = "权限类型")
    private AuthType type;
    @Schema(description = "登录后的令牌", defaultValue = "YAHHSIUADAGUIBFIHFHIANA")
    private String token;
    @Schema(description = "登录后的加密KEY")
    private String aesKey;
    @Schema(description = "拥有的API访问权限列表")
    private Set<String> apis;

    /**
     * Emptiness depends only on id, so an object with a token but no id counts as no login.
     */
    @Override
    public boolean isEmpty() {
        return Checker.hasEmpty(id);
    }
}
