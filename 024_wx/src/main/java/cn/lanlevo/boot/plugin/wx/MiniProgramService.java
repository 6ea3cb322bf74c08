/*
 * Exchanges a mini program login code for session identifiers by calling the jscode2session
 * endpoint with the configured app id and secret. Any empty code, empty response, unparsable body
 * or error code yields null; otherwise the reply's openid, session_key and unionid are copied into
 * a SessionData.
 */
package cn.lanlevo.boot.plugin.wx;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.HTTPClient;
import cn.lanlevo.boot.common.util.JsonUtils;
import cn.lanlevo.boot.plugin.wx.config.WxConfig;
import cn.lanlevo.boot.plugin.wx.data.SessionData;
import cn.lanlevo.boot.plugin.wx.util.WxHttpClient;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

/**
 * <B>主类名称：小程序相关业务</B><BR>
 */
@Slf4j
public class MiniProgramService {

  private final WxConfig config;

  public MiniProgramService(WxConfig config) {
    this.config = config;
  }

  /**
   * JsCode2Session
   *
   * @param code WX-Code
   * @return session info, or null if the code is empty or the request fails
   */
  public SessionData jsCode2Session(String code) {
    if (Checker.isEmpty(code)) {
      return null;
    }
    // The code is URL-encoded so characters such as '&' or '+' in it cannot alter the query
    // string.
    String url = String.format(
        WxHttpClient.api() + "/sns/jscode2session?grant_type=authorization_code&appid=%s&secret=%s&js_code=%s",
        config.getAppId(), config.getAppSecret(), URLEncoder.encode(code, StandardCharsets.UTF_8)
    );
    String response = HTTPClient.getAsync(url);
    // the request URL carries the app secret, so only the code is logged
    log.debug("Req: {} => Res:{} ", code, response);
    if (Checker.isEmpty(response)) {
      return null;
    }
    JsonNode res = JsonUtils.safeToJsonNode(response);
    if (Checker.isEmpty(res)) {
      return null;
    }
    String errCode = JsonUtils.getStringValue(res, "errcode");
    // A missing or empty errcode counts as success, so only a present value other than "0" (for
    // example "1") is logged and turned into null.
    if (Checker.isNotEmpty(errCode) && !Objects.equals("0", errCode)) {
      log.error("JSCode2Session Error : {} => {}", code, response);
      return null;
    }
    String openId = JsonUtils.getStringValue(res, "openid");
    String sessionKey = JsonUtils.getStringValue(res, "session_key");
    String unionId = JsonUtils.getStringValue(res, "unionid");
    // The constructor takes sessionKey, unionId, openId in that order, which differs from the
    // order the fields are read above.
    return new SessionData(sessionKey, unionId, openId);
  }
}
