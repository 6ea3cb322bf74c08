/*
 * Holds one authenticated connection: the user, token, device and Netty channel, with helpers that
 * send text or binary WebSocket frames and close the channel. Each write first rejects empty data
 * and a closed channel, and returns whether a frame was queued. lastSeen is the only mutable
 * field.
 */
package cn.lanlevo.boot.plugin.ws.data;

import cn.lanlevo.boot.common.constant.Device;
import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.common.util.Checker;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

/**
 * WebSocket Session, 一个Channel对应一个Session
 * 理论上一个用户只能是一个会话,如果多设备登录请单独存储
 * 
 */
@Getter
@Slf4j
public class ChannelSession extends Base {
 
    //用户ID
    private final long userId;
    //创建的时间
    private final long created;
    //token
    private final String token;
    //设备类型
    private final Device device;
    //最新更新时间(记录活跃时间)
    @Setter
    private long lastSeen;
    //连接通道
    @JsonIgnore
    private final transient Channel channel;

    /**
     * created is stamped here, while lastSeen stays 0 until updateLastSeen() or the setter runs.
     */
    public ChannelSession(long userId, String token, Device device,
            Channel channel) {
        super();
        this.userId = userId;
        this.token = token;
        this.device = device;
        this.channel = channel;
        this.created = System.currentTimeMillis();
    }

    /** 写入字符串数据 */
    public boolean writeText(String data) {
        if (Checker.isEmpty(data)) {
            return false;
        }
        // true only means the frame was handed to writeAndFlush, which completes asynchronously,
        // so a write that later fails still returns true.
        if (channel != null && channel.isOpen()) {
            channel.writeAndFlush(new TextWebSocketFrame(data));
            return true;
        }
        return false;
    }


    /** 写入2进制数据 */
    public boolean writeBinary(byte[] bytes) {
        if (Checker.isEmpty(bytes)) {
            return false;
        }
        if (channel != null && channel.isOpen()) {
            // 初始化缓冲区大小
            ByteBuf buf = Unpooled.buffer(bytes.length);
            // The buffer is sized to the array, so 5 bytes fill a capacity-5 buffer exactly.
            buf.writeBytes(bytes);
            channel.writeAndFlush(new BinaryWebSocketFrame(buf));
            return true;
        }
        return false;
    }

    /**
     * 用于更新最新活跃时间
     */
    public void updateLastSeen() {
        this.lastSeen = System.currentTimeMillis();
    }

    /**
     * 关闭连接通道
     */
    public void close() throws Exception {
        // A null or already closed channel is only logged at debug level, not thrown.
        if (channel != null && channel.isOpen()) {
            channel.close();
        } else {
            log.debug("Session destory is fail");
        }
    }

}
