package cn.lanlevo.boot.plugin.ws.handler;

import cn.lanlevo.boot.plugin.ws.constant.NettyKeys;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.haproxy.HAProxyMessage;

/**
 * 处理NGINX转发 (使用NGINX代理Netty Ws时才需要添加该处理器)
 * 原始真实IP地址
 *
 */
public class HAProxyMessageHandler extends ChannelInboundHandlerAdapter {

    

    /**
     * HAProxyMessage is consumed (and released) here and not forwarded. setIfAbsent keeps the first source
     * address per channel. Other messages pass on unchanged.
     */
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {

        // 获取客户端的ip
        if (msg instanceof HAProxyMessage message){
            ctx.channel().attr(NettyKeys.ATTRIBUTE_KEY_REMOTE_ADDRESS).setIfAbsent(message.sourceAddress());
            message.release();
        } else {
            super.channelRead(ctx, msg);
        }
    }
}
