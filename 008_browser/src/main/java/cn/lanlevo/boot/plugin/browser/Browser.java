package cn.lanlevo.boot.plugin.browser;

import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.common.util.RegexUtils;
import cn.lanlevo.boot.common.util.Runner;
import cn.lanlevo.boot.common.util.function.CallbackWithException;

import javafx.application.Application;
import javafx.application.Platform;

/**
 * 浏览器
 *
 */
public class Browser {

	/**
	 * 设置启动参数
	 * 
	 * @param args
	 */
	public static void setArgs(String... args) {
		ClientConfig.args = args;
	}

	/**
	 * 启动一个浏览器
	 * 
	 * @param width
	 * @param height
	 * @param title
	 * @param url
	 * @param closeCall 关闭窗口时的回调
	 */
	public static void start(int width, int height, String title, String url, CallbackWithException closeCall) {
		// Prism reads these properties when the JavaFX toolkit starts, so they must be set before
		// launch; "sw" selects the software renderer.
		System.setProperty("prism.order", "sw");
		System.setProperty("prism.verbose", "true");
		System.setProperty("javafx.animation.fullspeed", "true");
		// Client reads these static fields in its start method, so they are assigned before
		// launching.
		ClientConfig.height = height;
		ClientConfig.width = width;
		ClientConfig.title = title;
		ClientConfig.url = url;
		ClientConfig.closeCall=closeCall;
		// Application.launch blocks until the application exits and may be called only once per
		// JVM, so it runs asynchronously and only one window can be started.
		Runner.safeRunAsync(() -> {
			Application.launch(Client.class, Convert.getOrDft(ClientConfig.args, new String[] {}));
		});
	}

	/**
	 * 启动一个浏览器，默认大小1280x800
	 * 
	 * @param title
	 * @param url
	 */
	public static void start(String title, String url,CallbackWithException closeCall) {
		start(1280, 800, title, url,closeCall);
	}

	/**
	 * 启动一个浏览器
	 * 
	 * @param title
	 * @param url
	 */
	public static void start(int width, int height, String title, String url) {
		start(width, height, title, url,null);
	}

	/**
	 * 启动一个浏览器
	 * 
	 * @param width
	 * @param height
	 * @param url    地址
	 */
	public static void start(int width, int height, String url) {
		start(width, height, "浏览器", url,null);
	}
	
	/**
	 * 启动一个浏览器，默认大小1280x800
	 * 
	 * @param title  标题
	 * @param url	    地址
	 */
	public static void start(String title, String url) {
		start(1280, 800, title, url,null);
	}

	/**
	 * 启动一个浏览器，默认大小1280x800
	 * 
	 * @param url    地址
	 */
	public static void start(String url,CallbackWithException closeCall) {
		start(1280, 800, "浏览器", url,closeCall);
	}
	
	/**
	 * 启动一个浏览器，默认大小1280x800
	 */
	public static void start(String url) {
		start(1280, 800, "浏览器", url,null);
	}

	/**
	 * 改变地址
	 * 
	 * @param newUrl
	 */
	public static void changeUrl(String newUrl) {
		// Addresses that fail the URL check are silently ignored.
		if (RegexUtils.isUrl(newUrl)) {
			ClientConfig.url = newUrl;
			// The WebEngine may only be used on the JavaFX application thread.
			Platform.runLater(() ->{
					ClientConfig.webView.getEngine().load(newUrl);
			});
		}
	}
}
