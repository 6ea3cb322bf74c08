/*
 * Static fields shared by the launcher, which writes them, and the JavaFX client, which reads them
 * on start and fills in stage and webView.
 */
package cn.lanlevo.boot.plugin.browser;

import cn.lanlevo.boot.common.util.function.CallbackWithException;

import javafx.scene.web.WebView;
import javafx.stage.Stage;

/**
 * 配置
 * 
 */
class ClientConfig {
	public static int width = 1280;
	public static int height = 800;
	public static String title = "浏览器";
	public static String url;
	public static CallbackWithException closeCall;
	public static String[] args;
	public static Stage stage;
	public static WebView webView;
	

}
