/*
 * Turns a pushed XML document into the PushEvent subclass named by its InfoType element. It reads
 * the XML first as a field map to find the type, then reads it again as the chosen class, which
 * the caller receives typed as PushEvent.
 */
package cn.lanlevo.boot.plugin.wx.tpp.util;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.common.util.XmlUtils;
import cn.lanlevo.boot.plugin.wx.tpp.data.push.AuthorizedPushEvent;
import cn.lanlevo.boot.plugin.wx.tpp.data.push.ComponentVerifyTicketPushEvent;
import cn.lanlevo.boot.plugin.wx.tpp.data.push.PushEvent;
import cn.lanlevo.boot.plugin.wx.tpp.data.push.UnauthorizedPushEvent;
import cn.lanlevo.boot.plugin.wx.tpp.data.push.UpdateAuthorizedPushEvent;

import java.util.Map;

public class PushEventUtils {

    /**
     * Returns null when the XML yields no fields, lacks InfoType, or has an InfoType matching none
     * of the four cases. The cases are compared case-sensitively, so "Authorized" also gives null.
     */
    public static PushEvent parse(String xml) {

        Map<String, Object> fields = XmlUtils.safeToMap(xml, Object.class);

        if (Checker.isEmpty(fields)) { return null; }
        String infoType = Convert.toStr(fields.get("InfoType"));
        if (Checker.isEmpty(infoType)) { return null; }

        PushEvent event = null;

        switch (infoType) {
            case "authorized":
                event = XmlUtils.safeToObj(xml, AuthorizedPushEvent.class);
                break;
            case "unauthorized":
                event = XmlUtils.safeToObj(xml, UnauthorizedPushEvent.class);
                break;
            case "updateauthorized":
                event = XmlUtils.safeToObj(xml, UpdateAuthorizedPushEvent.class);
                break;
            case "component_verify_ticket":
                event = XmlUtils.safeToObj(xml, ComponentVerifyTicketPushEvent.class);
                break;
        }

        return event;
    }

}
