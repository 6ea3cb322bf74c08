/*
 * Runs a Netty WebSocket server from a WsConfig and an IWSHandler. start() builds named boss and
 * worker event-loop groups, binds the configured port with a WebsocketServerInitializer for each
 * accepted connection, then blocks until the server channel closes. close() closes that channel
 * and shuts both groups down, which is what releases a thread blocked in start(). The fields are
 * filled only by start(), so calling close() before start() just logs.
 */
package cn.lanlevo.boot.plugin.ws;

import cn.lanlevo.boot.common.util.extend.NamingThreadFactory;
import cn.lanlevo.boot.plugin.ws.config.WsConfig;
import cn.lanlevo.boot.plugin.ws.handler.IWSHandler;
import cn.lanlevo.boot.plugin.ws.initializer.WebsocketServerInitializer;
import cn.lanlevo.boot.plugin.ws.listener.CusChannelFutureListener;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioChannelOption;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;

import lombok.extern.slf4j.Slf4j;

/**
 * websocket启动类
 */
@Slf4j
public class WebSocketServer {

    private final WsConfig config;  //WS配置

    private final IWSHandler wsHandler; //WS处理器

    /**
     * Listening channel returned by the bind; stays null until start() binds successfully.
     */
    private Channel channel;

    private EventLoopGroup bossGroup;

    private EventLoopGroup workerGroup;

    private ServerBootstrap bootstrap;

    public WebSocketServer(WsConfig config, IWSHandler wsHandler) {
        this.config = config;
        this.wsHandler = wsHandler;
    }

    /**
     * Websocket服务启动
     */
    public void start() {
        int port = config.getPort();
        String path = config.getPath();

        //建立线程组
        bossGroup = new NioEventLoopGroup(config.getBossGroup(), new NamingThreadFactory(config.getThreadName() + "-BOSS"));
        // A thread count of 0, the WsConfig default, lets Netty pick its own default size.
        workerGroup = new NioEventLoopGroup(config.getWorkerGroup(), new NamingThreadFactory(config.getThreadName() + "-WORKER"));

        try {
            bootstrap = new ServerBootstrap();
            bootstrap.group(bossGroup, workerGroup)
                // 设置NIO类型的Channel
                .channel(NioServerSocketChannel.class)
                // 设置日志，这种打印的是服务启动的日志信息
                .handler(new LoggingHandler(LogLevel.WARN))
                // 设置管道
                .childHandler(new WebsocketServerInitializer(config, wsHandler))
                .childOption(NioChannelOption.SO_KEEPALIVE, true);

            // sync() waits for the bind, so a port already in use throws here and lands in the
            // catch block.
            channel = bootstrap.bind(port).addListener(new CusChannelFutureListener(port, path)).sync().channel();
            // Blocks the calling thread until the server channel is closed, for example by close()
            // from another thread.
            channel.closeFuture().sync();

        } catch (Exception e) {
            // Any exception, including an interrupt during either sync(), ends the whole JVM with
            // status -1.
            log.error("Websocket Server start error : ", e);
            //错误直接结束程序
            System.exit(-1);
        }
    }

    public void close() {
        //关闭Channel
        try {
            if (channel != null && channel.isActive()) {
                channel.close();
            }
        } catch (Exception e) {
            log.error("Channel close error:", e);
        }
        //关闭Boss线程
        try {
            // bootstrap is assigned only after both groups exist, so a non-null bootstrap means
            // both groups can be shut down.
            if (bootstrap != null) {
                bossGroup.shutdownGracefully();
            }
        } catch (Exception e) {
            log.error("BossGroup close error:", e);
        }
        //关闭Worker线程
        try {
            if (bootstrap != null) {
                workerGroup.shutdownGracefully();
            }
        } catch (Exception e) {
            log.error("WorkerGroup close error:", e);
        }
        log.info("WebSocket server closed");
    }
}
