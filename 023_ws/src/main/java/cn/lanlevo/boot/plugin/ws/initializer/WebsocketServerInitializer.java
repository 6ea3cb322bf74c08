/*
 * Builds the Netty pipeline for each accepted connection of the WebSocket server, in the order
 * inbound data passes through it. Proxy protocol headers are handled first, then HTTP is decoded
 * and aggregated so the WebSocket handshake and handler can act on whole requests. After that come
 * idle detection and the text and binary frame handlers. The idle and frame handlers all share the
 * one IWSHandler given to the constructor, along with the WsConfig that sets the path, handshake
 * timeout and idle timeout.
 */
package cn.lanlevo.boot.plugin.ws.initializer;

import cn.lanlevo.boot.plugin.ws.config.WsConfig;
import cn.lanlevo.boot.plugin.ws.handler.BinaryWebSocketFrameHandler;
import cn.lanlevo.boot.plugin.ws.handler.CheckHAProxyMessageHandler;
import cn.lanlevo.boot.plugin.ws.handler.HAProxyMessageHandler;
import cn.lanlevo.boot.plugin.ws.handler.IWSHandler;
import cn.lanlevo.boot.plugin.ws.handler.IdleStateEventHandler;
import cn.lanlevo.boot.plugin.ws.handler.TextWebsocketFrameHandler;
import cn.lanlevo.boot.plugin.ws.handler.WebsocketHandler;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.haproxy.HAProxyMessageDecoder;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolConfig;
import io.netty.handler.stream.ChunkedWriteHandler;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

/**
 * 类 WebsocketServerInitializer.java的实现描述：服务初始化
 */
public class WebsocketServerInitializer extends ChannelInitializer<SocketChannel> {

    private final WsConfig wsConfig;

    private final IWSHandler wsHandler;


    public WebsocketServerInitializer(WsConfig config, IWSHandler wsHandler) {
        this.wsConfig = config;
        this.wsHandler = wsHandler;
    }

    @Override
    protected void initChannel(SocketChannel ch) throws Exception {
        ChannelPipeline pipeline = ch.pipeline();
        // It sits ahead of the proxy decoder, so it receives the raw inbound bytes before any
        // decoding.
        pipeline.addLast("check-haproxy-handler", new CheckHAProxyMessageHandler());
        pipeline.addLast("haproxy-decoder", new HAProxyMessageDecoder());
        pipeline.addLast("haproxy-handler", new HAProxyMessageHandler());
        pipeline.addLast(new HttpServerCodec()); // 因为基于http协议，使用HttpServerCodec解析
        pipeline.addLast(new ChunkedWriteHandler()); //用于处理大的数据流
        // Joins HTTP message parts into one full message with at most 65534 bytes of content, so
        // later handlers get whole requests; the aggregator rejects larger bodies.
        pipeline.addLast(new HttpObjectAggregator(65534));

        // With checkStartsWith(true), any request path that begins with the configured path is
        // accepted, so a path of "/ws" also matches "/ws/chat".
        WebSocketServerProtocolConfig config = WebSocketServerProtocolConfig.newBuilder().
                checkStartsWith(true).
                websocketPath(this.wsConfig.getPath()).
                handshakeTimeoutMillis(this.wsConfig.getHandshakeTimeoutMillis()).
                build();

        pipeline.addLast(new WebsocketHandler(this.wsConfig, wsHandler, config));

        // Reader and writer idle checks are off (0), and only an all-idle event fires after
        // getIdleTimeout seconds with no traffic. It must sit before IdleStateEventHandler so the
        // event reaches it.
        pipeline.addLast(new IdleStateHandler(0L, 0L, this.wsConfig.getIdleTimeout(), TimeUnit.SECONDS));
        pipeline.addLast(new IdleStateEventHandler(this.wsHandler));
        pipeline.addLast(new TextWebsocketFrameHandler(this.wsHandler));
        pipeline.addLast(new BinaryWebSocketFrameHandler(this.wsHandler));
    }

}
