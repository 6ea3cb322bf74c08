/*
 * Base for message handlers: when an instance is built it resolves the message class from the
 * subclass's first type argument, and supportClass returns it unchanged.
 */
package cn.lanlevo.boot.plugin.wx.official.handler;

import cn.lanlevo.boot.common.util.ReflectUtils;
import cn.lanlevo.boot.plugin.wx.official.data.msg.AbsMessage;

/**
 * <p>Title: 消息处理抽象类</p>
 */
public abstract class AbsMessageHandler<T extends AbsMessage> implements MessageHandler<T> {

  /**
   * 由子类的泛型参数解析出所支持的消息类型
   */
  private final Class<T> clazz = ReflectUtils.getGenericClass(this.getClass(), 0);

  @Override
  public Class<T> supportClass() {
    return clazz;
  }
}
