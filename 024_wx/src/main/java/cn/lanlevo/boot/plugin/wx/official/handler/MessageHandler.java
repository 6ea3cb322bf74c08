/*
 * Handler contract: supportClass names the accepted message type, and process turns one such
 * message into a string.
 */
package cn.lanlevo.boot.plugin.wx.official.handler;

import cn.lanlevo.boot.plugin.wx.official.data.msg.AbsMessage;

/**
 * <p>Title: 消息处理接口</p>
 */
public interface MessageHandler<T extends AbsMessage> {

  Class<T> supportClass();

  String process(final T notice);
}
