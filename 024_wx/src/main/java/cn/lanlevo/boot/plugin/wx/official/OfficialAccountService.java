/*
 * Client for official-account server calls built on one WxConfig. Each API method builds its URL
 * through buildAT or buildUrl, which take a token from getAccessToken: the debug value, or a
 * per-app-id cache filled by loadRemoteAccessToken. It then sends a GET or POST through
 * WxHttpClient and returns the typed reply, or just one field of it when isSuccess() holds.
 * Callback XML goes to processMessage, which parses it and routes the message to the handler
 * registered for its class, falling back to the default handler. checkSignature is static and
 * needs no token.
 */
package cn.lanlevo.boot.plugin.wx.official;

import cn.lanlevo.boot.common.crypt.Digest;
import cn.lanlevo.boot.common.util.CacheUtils;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.common.util.Runner;
import cn.lanlevo.boot.common.util.Sets;
import cn.lanlevo.boot.plugin.wx.config.WxConfig;
import cn.lanlevo.boot.plugin.wx.data.resp.AccessTokenResponse;
import cn.lanlevo.boot.plugin.wx.data.resp.WxBaseResponse;
import cn.lanlevo.boot.plugin.wx.official.data.article.Article;
import cn.lanlevo.boot.plugin.wx.official.data.msg.AbsMessage;
import cn.lanlevo.boot.plugin.wx.official.data.preview.PreviewMsg;
import cn.lanlevo.boot.plugin.wx.official.handler.MessageHandler;
import cn.lanlevo.boot.plugin.wx.official.resp.ArticleResponse;
import cn.lanlevo.boot.plugin.wx.official.resp.DraftCountResponse;
import cn.lanlevo.boot.plugin.wx.official.resp.MediaCountResponse;
import cn.lanlevo.boot.plugin.wx.official.resp.MediaListResponse;
import cn.lanlevo.boot.plugin.wx.official.resp.MediaResponse;
import cn.lanlevo.boot.plugin.wx.official.resp.PublishListResponse;
import cn.lanlevo.boot.plugin.wx.official.resp.PublishResponse;
import cn.lanlevo.boot.plugin.wx.official.resp.QuotaUseResponse;
import cn.lanlevo.boot.plugin.wx.official.resp.RidResponse;
import cn.lanlevo.boot.plugin.wx.official.resp.SendArticleResponse;
import cn.lanlevo.boot.plugin.wx.official.resp.UserOpenIdListResponse;
import cn.lanlevo.boot.plugin.wx.official.resp.WxServerIpResponse;
import cn.lanlevo.boot.plugin.wx.official.resp.WxUserResponse;
import cn.lanlevo.boot.plugin.wx.official.util.MsgUtils;
import cn.lanlevo.boot.plugin.wx.util.WxHttpClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

/**
 * 微信公众号 内容服务
 */
@Slf4j
public class OfficialAccountService {

    private final WxConfig config; // 配置

    /**
     * Keyed by the fully qualified class name a handler supports; processMessage looks up the
     * parsed message's runtime class name, so a handler matches only that exact class, not
     * subclasses.
     */
    private final Map<String, MessageHandler<?>> handlerMap = new HashMap<>();  // 处理器类型map

    /**
     * Used when no entry matches; when it is empty, unmatched messages yield null.
     */
    private final MessageHandler defaultMessageHandler;  // 默认的消息处理器

    @Setter
    @Getter
    private String debugAccessToken = null;  // 是否是DEBUG模式，测试用的，减少网络请求

    public OfficialAccountService(WxConfig config, List<MessageHandler<?>> handlers, MessageHandler<?> defaultMessageHandler) {
        this.config = config;
        this.defaultMessageHandler = defaultMessageHandler;
        // Handlers that support the same class overwrite each other, so the last one in the list
        // wins.
        if (Checker.isNotEmpty(handlers))
            handlers.forEach(h -> handlerMap.put(h.supportClass().getName(), h));
    }

    /**
     * 注册消息处理器类型
     */
    public void registerMessageHandler(MessageHandler<?> handler) {
        if (Checker.isEmpty(handler)) return;
        // Replaces any handler already registered for the same class; an empty handler is ignored.
        handlerMap.put(handler.supportClass().getName(), handler);
    }

    /**
     * 签名验证
     */
    public static boolean checkSignature(String token, String signature, String timestamp, String nonce) {
        // The three values are sorted as strings, merged, SHA-1 hashed and compared with
        // signature; for example token "b", timestamp "a" and nonce "c" are merged in the order a,
        // b, c. A null among them makes Arrays.sort throw NullPointerException.
        String[] arr = new String[]{token, timestamp, nonce};

        Arrays.sort(arr); //排序
        String shaStr = Digest.SHA1(Convert.merge(arr));

        // A null signature never matches a non-null digest.
        return Objects.equals(shaStr, signature);
    }

