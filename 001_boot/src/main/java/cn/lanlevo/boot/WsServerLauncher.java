/*
 * Starts the WebSocket server with TestWsHandler. An optional first argument replaces the WsConfig
 * port and a second one replaces the path.
 */
package cn.lanlevo.boot;

import cn.lanlevo.boot.plugin.ws.WebSocketServer;
import cn.lanlevo.boot.plugin.ws.config.WsConfig;

/**
 * WebSocket 服务启动: [端口] [路径], 默认同 WsConfig (13270 /ws)
 */
public class WsServerLauncher {

    public static void main(String[] args) {
        WsConfig config = new WsConfig();
        if (args.length > 0) {
            // A non-numeric port makes Integer.parseInt throw, so the server is never started.
            config.setPort(Integer.parseInt(args[0]));
        }
        if (args.length > 1) {
            config.setPath(args[1]);
        }
        new WebSocketServer(config, new TestWsHandler()).start();
    }
}
