/*
 * Extends Netty's WebSocket protocol handler to authenticate each connection when its handshake
 * completes. The request URI's parameters are stored on the channel and passed to
 * IWSHandler.createSession, and an empty session closes the connection. On success only the
 * session's user ID and token are kept as channel attributes, for the NettyKeys getters and later
 * handlers. Handler removal and uncaught exceptions both notify IWSHandler.closeChannel and close
 * the context, each under a fresh trace ID.
 */
package cn.lanlevo.boot.plugin.ws.handler;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.common.util.UUID;
import cn.lanlevo.boot.plugin.ws.config.WsConfig;
import cn.lanlevo.boot.plugin.ws.constant.NettyKeys;
import cn.lanlevo.boot.plugin.ws.data.ChannelSession;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolConfig;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;

import java.io.IOException;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.MDC;

/**
 * Websocket核心处理器
 *
 */
@Slf4j
public class WebsocketHandler extends WebSocketServerProtocolHandler {

    private final WsConfig wsConfig;

    private final IWSHandler wsHandler;

    public WebsocketHandler(WsConfig wsConfig, IWSHandler wsHandler, WebSocketServerProtocolConfig serverConfig) {
        super(serverConfig);
        this.wsConfig = wsConfig;
        this.wsHandler = wsHandler;
    }

    /**
     * 事件监听
     *
     * @param ctx ChannelHandlerContext
     * @param evt AbstractWebSocketEvent
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        MDC.put("TraceId", UUID.ulid());
        Channel channel = ctx.channel();
        //第一次连接认证
        if (evt instanceof HandshakeComplete handshakeComplete) {
            log.debug("Websocket HandshakeComplete...");
            //数据处理器为空, 直接中断接续
            if (Checker.isEmpty(wsHandler)) {
                log.warn("Ws handler is empty");
                ctx.close();
                return;
            }

            String requestUri = handshakeComplete.requestUri();
            // The map is stored on the channel before createSession runs, so the session factory
            // and later code can read it from the attribute as well as from the argument.
            Map<String, String> params = Convert.fetchUrlParams(requestUri);

            //存储url的参数值
            channel.attr(NettyKeys.ATTRIBUTE_KEY_PARAMS).set(params);

            //创建session
            ChannelSession session = wsHandler.createSession(wsConfig.isAuth(), channel, params);
            // An empty session means authentication was refused. Closing here means no user ID or
            // token attribute is ever set for this channel.
            if (Checker.isEmpty(session)) {
                log.warn("Ws handler auth session is empty");
                ctx.close();
                return;
            }
            //设置Channel 多次发起连接,当前为最新的设定
            //存储用户ID
            channel.attr(NettyKeys.ATTRIBUTE_KEY_USER_ID).set(session.getUserId());
            //存储Token
            channel.attr(NettyKeys.ATTRIBUTE_KEY_TOKEN).set(session.getToken());
        } else {
            // Every other event keeps the parent protocol handler's behaviour.
            super.userEventTriggered(ctx, evt);
        }
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
        MDC.put("TraceId", UUID.ulid());
        log.debug("Websocket handlerRemoved...");
        if (Checker.isNotEmpty(wsHandler)) {
            wsHandler.closeChannel(ctx.channel());
        }
        ctx.close();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        MDC.put("TraceId", UUID.ulid());
        String token = NettyKeys.getToken(ctx);
        // The token may be null here if the error occurs before a successful handshake stored it.
        if (cause instanceof IOException) {
            log.error("io exception - try to close ctx - id:{} msg{}", token, cause.getLocalizedMessage());
        } else {
            log.error("cause id:{} msg:{}", token, cause.getLocalizedMessage());
        }
        if (Checker.isNotEmpty(wsHandler)) {
            wsHandler.closeChannel(ctx.channel());
        }
        ctx.close();
    }
}