    /**
     * 获取AccessToken
     */
    private String loadRemoteAccessToken() {
        // Same client_credential request as in the mini-program service; the cache name in
        // getAccessToken differs, so the two services keep separate token entries.
        String url = String.format(WxHttpClient.api() + "/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s", config.getAppId(), config.getAppSecret());

        final var data = WxHttpClient.get(url, AccessTokenResponse.class);

        // 不记录令牌本身
        log.info("loadRemoteAccessToken => {} {}", data == null ? null : data.getErrCode(), data == null ? null : data.getErrMsg());
        return Checker.isEmpty(data) ? null : data.getAccessToken();
    }

    /**
     * 获取缓存的AccessToken
     */
    public String getAccessToken() {
        if (Checker.isNotEmpty(debugAccessToken)) return debugAccessToken;

        // Keyed by app id under this class's name; the interval 1000*60*60 = 3,600,000 is set on
        // every call before the lookup.
        final var cache = CacheUtils.<String, String>build(OfficialAccountService.class.getSimpleName());
        cache.setInterval(1000 * 60 * 60);

        return cache.get(config.getAppId(), this::loadRemoteAccessToken);
    }

    /**
     * 根据接口地址，拼接fullUrl，带上AccessToken
     */
    public String buildAT(String url) {
        String at = this.getAccessToken();
        if (Checker.isEmpty(at)) {
            log.warn("AccessToken is empty");
            return null;
        }

        // The token is the first query parameter, so any later parameters must be joined with '&'.
        return String.format("%s?access_token=%s", url, at);
    }

    /**
     * 根据接口地址，拼接fullUrl
     */
    public String buildUrl(String url, String params) {
        String at = this.buildAT(url);
        if (Checker.isEmpty(at)) return null;

        return Checker.isEmpty(params) ? at : String.format("%s&%s", at, params);
    }

    /**
     * 清空API调用次数
     */
    public boolean clearQuota() {
        String url = buildAT(WxHttpClient.api() + "/cgi-bin/clear_quota");
        // POSTs the configured app id as the body and returns only the reply's success flag.
        WxBaseResponse res = WxHttpClient.post(url, Sets.toHashMap("appid", config.getAppId()), WxBaseResponse.class);
        return Checker.isSuccess(res);
    }

    /**
     * 获取API，当前Quota限额
     */
    public QuotaUseResponse.Quota getQuota(String apiPath) {
        if (Checker.isEmpty(apiPath)) return null;
        // Only absolute API paths pass: "/cgi-bin/token" is sent, while "cgi-bin/token" returns
        // null with no request.
        if (!apiPath.startsWith("/")) return null;

        String url = buildAT(WxHttpClient.api() + "/cgi-bin/openapi/quota/get");
        QuotaUseResponse res = WxHttpClient.post(url, Sets.toHashMap("cgi_path", apiPath), QuotaUseResponse.class);
        // The quota is returned only on success; an error reply yields null.
        return Checker.isSuccess(res) ? res.getQuota() : null;
    }

    /**
     * 获取本次调取信息
     */
    public RidResponse getRid(String rid) {
        if (Checker.isEmpty(rid)) return null;

        String url = buildAT(WxHttpClient.api() + "/cgi-bin/openapi/rid/get");
        return WxHttpClient.post(url, Sets.toHashMap("rid", rid), RidResponse.class);
    }

    /**
     * 获取一个临时上传的微信媒体文件信息
     */
    public MediaResponse getTempMedia(String mediaId) {
        if (Checker.isEmpty(mediaId)) return null;

        // media_id goes in the query through buildUrl, giving "...?access_token=T&media_id=M"; the
        // permanent-media call below sends it in a POST body instead.
        String url = buildUrl(WxHttpClient.api() + "/cgi-bin/media/get", "media_id=" + mediaId);
        return WxHttpClient.get(url, MediaResponse.class);
    }

    /**
     * 获取永久素材
     */
    public MediaResponse getMedia(String mediaId) {
        if (Checker.isEmpty(mediaId)) return null;

        String url = buildAT(WxHttpClient.api() + "/cgi-bin/material/get_material");
        return WxHttpClient.post(url, Sets.toHashMap("media_id", mediaId), MediaResponse.class);
    }

    /**
     * 获取素材统计数据
     */
    public MediaCountResponse getMediaCount() {
        String url = buildAT(WxHttpClient.api() + "/cgi-bin/material/get_materialcount");
        return WxHttpClient.get(url, MediaCountResponse.class);
    }

    /**
     * 获取获取素材列表
     */
    public MediaListResponse getMediaList(String type, int offset, int count) {
        if (Checker.isEmpty(type)) return null;

        String url = buildAT(WxHttpClient.api() + "/cgi-bin/material/batchget_material");
        // offset and count are passed as given, with no range checks.
        return WxHttpClient.post(url, Sets.toHashMap("type", type, "offset", offset, "count", count), MediaListResponse.class);
    }

    /**
     * 获取获取素材列表
     */
    public MediaListResponse getMediaList(String type) {
        // Defaults to offset 0 and count 20.
        return getMediaList(type, 0, 20);
    }

    /**
     * 发布后，拿到的微信的草稿媒体ID，MediaID
     */
    public PublishResponse publish(String mediaId) {
        if (Checker.isEmpty(mediaId)) return null;

        String url = buildAT(WxHttpClient.api() + "/cgi-bin/freepublish/submit");
        return WxHttpClient.post(url, Sets.toHashMap("media_id", mediaId), PublishResponse.class);
    }

