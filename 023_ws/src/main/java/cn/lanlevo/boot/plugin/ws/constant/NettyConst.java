package cn.lanlevo.boot.plugin.ws.constant;

/**
 * Netty常用字符串
 *
 */
public class NettyConst {

    //ping
    public static final String PING = "ping";

    //pong
    public static final String PONG = "pong";

    //byte ping
    public static final byte[] BYTE_PING = new byte[] {0x01};

    //byte pong
    public static final byte[] BYTE_PONG = new byte[] {0x00};
}
