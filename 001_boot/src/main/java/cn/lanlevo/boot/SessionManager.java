/*
 * Keeps one ChannelSession per token in a process-wide concurrent map reached only through static
 * methods; a later put for the same token replaces the earlier entry.
 */
package cn.lanlevo.boot;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.plugin.ws.data.ChannelSession;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class SessionManager {

    public static Map<String, ChannelSession> sessionMap = new ConcurrentHashMap<>();

    public static void put(String token, ChannelSession session) {
        sessionMap.put(token, session);
    }

    public static Optional<ChannelSession> get(String token) {
        // A token that Checker reports empty yields an empty Optional before the map is queried.
        if (Checker.isEmpty(token)) {
            return Optional.empty();
        }
        return Optional.ofNullable(sessionMap.get(token));
    }

    public static void remove(String token) {

        sessionMap.remove(token);
    }

    public static int size() {

        return sessionMap.size();
    }

}
