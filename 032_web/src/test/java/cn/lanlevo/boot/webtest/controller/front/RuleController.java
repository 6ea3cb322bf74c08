/*
 * Each endpoint exercises one UrlMapping option: an access rule, response encryption turned off, a
 * thrown error, body validation or the serving thread. Each returns a fixed value or its input, so
 * a test can tell from the reply whether the request got through and how the framework wrapped or
 * refused it.
 */
package cn.lanlevo.boot.webtest.controller.front;

import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.data.Result;
import cn.lanlevo.boot.spring.web.annotation.UrlMapping;
import cn.lanlevo.boot.spring.web.enums.AuthType;
import cn.lanlevo.boot.spring.web.util.RequestUtils;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * One endpoint per access rule, under the "front" prefix.
 */
@RestController
@UrlMapping("rule")
public class RuleController {

    @Getter @Setter
    public static class Form {
        @NotNull
        private String name;
    }

    /**
     * Sets no auth, so the rule applied is UrlMapping's default; the "x" body only appears if a
     * request is let through.
     */
    @UrlMapping("reject")
    public Result<String> reject() { return Result.of("x"); }

    @UrlMapping(value = "none", auth = AuthType.NONE)
    public Result<String> none() { return Result.of("none"); }

    @UrlMapping(value = "agent", auth = AuthType.AGENT, agent = "TestAgent")
    public Result<String> agent() { return Result.of("agent"); }

    @UrlMapping(value = "header", auth = AuthType.HEADER, cusCheck = "X-Key", cusValue = "v1")
    public Result<String> header() { return Result.of("header"); }

    @UrlMapping(value = "ip", auth = AuthType.IP, ip = {"127.0.0.1"})
    public Result<String> ip() { return Result.of("ip"); }

    @UrlMapping(value = "login-id", auth = AuthType.LOGIN_ID, loginId = "42")
    public Result<String> loginId() { return Result.of("login-id"); }

    /**
     * Returning the resolved login id lets a test compare it with the id it logged in with.
     */
    @UrlMapping(value = "user", auth = AuthType.USER)
    public Result<Long> user() { return Result.of(RequestUtils.getLoginId()); }

    @UrlMapping(value = "admin", auth = AuthType.ADMIN)
    public Result<String> admin() { return Result.of("admin"); }

    @UrlMapping(value = "echo", auth = AuthType.NONE)
    public Result<Map<String, Object>> echo(@RequestBody Map<String, Object> body) { return Result.of(body); }

    /**
     * The only endpoint that turns responseEncrypted off, giving a test a reply to set beside the
     * default ones.
     */
    @UrlMapping(value = "plain", auth = AuthType.NONE, responseEncrypted = false)
    public Result<String> plain() { return Result.of("plain"); }

    /**
     * Throws a SysCode error instead of returning, so the reply shows how the framework turns a
     * coded error into a Result.
     */
    @UrlMapping(value = "fail", auth = AuthType.NONE)
    public Result<String> fail() { throw SysCode.DATA_NOT_FOUND.exception("nope"); }

    /**
     * A plain runtime exception carrying no SysCode, for contrast with fail().
     */
    @UrlMapping(value = "crash", auth = AuthType.NONE)
    public Result<String> crash() { throw new IllegalStateException("crash"); }

    @UrlMapping(value = "valid", auth = AuthType.NONE)
    public Result<String> valid(@Valid @RequestBody Form form) { return Result.of(form.getName()); }

    /**
     * True only when the request runs on a virtual thread; WebShutdownTest switches these on with
     * spring.threads.virtual.enabled.
     */
    @UrlMapping(value = "thread", auth = AuthType.NONE)
    public Result<Boolean> thread() { return Result.of(Thread.currentThread().isVirtual()); }
}