    /**
     * 获取已公布的文章列表
     */
    public PublishListResponse getPublishList(int offset, int count, boolean hasContent) {
        String url = buildAT(WxHttpClient.api() + "/cgi-bin/freepublish/batchget");
        // no_content is the inverse of hasContent: true sends 0 and false sends 1.
        return WxHttpClient.post(url, Sets.toHashMap("offset", offset, "count", count, "no_content", hasContent ? 0 : 1), PublishListResponse.class);
    }

    /**
     * 获取已公布的文章列表
     */
    public PublishListResponse getPublishList() {
        // Offset 0, count 20, and article content left out.
        return getPublishList(0, 20, false);
    }

    /**
     * 根据文章ID，拿到文章内容
     */
    public ArticleResponse getArticle(String articleId) {
        if (Checker.isEmpty(articleId)) return null;

        String url = buildAT(WxHttpClient.api() + "/cgi-bin/freepublish/getarticle");
        return WxHttpClient.post(url, Sets.toHashMap("article_id", articleId), ArticleResponse.class);
    }

    /**
     * 文章预览
     */
    public WxBaseResponse sendPreview(PreviewMsg msg) {
        String url = buildAT(WxHttpClient.api() + "/cgi-bin/message/mass/preview");
        return WxHttpClient.post(url, msg, WxBaseResponse.class);
    }

    /**
     * 获取草稿箱内的草稿数量
     */
    public Long getDraftCount() {
        String url = buildAT(WxHttpClient.api() + "/cgi-bin/draft/count");
        final DraftCountResponse res = WxHttpClient.get(url, DraftCountResponse.class);
        // Returns only the total count on success, otherwise null.
        return Checker.isSuccess(res) ? res.getTotalCount() : null;
    }

    /**
     * 发送一个文章到草稿内
     */
    public SendArticleResponse sendArticle(Article article) {
        String url = buildAT(WxHttpClient.api() + "/cgi-bin/draft/add");
        return WxHttpClient.post(url, article, SendArticleResponse.class);
    }

    /**
     * 根据openId获取微信用户
     */
    public WxUserResponse getUserByOpenId(String openId, String language) {
        if (Checker.isEmpty(openId)) return null;

        // A blank language falls back to zh_CN.
        if (Checker.isEmpty(language)) language = "zh_CN";

        String url = buildAT(WxHttpClient.api() + "/cgi-bin/user/info");
        // buildAT already opened the query with access_token, so these parameters are appended
        // with '&'.
        url += String.format("&lang=%s&openid=%s", language, openId);

        return WxHttpClient.get(url, WxUserResponse.class);
    }

    /**
     * 根据openId获取微信用户
     */
    public WxUserResponse getUserByOpenId(String openId) {
        return getUserByOpenId(openId, null);
    }

    /**
     * 获取所有用户OpenId
     */
    public UserOpenIdListResponse getUserOpenIds(String lastOpenId) {
        String url = buildAT(WxHttpClient.api() + "/cgi-bin/user/get");
        // A null lastOpenId is replaced through Convert.getOrDft with "", so next_openid is always
        // present in the query.
        url += "&next_openid=" + Convert.getOrDft(lastOpenId, "");

        return WxHttpClient.get(url, UserOpenIdListResponse.class);
    }

    /**
     * 获取所有用户OpenId
     */
    public UserOpenIdListResponse getUserOpenIds() {
        return getUserOpenIds(null);
    }


    /**
     * 获取微信当前服务器的IP列表
     */
    public List<String> getServerIps() {
        String url = buildAT(WxHttpClient.api() + "/cgi-bin/getcallbackip");
        final WxServerIpResponse data = WxHttpClient.get(url, WxServerIpResponse.class);
        // A null reply gives null; otherwise the ip list as parsed.
        return Checker.isEmpty(data) ? null : data.getIps();
    }


    /**
     * 处理回调推送的接口消息，返回微信能识别的结构数据
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public String processMessage(String xml) {
        if (Checker.isEmpty(xml)) {
            log.warn("Can not process empty xml content");
            return null;
        }

        // MsgUtils.parse yields the concrete AbsMessage subclass; an empty result means the XML
        // was not understood, and nothing is dispatched.
        AbsMessage msg = MsgUtils.parse(xml);
        if (Checker.isEmpty(msg)) {
            log.warn("Parse xml to msg is error");
            return null;
        }

        // Raw types let process accept the message without a cast; the handler was registered
        // under exactly this class name, so the types agree.
        MessageHandler handler = handlerMap.get(msg.getClass().getName());

        if (Checker.isEmpty(handler)) {
            if (Checker.isEmpty(defaultMessageHandler)) {
                log.warn("Can not process handler type by xml => {}", xml);  // 没有找到对应的处理类型
                return null;
            }

            // 走自定义的默认处理器
            return (String) Runner.safeRun(() -> defaultMessageHandler.process(msg));
        }

        // The matched handler's result is returned the same way, through safeRun and a String
        // cast.
        return (String) Runner.safeRun(() -> handler.process(msg));
    }

}
