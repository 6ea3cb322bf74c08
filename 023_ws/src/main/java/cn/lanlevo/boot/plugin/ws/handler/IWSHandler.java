package cn.lanlevo.boot.plugin.ws.handler;

import cn.lanlevo.boot.plugin.ws.data.ChannelSession;

import io.netty.channel.Channel;

import java.util.Map;

/**
 * Websocket数据处理器
 * 负责处理完整的Websocket消息
 *
 */
public interface IWSHandler {

    /**
     * 用户认证
     * @param auth 认证启用状态
     * @param channel Netty Channel
     * @param params 这是第一次请求的参数值
     * @return session
     */
    ChannelSession createSession(boolean auth, Channel channel, Map<String, String> params);

    /**
     * 连接断开时触发
     * @param channel Netty Channel
     */
    default void closeChannel(Channel channel) {}

    /**
     * 处理Websocket的文本信息
     * @param channel Netty Channel
     * @param text 文本信息
     * @param traceId 追踪ID
     */
    default void process(Channel channel, String text, String traceId) {}

    /**
     * 处理Websocket的2进制信息
     * @param channel Netty Channel
     * @param bytes Websocket消息
     * @param traceId 追踪ID
     */
    default void process(Channel channel, byte[] bytes, String traceId) {}

    /**
     * Ping 心跳
     * @param channel Netty Channel
     * @param traceId 追踪ID
     */
    default void ping(Channel channel, String traceId) {}
}
