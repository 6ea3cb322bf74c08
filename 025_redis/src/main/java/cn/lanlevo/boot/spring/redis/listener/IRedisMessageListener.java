/*
 * Base for Redis pub/sub listeners. A received message is passed on only when its channel equals
 * topic() and its body is non-empty. Its text is then read as JSON into the type from getClazz and
 * handed to onMessage(T), which implementers override; the default does nothing.
 */
package cn.lanlevo.boot.spring.redis.listener;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.common.util.JsonUtils;

import java.util.Objects;

import org.springframework.core.ResolvableType;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.lang.Nullable;

public interface IRedisMessageListener<T> extends MessageListener {

    /**
     * The payload type is read from the implementing class's generic parameter, whether it
     * implements this interface directly or extends a class that does.
     */
    default Class<T> getClazz() {
        return (Class<T>) ResolvableType.forClass(getClass()).as(IRedisMessageListener.class).resolveGeneric(0);
    }

    /**
     * RedisConfig subscribes the listener to this channel; an empty value leaves it unsubscribed.
     */
    String topic();

    default void onMessage(T data) {
    }

    default void onMessage(String message) {
        this.onMessage(JsonUtils.safeToObj(message, getClazz()));
    }

    default void onMessage(Message message, @Nullable byte[] pattern) {
        String channel = Convert.toStr(message.getChannel());
        // 判断消息是否为订阅的topic
        if (!Objects.equals(channel, topic())) {
            return;
        }
        String body = Convert.toStr(message.getBody());
        if (Checker.isEmpty(body)) {
            return;
        }
        this.onMessage(body);
    }

}
