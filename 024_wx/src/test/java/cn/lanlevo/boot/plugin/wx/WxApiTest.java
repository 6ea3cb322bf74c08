/*
 * Tests the mini program and official account clients against WeChatApiStub. The stub is a local
 * HTTP server started once for the class and seeded with two followers and three materials. The
 * lanlevo.wx.url system property points the clients at it and is set before any client is created.
 * All tests share the stub's state, so counts such as drafts and quota depend on the calls made
 * before them.
 */
package cn.lanlevo.boot.plugin.wx;

import cn.lanlevo.boot.common.util.JsonUtils;
import cn.lanlevo.boot.plugin.wx.config.WxConfig;
import cn.lanlevo.boot.plugin.wx.data.resp.WxBaseResponse;
import cn.lanlevo.boot.plugin.wx.mini.data.SessionData;
import cn.lanlevo.boot.plugin.wx.official.OfficialAccountService;
import cn.lanlevo.boot.plugin.wx.official.data.article.Article;
import cn.lanlevo.boot.plugin.wx.official.data.preview.sub.TextPreviewMsg;
import cn.lanlevo.boot.plugin.wx.official.resp.MediaListResponse;
import cn.lanlevo.boot.plugin.wx.official.resp.MediaNewsItem;
import cn.lanlevo.boot.plugin.wx.official.resp.PublishListResponse;
import cn.lanlevo.boot.plugin.wx.official.resp.RidResponse;
import cn.lanlevo.boot.stubs.WeChatApiStub;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class WxApiTest {
    /**
     * Shared by all tests; the tests also read and change its public fields tokenSeconds and
     * previews directly.
     */
    static WeChatApiStub stub;
    static WxConfig config;

    @BeforeAll
    static void start() throws Exception {
        stub = new WeChatApiStub("wx_app", "wx_secret");
        // Port 0 lets the stub take a free port, which is read back through port().
        stub.start(0);
        stub.addFollower("o_f1", "zh_CN", "first");
        stub.addFollower("o_f2", "en", "second");
        stub.addMaterial("image", "logo.png", null);
        stub.addMaterial("video", "intro.mp4", null);
        // The news material holds its articles as a JSON array, which getMediaList and getMedia
        // read back below.
        stub.addMaterial("news", "news", JsonUtils.safeToJsonNode("[{\"title\":\"Old news\",\"author\":\"A\",\"content\":\"<p>x</p>\"}]"));
        System.setProperty("lanlevo.wx.url", "http://127.0.0.1:" + stub.port());
        // These credentials match the ones the stub was built with, so token requests succeed.
        config = new WxConfig().setAppId("wx_app").setAppSecret("wx_secret");
    }

    @AfterAll
    static void stop() {
        stub.stop();
    }

    @Test
    void miniProgram() {
        cn.lanlevo.boot.plugin.wx.mini.MiniProgramService mini = new cn.lanlevo.boot.plugin.wx.mini.MiniProgramService(config);
        SessionData session = mini.code2Session("login-code-1");
        assertTrue(session.getOpenId().startsWith("o"));
        assertNotNull(session.getSessionKey());
        // A login code works only once: exchanging the same code again returns null.
        assertNull(mini.code2Session("login-code-1"), "a code is good once");
        var older = new MiniProgramService(config).jsCode2Session("login-code-2");
        assertNotNull(older.getOpenId());

        String token = mini.getAccessToken();
        // A second call must return the same token.
        assertEquals(token, mini.getAccessToken(), "cached");
        assertTrue(mini.checkSessionKey(session.getOpenId(), session.getSessionKey()).isSuccess());
        // A wrong session key comes back as error code 87009 instead of an exception.
        assertEquals(87009, mini.checkSessionKey(session.getOpenId(), "d3Jvbmc=").getErrCode());
        var phone = mini.getUserPhoneNumber("phone-code");
        assertTrue(phone.isSuccess());
        // In the stub's answer, the full phone number is the pure number with a +86 prefix.
        assertEquals("+86" + phone.getPhoneInfo().getPurePhoneNumber(), phone.getPhoneInfo().getPhoneNumber());

        // An injected token that the stub never issued is returned as is, and the next API call
        // fails with 40001.
        mini.setDebugAccessToken("not-issued");
        assertEquals("not-issued", mini.getAccessToken());
        assertEquals(40001, mini.getUserPhoneNumber("other-code").getErrCode());
    }

    @Test
    void officialAccount() {
        // No handlers are given because this test makes only outbound calls.
        OfficialAccountService oa = new OfficialAccountService(config, null, null);
        assertNotNull(oa.getAccessToken());
        // Image and video give 2 and voice adds 0. News is not part of the sum.
        assertEquals(2, oa.getMediaCount().getVoiceCount() + oa.getMediaCount().getImageCount() + oa.getMediaCount().getVideoCount());
        assertTrue(oa.getServerIps().contains("127.0.0.1"));
        // The single getServerIps call above is counted as one use of this path.
        assertEquals(1, oa.getQuota("/cgi-bin/getcallbackip").getUsed());
        // clearQuota resets the counters, so the same path reads 0 afterwards.
        assertTrue(oa.clearQuota());
        assertEquals(0, oa.getQuota("/cgi-bin/getcallbackip").getUsed());

        MediaListResponse images = oa.getMediaList("image");
        assertEquals(1, images.getItemCount());
        String imageId = images.getItem().get(0).getMediaId();
        // Offset 0 and count 10. The one-argument form is used for image and video.
        MediaListResponse news = oa.getMediaList("news", 0, 10);
        assertEquals("Old news", news.getItem().get(0).getContent().getNewsItem().get(0).getTitle());
        assertEquals("Old news", oa.getMedia(news.getItem().get(0).getMediaId()).getNewsItems().get(0).getTitle());
        String videoId = oa.getMediaList("video").getItem().get(0).getMediaId();
        // The stub's temporary video URL ends with the media id.
        assertTrue(oa.getTempMedia(videoId).getVideoUrl().endsWith(videoId));
        assertEquals("intro.mp4", oa.getMedia(videoId).getTitle());
        assertNotNull(imageId);

        Article article = new Article();
        MediaNewsItem item = new MediaNewsItem();
        item.setTitle("Hello");
        item.setAuthor("Ann");
        item.setContent("<p>body</p>");
        item.setThumbMediaId(imageId);
        article.getArticles().add(item);
        // Saving the article as a draft returns its media id and raises the draft count to 1.
        String draft = oa.sendArticle(article).getMediaId();
        assertEquals(1L, oa.getDraftCount());
        // Publishing uses up the draft, so the count drops back to 0.
        String publishId = oa.publish(draft).getPublishId();
        assertNotNull(publishId);
        assertEquals(0L, oa.getDraftCount());
        // The true flag asks for content. The call without arguments below leaves content null.
        PublishListResponse list = oa.getPublishList(0, 10, true);
        assertEquals(1, list.getTotalCount());
        String articleId = list.getItem().get(0).getArticleId();
        assertEquals("<p>body</p>", list.getItem().get(0).getContent().getNewsItem().get(0).getContent());
        assertNull(oa.getPublishList().getItem().get(0).getContent().getNewsItem().get(0).getContent());
        assertEquals("Hello", oa.getArticle(articleId).getNewsItems().get(0).getTitle());

        TextPreviewMsg preview = new TextPreviewMsg();
        preview.setToUser("o_f1");
        preview.setMsgType("text");
        TextPreviewMsg.Content content = new TextPreviewMsg.Content();
        content.setContent("preview text");
        preview.setText(content);
        // A preview to a follower succeeds, and the stub records the JSON body in previews.
        assertTrue(oa.sendPreview(preview).isSuccess());
        assertEquals("preview text", stub.previews.get(0).path("text").path("content").asText());
        preview.setToUser("o_stranger");
        // A preview to an open id that is not a follower is refused with 40003. Its error message
        // carries a rid that the last step uses.
        WxBaseResponse refused = oa.sendPreview(preview);
        assertEquals(40003, refused.getErrCode());

        assertEquals("second", oa.getUserByOpenId("o_f2").getRemark());
        // A TreeSet sorts the ids, so the check does not depend on the order the stub returns them
        // in.
        assertEquals(List.of("o_f1", "o_f2"), List.copyOf(new java.util.TreeSet<>(oa.getUserOpenIds().getData().getOpenIds())));
        assertEquals(40003, oa.getUserByOpenId("o_none").getErrCode());

        // Takes the text after "rid: "; the 5 skips that five-character prefix.
        String rid = refused.getErrMsg().substring(refused.getErrMsg().indexOf("rid: ") + 5);
        RidResponse info = oa.getRid(rid);
        // The rid lookup reports the preview endpoint as the failed request.
        assertEquals("/cgi-bin/message/mass/preview", info.getRequest().getRequestUrl());
    }

    @Test
    void expiredToken() throws Exception {
        // Tokens issued from now on expire at once. The finally block restores 7200 so that other
        // tests are not affected.
        stub.tokenSeconds = 0;
        try {
            OfficialAccountService oa = new OfficialAccountService(config, null, null);
            // A fresh zero-lifetime token replaces the client's own token.
            oa.setDebugAccessToken(freshToken());
            // The short sleep lets the zero-second token lapse before use, which gives error
            // 42001.
            Thread.sleep(5);
            assertEquals(42001, oa.getMediaList("image").getErrCode());
        } finally {
            stub.tokenSeconds = 7200;
        }
    }

    /**
     * Fetches a token straight from the stub's token endpoint over HTTP, without going through any
     * client.
     */
    static String freshToken() {
        return JsonUtils.safeToJsonNode(cn.lanlevo.boot.common.util.HTTPClient.get("http://127.0.0.1:" + stub.port() + "/cgi-bin/token?grant_type=client_credential&appid=wx_app&secret=wx_secret")).get("access_token").asText();
    }
}
