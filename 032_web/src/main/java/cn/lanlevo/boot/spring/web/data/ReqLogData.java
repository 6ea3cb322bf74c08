/*
 * Collects one request's log record. It holds the handling class and method, the caller's login
 * id, IP and device headers, the URL and API version, the request and response bodies, elapsed
 * cost and exception details. Lombok generates getters and chained setters, so a record can be
 * filled in a single expression as data becomes available.
 */
package cn.lanlevo.boot.spring.web.data;

import cn.lanlevo.boot.common.data.Base;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * chain = true makes each setter return this ReqLogData, for example new
 * ReqLogData().setIp(ip).setUrl(url).
 */
@Getter
@Setter
@Accessors(chain = true)
@Schema(name = "请求日志", description = "请求日志信息")
public class ReqLogData extends Base {
    @Schema(description = "请求类")
    private String className;
    @Schema(description = "请求方法")
    private String methodName;

    @Schema(description = "登录用户的ID")
    private Long loginId;
    @Schema(description = "请求方IP")
    private String ip;
    @Schema(description = "请求地址")
    private String url;
    @Schema(description = "请求API版本")
    private String ver;

    @Schema(description = "请求方法")
    private String method;
    @Schema(description = "请求会话ID")
    private String sessionId;
    @Schema(description = "日志追踪ID")
    private String traceId;
    /**
     * Headers are kept as a plain string-to-string map, separate from the individual device,
     * language, token, app and tenant fields above.
     */
    @Schema(description = "请求头信息")
    private Map<String, String> headers;

    @Schema(description = "设备ID")
    private String deviceId;
    @Schema(description = "设备ID")
    private String deviceType;
    @Schema(description = "设备版本")
    private String deviceVer;
    @Schema(description = "设备指纹")
    private String finger;
    @Schema(description = "请求语言")
    private String language;
    @Schema(description = "令牌")
    private String token;
    @Schema(description = "使用的应用ID")
    private String appId;
    @Schema(description = "使用的租户ID")
    private String tenantId;

    @Schema(description = "请求体")
    private String request;
    @Schema(description = "响应体")
    private String response;
    @Schema(description = "花费时间")
    private Long cost;

    /**
     * Exception details are stored as a map of names to values rather than as the exception object
     * itself.
     */
    @Schema(description = "异常信息")
    private Map<String, Object> except;

}
