/*
 * Common base for the text and binary frame handlers, holding the IWSHandler they forward to;
 * subclasses check it for null.
 */
package cn.lanlevo.boot.plugin.ws.handler;

import io.netty.channel.SimpleChannelInboundHandler;

import lombok.extern.slf4j.Slf4j;

/**
 * Netty Websocket数据处理
 *
 */
@Slf4j
public abstract class WsFrameHandler<T> extends SimpleChannelInboundHandler<T> {

    protected final IWSHandler wsHandler;

    public WsFrameHandler(IWSHandler wsHandler) {
        this.wsHandler = wsHandler;
    }
}
