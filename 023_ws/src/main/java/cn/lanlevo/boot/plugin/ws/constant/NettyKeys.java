/*
 * Defines per-channel attribute keys that the handshake handler fills (params, user ID, token) and
 * a proxy handler may fill (remote address). It also provides null-tolerant getters that read them
 * from a Channel or its context.
 */
package cn.lanlevo.boot.plugin.ws.constant;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.Attribute;
import io.netty.util.AttributeKey;

import java.util.Map;

/**
 * Netty键
 *
 */
public class NettyKeys {

    //Token密钥
    public static final AttributeKey<String> ATTRIBUTE_KEY_TOKEN = AttributeKey.newInstance("token");

    //用户ID密钥
    public static final AttributeKey<Long> ATTRIBUTE_KEY_USER_ID = AttributeKey.newInstance("userId");

    //第一次认证的url参数
    public static final AttributeKey<Map<String, String>> ATTRIBUTE_KEY_PARAMS = AttributeKey.newInstance("params");

    //远程地址
    public static final AttributeKey<String> ATTRIBUTE_KEY_REMOTE_ADDRESS = AttributeKey.newInstance("remoteAddress");

    /**
     * Returns null for a null channel and also when the attribute was never set, such as the user
     * ID or token before the handshake completes.
     */
    public static <T> T get(Channel channel, AttributeKey<T> key) {
        if (channel == null) {
            return null;
        }
        Attribute<T> attr = channel.attr(key);
        return attr.get();
    }

    public static <T> T get(ChannelHandlerContext ctx, AttributeKey<T> key) {
        if (ctx == null) {
            return null;
        }
        return get(ctx.channel(), key);
    }

    /**
     * Returns a boxed Long that is null until WebsocketHandler stores the user ID, so unboxing it
     * earlier throws.
     */
    public static Long getUserId(Channel channel) {
        return NettyKeys.get(channel, ATTRIBUTE_KEY_USER_ID);
    }


    public static Long getUserId(ChannelHandlerContext ctx) {
        return NettyKeys.get(ctx, ATTRIBUTE_KEY_USER_ID);
    }

    public static String getToken(Channel channel) {
        return NettyKeys.get(channel, ATTRIBUTE_KEY_TOKEN);
    }


    public static String getToken(ChannelHandlerContext ctx) {
        return NettyKeys.get(ctx, ATTRIBUTE_KEY_TOKEN);
    }
}
