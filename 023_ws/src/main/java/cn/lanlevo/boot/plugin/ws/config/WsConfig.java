/*
 * Mutable, chainable settings bean for the WebSocket server. Every field has a working default, so
 * a new WsConfig serves port 13270 at /ws with authentication on.
 */
package cn.lanlevo.boot.plugin.ws.config;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Schema(name = "LanlevoWebSocket配置", description = "LanlevoWebSocket配置")
@Accessors(chain = true)
public class WsConfig {

    @Schema(description = "是否需要认证", defaultValue = "true")
    private boolean auth = true;

    @Schema(description = "监听端口", defaultValue = "13270")
    private int port = 13270;

    @Schema(description = "监听路径", defaultValue = "/ws")
    private String path = "/ws";

    /**
     * Milliseconds, while idleTimeout below is in seconds.
     */
    @Schema(description = "握手超时时间 (毫秒)", defaultValue = "2s")
    private long handshakeTimeoutMillis = 2 * 1000;

    @Schema(description = "超时自动关闭 (秒)", defaultValue = "20s")
    private int idleTimeout = 20;

    /**
     * 0 here and in workerGroup lets Netty pick its default thread count.
     */
    @Schema(description = "接收客户端的连接请求数", defaultValue = "0")
    private int bossGroup = 0;

    @Schema(description = "处理已经建立连接的数据读写操作数", defaultValue = "0")
    private int workerGroup = 0;

    @Schema(description = "Websocket处理线程组的名字前缀", defaultValue = "LYM-WS")
    private String threadName = "LYM-WS";

}
