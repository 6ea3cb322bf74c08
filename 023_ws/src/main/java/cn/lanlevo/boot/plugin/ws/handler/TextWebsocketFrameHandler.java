/*
 * Handles incoming text WebSocket frames. Each frame gets a fresh trace ID in the MDC, and empty
 * text is dropped. The exact text ping is answered with pong and reported to IWSHandler.ping, and
 * any other text goes to IWSHandler.process.
 */
package cn.lanlevo.boot.plugin.ws.handler;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.UUID;
import cn.lanlevo.boot.plugin.ws.constant.NettyConst;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.MDC;

/**
 * Text消息处理
 *
 */
@Slf4j
public class TextWebsocketFrameHandler extends WsFrameHandler<TextWebSocketFrame> {


    public TextWebsocketFrameHandler(IWSHandler wsHandler) {
        super(wsHandler);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, TextWebSocketFrame msg) throws Exception {
        String traceId = UUID.ulid();
        MDC.put("TraceId", traceId);
        String content = msg.text();
        if (Checker.isEmpty(content)) {
            log.debug("[Text] The received text information is empty");
            return;
        }
        Channel channel = ctx.channel();
        //心跳处理
        if (Objects.equals(NettyConst.PING, content)) {
            ctx.writeAndFlush(new TextWebSocketFrame(NettyConst.PONG));
            if (wsHandler != null) {
                wsHandler.ping(channel, traceId);
            }
            return;
        }
        // Without an IWSHandler, non-heartbeat messages are only logged and discarded.
        if (wsHandler == null) {
            log.warn("[Text] The data processor [IWSHandler] is empty");
            return;
        }
        wsHandler.process(channel, content, traceId);
    }
}
