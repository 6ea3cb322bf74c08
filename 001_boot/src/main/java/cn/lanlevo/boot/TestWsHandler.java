/*
 * Handles websocket channel events by binding each connection to a ChannelSession stored in
 * SessionManager under the token query parameter. createSession closes any session already held
 * for that token before registering the new one, so a token keeps one live session. closeChannel
 * removes the entry only when it belongs to the closing channel. Text and binary frames are
 * answered on the session found for the channel's token, and channels without a registered session
 * get no reply.
 */
package cn.lanlevo.boot;

import cn.lanlevo.boot.common.constant.Device;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.common.util.Runner;
import cn.lanlevo.boot.common.util.UUID;
import cn.lanlevo.boot.plugin.ws.constant.NettyKeys;
import cn.lanlevo.boot.plugin.ws.data.ChannelSession;
import cn.lanlevo.boot.plugin.ws.handler.IWSHandler;

import io.netty.channel.Channel;

import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class TestWsHandler implements IWSHandler {

    @Override
    public ChannelSession createSession(boolean needAuth, Channel channel, Map<String, String> params) {
        String token = params.get("token");
        // The lookup runs before put, so the previous session can still be found and closed; an
        // empty token finds nothing.
        Optional<ChannelSession> previous = SessionManager.get(token);
        previous.ifPresent(channelSession -> {
            log.info("Token Du Close Session : {}", channelSession);
            Runner.safeClose(channelSession);
        });

        log.info("Id: {} => Token: {} => IP: {}", channel.id().asShortText(), params, channel.remoteAddress());

        // Device is fixed to MAC for every connection, and each session gets a fresh uid alongside
        // the token.
        ChannelSession session = new ChannelSession(UUID.uid(), token, Device.MAC, channel);
        SessionManager.put(token, session);
        log.info("Client Total : {}", SessionManager.size());
        return session;
    }

    @Override
    public void closeChannel(Channel channel) {

        String token = NettyKeys.getToken(channel);
        log.info("closeChannel => {}", token);
        Optional<ChannelSession> session = SessionManager.get(token);
        session.ifPresent(channelSession -> {
            log.info("Session : {}", channelSession);
        });

        // 只移除本连接的 session: 同 token 的新连接挤掉旧连接时, 旧连接关闭不能移除新的 session
        session.filter(channelSession -> channelSession.getChannel() == channel).ifPresent(channelSession -> SessionManager.remove(token));
        log.info("Client Total : {}",SessionManager.size());
    }

    @Override
    public void process(Channel channel, String text, String traceId) {
        log.info("Process Text: {}", text);
        Optional<ChannelSession> session = SessionManager.get(NettyKeys.getToken(channel));
        session.ifPresent(channelSession -> {
            log.info("Session : {}", channelSession);
            // Each reply carries a newly generated uuid and echoes the received text.
            channelSession.writeText(String.format("Server Text :%s , ReciveTxt: %s", UUID.uuid(), text));

        });
    }

    @Override
    public void process(Channel channel, byte[] bytes, String traceId) {
        log.info("Process Byte: {}", bytes.length);
        Optional<ChannelSession> session = SessionManager.get(NettyKeys.getToken(channel));
        session.ifPresent(channelSession -> {
            log.info("Session : {}", channelSession);
            // Binary frames are answered with text converted to bytes; the received bytes only
            // have their count logged.
            channelSession.writeBinary(Convert.toByte("Server Text :" + UUID.uuid()));

        });
    }

    @Override
    public void ping(Channel channel, String traceId) {
        log.info("Process Ping: {}", NettyKeys.getToken(channel));
    }
}
