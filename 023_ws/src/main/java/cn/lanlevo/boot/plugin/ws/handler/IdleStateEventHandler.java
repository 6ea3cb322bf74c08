/*
 * Closes connections that have gone idle. When any IdleStateEvent reaches this handler, it logs
 * the channel's token, notifies IWSHandler.closeChannel and closes the channel. Every other user
 * event is passed along unchanged.
 */
package cn.lanlevo.boot.plugin.ws.handler;

import cn.lanlevo.boot.plugin.ws.constant.NettyKeys;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleStateEvent;

import lombok.extern.slf4j.Slf4j;

/**
 * WS 闲置事件处理
 *
 */
@Slf4j
public class IdleStateEventHandler extends ChannelInboundHandlerAdapter {


    private final IWSHandler wsHandler;

    public IdleStateEventHandler(IWSHandler wsHandler) {
        this.wsHandler = wsHandler;
    }

    /**
     * 事件处理
     *
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            Channel channel = ctx.channel();
            log.warn("Connect IdleStateEvent => {} ", NettyKeys.getToken(channel));
            // IWSHandler is notified before the close is started, while the channel is still open.
            wsHandler.closeChannel(channel);
            ctx.close();
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }

}
