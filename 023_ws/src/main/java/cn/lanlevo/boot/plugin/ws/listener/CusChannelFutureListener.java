/*
 * Logs the result of a listen operation: on success, the port and path at info level; on failure,
 * the port and the cause's localized message at error level.
 */
package cn.lanlevo.boot.plugin.ws.listener;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class CusChannelFutureListener implements ChannelFutureListener {
    /**
     * Port and path are only used in the log messages.
     */
    private final int port;
    private final String path;

    public CusChannelFutureListener(int port, String path) {
        this.port = port;
        this.path = path;
    }

    @Override
    public void operationComplete(ChannelFuture future) throws Exception {
        if (future.isSuccess()) {
            log.info("listen websocket on port:{} path:{}", port, path);
        } else {
            log.error("listen websocket on port:{}, follows exception:{} ", port, future.cause().getLocalizedMessage());
        }
    }
}
