/*
 * Turns an incoming XML message into a typed message object, and builds a text reply to a received
 * message. parse reads the same XML twice. It first reads it as a field map to get MsgType, and
 * also Event for event messages. It then reads it again into the concrete class those values
 * select. buildReply does not depend on parse; it only needs some received message to reply to.
 */
package cn.lanlevo.boot.plugin.wx.official.util;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.common.util.DateUtils;
import cn.lanlevo.boot.common.util.XmlUtils;
import cn.lanlevo.boot.plugin.wx.official.data.msg.AbsMessage;
import cn.lanlevo.boot.plugin.wx.official.data.msg.ChatMessage;
import cn.lanlevo.boot.plugin.wx.official.data.msg.EventMessage;
import cn.lanlevo.boot.plugin.wx.official.data.msg.event.ClickEventMessage;
import cn.lanlevo.boot.plugin.wx.official.data.msg.event.LocationEventMessage;
import cn.lanlevo.boot.plugin.wx.official.data.msg.event.ScanEventMessage;
import cn.lanlevo.boot.plugin.wx.official.data.msg.event.SubscribeEventMessage;
import cn.lanlevo.boot.plugin.wx.official.data.msg.event.ViewEventMessage;
import cn.lanlevo.boot.plugin.wx.official.data.msg.standard.ImageChatMessage;
import cn.lanlevo.boot.plugin.wx.official.data.msg.standard.LinkChatMessage;
import cn.lanlevo.boot.plugin.wx.official.data.msg.standard.LocationChatMessage;
import cn.lanlevo.boot.plugin.wx.official.data.msg.standard.ShortVideoChatMessage;
import cn.lanlevo.boot.plugin.wx.official.data.msg.standard.TextChatMessage;
import cn.lanlevo.boot.plugin.wx.official.data.msg.standard.VideoChatMessage;
import cn.lanlevo.boot.plugin.wx.official.data.msg.standard.VoiceChatMessage;

import java.util.Map;

public class MsgUtils {

    /**
     * Returns null if the XML yields no fields, if MsgType is missing, or if an event message has
     * no Event. It also returns null when the type or event matches no case. Otherwise it returns
     * whatever safeToObj produces for the chosen class, typed as the common AbsMessage.
     */
    public static AbsMessage parse(String xml) {

        Map<String, Object> fields = XmlUtils.safeToMap(xml, Object.class);

        if (Checker.isEmpty(fields)) { return null; }

        String msgType = Convert.toStr(fields.get("MsgType"));

        if (Checker.isEmpty(msgType)) { return null; }

        // Only the check for the event type ignores case, so "EVENT" also takes this branch. The
        // chat types below are compared exactly, so "Text" matches no case and gives null.
        if ("event".equalsIgnoreCase(msgType)) {

            String event = Convert.toStr(fields.get("Event"));

            if (Checker.isEmpty(event)) { return null; }

            EventMessage message = null;

            // Event values are compared case-sensitively: "subscribe" is lowercase and the others
            // are uppercase. For example, "scan" matches nothing and leaves message null.
            switch (event) {
                case "subscribe":
                    message = XmlUtils.safeToObj(xml, SubscribeEventMessage.class);
                    break;
                case "SCAN":
                    message = XmlUtils.safeToObj(xml, ScanEventMessage.class);
                    break;
                case "LOCATION":
                    message = XmlUtils.safeToObj(xml, LocationEventMessage.class);
                    break;
                case "CLICK":
                    message = XmlUtils.safeToObj(xml, ClickEventMessage.class);
                    break;
                case "VIEW":
                    message = XmlUtils.safeToObj(xml, ViewEventMessage.class);
                    break;
            }

            return message;

        } else {

            // Stays null when msgType is none of the seven listed chat types, and that null is
            // what the caller receives.
            ChatMessage message = null;

            switch (msgType) {
                case "text":
                    message = XmlUtils.safeToObj(xml, TextChatMessage.class);
                    break;
                case "image":
                    message = XmlUtils.safeToObj(xml, ImageChatMessage.class);
                    break;
                case "voice":
                    message = XmlUtils.safeToObj(xml, VoiceChatMessage.class);
                    break;
                case "video":
                    message = XmlUtils.safeToObj(xml, VideoChatMessage.class);
                    break;
                case "shortvideo":
                    message = XmlUtils.safeToObj(xml, ShortVideoChatMessage.class);
                    break;
                case "location":
                    message = XmlUtils.safeToObj(xml, LocationChatMessage.class);
                    break;
                case "link":
                    message = XmlUtils.safeToObj(xml, LinkChatMessage.class);
                    break;
            }

            return message;
        }

    }

    /**
     * receive must not be null, because its user names are read directly. Sender and receiver are
     * swapped so the reply goes back to whoever sent the message. For example, a message from user
     * A to account B yields a reply from B to A. CreateTime is the current time in seconds, not
     * milliseconds.
     */
    public static TextChatMessage buildReply(AbsMessage receive, String content) {

        TextChatMessage msg = new TextChatMessage();

        msg.setFromUserName(receive.getToUserName());
        msg.setToUserName(receive.getFromUserName());
        msg.setCreateTime(DateUtils.currentTimeSecond());
        msg.setContent(content);

        return msg;

    }
}
