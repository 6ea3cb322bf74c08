/*
 * Handles incoming binary WebSocket frames. Each frame gets a fresh trace ID in the MDC, and empty
 * payloads are dropped. A payload equal to the one-byte ping is answered with the pong frame and
 * reported to IWSHandler.ping, and any other payload goes to IWSHandler.process as a byte array.
 */
package cn.lanlevo.boot.plugin.ws.handler;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.UUID;
import cn.lanlevo.boot.plugin.ws.constant.NettyConst;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;

import java.util.Arrays;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.MDC;

/**
 * Binary消息处理
 *
 */
@Slf4j
public class BinaryWebSocketFrameHandler extends WsFrameHandler<BinaryWebSocketFrame> {


    public BinaryWebSocketFrameHandler(IWSHandler wsHandler) {
        super(wsHandler);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, BinaryWebSocketFrame msg) throws Exception {
        String traceId = UUID.ulid();
        MDC.put("TraceId", traceId);
        // 只读取可读部分, 同时支持堆外缓冲区
        byte[] bytes = ByteBufUtil.getBytes(msg.content());
        // The array is a copy of only the readable bytes. It stays valid after
        // SimpleChannelInboundHandler releases the frame once channelRead0 returns.
        if (Checker.isEmpty(bytes)) {
            log.debug("[Binary] The received text information is empty");
            return;
        }
        Channel channel = ctx.channel();
        //心跳处理
        if (Arrays.equals(NettyConst.BYTE_PING, bytes)) {
            //初始化缓冲区大小
            ByteBuf buf = Unpooled.buffer(NettyConst.BYTE_PONG.length);
            // The pong reply is sent even when no IWSHandler is set.
            buf.writeBytes(NettyConst.BYTE_PONG);
            ctx.writeAndFlush(new BinaryWebSocketFrame(buf));
            if (wsHandler != null) {
                wsHandler.ping(channel, traceId);
            }
            return;
        }
        // Without an IWSHandler, non-heartbeat payloads are only logged and discarded.
        if (wsHandler == null) {
            log.warn("[Binary] The data processor [IWSHandler] is empty");
            return;
        }
        wsHandler.process(channel, bytes, traceId);
    }
}
