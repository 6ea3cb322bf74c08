/*
 * Drives inbound push handling end to end. Raw XML strings go into
 * OfficialAccountService.processMessage, which routes each parsed message to a typed handler or
 * the fallback and returns the handler's text. Other strings go into PushEventUtils.parse for
 * third-party platform pushes. Two typed handlers cover text and subscribe messages. A fallback
 * records every other message so the test can check how fields were bound. A separate test checks
 * checkSignature against a SHA1 of timestamp, nonce and token joined in that order.
 */
package cn.lanlevo.boot.plugin.wx;

import cn.lanlevo.boot.common.crypt.Digest;
import cn.lanlevo.boot.common.util.XmlUtils;
import cn.lanlevo.boot.plugin.wx.config.WxConfig;
import cn.lanlevo.boot.plugin.wx.official.OfficialAccountService;
import cn.lanlevo.boot.plugin.wx.official.data.msg.AbsMessage;
import cn.lanlevo.boot.plugin.wx.official.data.msg.event.LocationEventMessage;
import cn.lanlevo.boot.plugin.wx.official.data.msg.event.SubscribeEventMessage;
import cn.lanlevo.boot.plugin.wx.official.data.msg.standard.LocationChatMessage;
import cn.lanlevo.boot.plugin.wx.official.data.msg.standard.TextChatMessage;
import cn.lanlevo.boot.plugin.wx.official.handler.AbsMessageHandler;
import cn.lanlevo.boot.plugin.wx.official.handler.MessageHandler;
import cn.lanlevo.boot.plugin.wx.official.util.MsgUtils;
import cn.lanlevo.boot.plugin.wx.tpp.data.push.AuthorizedPushEvent;
import cn.lanlevo.boot.plugin.wx.tpp.data.push.ComponentVerifyTicketPushEvent;
import cn.lanlevo.boot.plugin.wx.tpp.data.push.UnauthorizedPushEvent;
import cn.lanlevo.boot.plugin.wx.tpp.data.push.UpdateAuthorizedPushEvent;
import cn.lanlevo.boot.plugin.wx.tpp.util.PushEventUtils;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class InboundMessageTest {

    /**
     * Builds a message with fixed ToUserName gh_account, FromUserName o_user and CreateTime, then
     * inserts the type and any extra elements before the root closes. The reply address checks
     * rely on these two names.
     */
    static String xml(String type, String extra) {
        return "<xml><ToUserName><![CDATA[gh_account]]></ToUserName><FromUserName><![CDATA[o_user]]></FromUserName>"
                + "<CreateTime>1700000000</CreateTime><MsgType><![CDATA[" + type + "]]></MsgType>" + extra + "</xml>";
    }

    /**
     * Wraps xml with MsgType event, putting the Event element ahead of the extra elements.
     */
    static String event(String event, String extra) {
        return xml("event", "<Event><![CDATA[" + event + "]]></Event>" + extra);
    }

    /**
     * Handler for text messages, passed in through the constructor list.
     */
    public static class TextHandler extends AbsMessageHandler<TextChatMessage> {
        public String process(TextChatMessage msg) {
            // buildReply is expected to swap the two parties: the assertions below read o_user as
            // ToUserName and gh_account as FromUserName.
            TextChatMessage reply = MsgUtils.buildReply(msg, "echo: " + msg.getContent());
            // A plain XmlMapper writes the reply, so the root name comes from the annotation on
            // AbsMessage, which the startsWith check confirms.
            return cn.lanlevo.boot.common.util.Runner.safeRun(() -> new XmlMapper().writeValueAsString(reply));
        }
    }

    /**
     * Registered after construction and returns plain text, which shows that processMessage passes
     * the handler result through unchanged.
     */
    public static class SubscribeHandler extends AbsMessageHandler<SubscribeEventMessage> {
        public String process(SubscribeEventMessage msg) {
            return "welcome " + msg.getFromUserName() + " via " + msg.getEventKey();
        }
    }

    @Test
    void dispatchesEveryTypeAndEvent() {
        List<AbsMessage> seen = new ArrayList<>();
        // Catch-all for messages that no typed handler takes. It keeps each instance in arrival
        // order so the indexed checks below can cast and inspect them.
        MessageHandler<AbsMessage> fallback = new MessageHandler<>() {
            public Class<AbsMessage> supportClass() { return AbsMessage.class; }

            public String process(AbsMessage msg) {
                seen.add(msg);
                return "default " + msg.getClass().getSimpleName();
            }
        };
        OfficialAccountService service = new OfficialAccountService(new WxConfig(), List.of(new TextHandler()), fallback);
        // A handler added after construction must also take part in dispatch; the subscribe
        // assertion below depends on it.
        service.registerMessageHandler(new SubscribeHandler());

        // Text goes to TextHandler, and its reply XML is parsed back to check the swapped
        // addresses and the echoed content.
        String reply = service.processMessage(xml("text", "<Content><![CDATA[hi]]></Content><MsgId>123</MsgId>"));
        TextChatMessage back = XmlUtils.safeToObj(reply, TextChatMessage.class);
        assertEquals("o_user", back.getToUserName());
        assertEquals("gh_account", back.getFromUserName());
        assertEquals("echo: hi", back.getContent());
        assertEquals("text", back.getMsgType());
        assertTrue(reply.startsWith("<xml>"), reply);

        // The reply contains qrscene_7, so the subscribe push was bound to SubscribeEventMessage
        // with its EventKey set.
        assertEquals("welcome o_user via qrscene_7", service.processMessage(event("subscribe", "<EventKey><![CDATA[qrscene_7]]></EventKey><Ticket>T</Ticket>")));

        // Each row pairs an input with the simple class name the fallback reports. Row order fixes
        // the indexes in seen: the location chat is 4 and the location event is 7.
        String[][] others = {
                {xml("image", "<PicUrl>http://p</PicUrl><MediaId>m1</MediaId><MsgId>1</MsgId>"), "ImageChatMessage"},
                {xml("voice", "<MediaId>m2</MediaId><Format>amr</Format><MsgId>2</MsgId>"), "VoiceChatMessage"},
                {xml("video", "<MediaId>m3</MediaId><ThumbMediaId>t</ThumbMediaId><MsgId>3</MsgId>"), "VideoChatMessage"},
                {xml("shortvideo", "<MediaId>m4</MediaId><ThumbMediaId>t</ThumbMediaId><MsgId>4</MsgId>"), "ShortVideoChatMessage"},
                {xml("location", "<Location_X>23.13</Location_X><Location_Y>113.26</Location_Y><Scale>20</Scale><Label>Canton</Label><MsgId>5</MsgId>"), "LocationChatMessage"},
                {xml("link", "<Title>t</Title><Description>d</Description><Url>http://u</Url><MsgId>6</MsgId>"), "LinkChatMessage"},
                {event("SCAN", "<EventKey>7</EventKey><Ticket>T</Ticket>"), "ScanEventMessage"},
                {event("LOCATION", "<Latitude>23.1</Latitude><Longitude>113.3</Longitude><Precision>119.4</Precision>"), "LocationEventMessage"},
                {event("CLICK", "<EventKey>MENU_1</EventKey>"), "ClickEventMessage"},
                {event("VIEW", "<EventKey>http://v</EventKey><MenuId>9</MenuId>"), "ViewEventMessage"}};
        for (String[] o : others) {
            assertEquals("default " + o[1], service.processMessage(o[0]));
        }
        // The value 113.26 comes from the Location_Y element.
        LocationChatMessage loc = (LocationChatMessage) seen.get(4);
        assertEquals(113.26, loc.getLocationY());
        assertEquals("Canton", loc.getLabel());
        assertEquals(5L, loc.getMsgId());
        // The Event text LOCATION survives binding and agrees with the constructor default.
        assertEquals(119.4, ((LocationEventMessage) seen.get(7)).getPrecision());
        assertEquals("LOCATION", ((LocationEventMessage) seen.get(7)).getEvent());
        // An unsubscribe event yields null rather than reaching the fallback, which would have
        // returned a default text.
        assertNull(service.processMessage(event("unsubscribe", "")));
        // Input that cannot be parsed also yields null instead of throwing.
        assertNull(service.processMessage("not xml"));
    }

    @Test
    void signature() {
        // The expected signature is the SHA1 of timestamp, nonce and token joined in that order.
        String sign = Digest.SHA1("1700000000" + "nonce" + "token");
        assertTrue(OfficialAccountService.checkSignature("token", sign, "1700000000", "nonce"));
        // A timestamp one higher must fail the check.
        assertFalse(OfficialAccountService.checkSignature("token", sign, "1700000001", "nonce"));
    }

    @Test
    void thirdPartyPushes() {
        // Template for third-party pushes. AppId and CreateTime are fixed, and String.format fills
        // in InfoType and the extra elements.
        String base = "<xml><AppId>wx_component</AppId><CreateTime>1700000000</CreateTime><InfoType>%s</InfoType>%s</xml>";
        assertInstanceOf(ComponentVerifyTicketPushEvent.class, PushEventUtils.parse(String.format(base, "component_verify_ticket", "<ComponentVerifyTicket>ticket@@@x</ComponentVerifyTicket>")));
        var auth = PushEventUtils.parse(String.format(base, "authorized", "<AuthorizerAppid>wx_app</AuthorizerAppid><AuthorizationCode>code</AuthorizationCode>"));
        assertInstanceOf(AuthorizedPushEvent.class, auth);
        assertEquals("wx_app", auth.getAuthorizerAppid());
        assertEquals(1700000000L, auth.getCreateTime());
        assertInstanceOf(UnauthorizedPushEvent.class, PushEventUtils.parse(String.format(base, "unauthorized", "<AuthorizerAppid>wx_app</AuthorizerAppid>")));
        assertInstanceOf(UpdateAuthorizedPushEvent.class, PushEventUtils.parse(String.format(base, "updateauthorized", "<AuthorizerAppid>wx_app</AuthorizerAppid>")));
        // An InfoType with no matching event class parses to null.
        assertNull(PushEventUtils.parse(String.format(base, "other", "")));
    }
}
