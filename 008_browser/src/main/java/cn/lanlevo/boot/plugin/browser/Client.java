/*
 * Shows a JavaFX window holding a WebView, built entirely from static ClientConfig values that
 * must be set before Application.launch runs it. It then stores the view and stage back into
 * ClientConfig so code on other threads can later reach them.
 */
package cn.lanlevo.boot.plugin.browser;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Runner;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * 浏览器客户端
 * 
 */
public class Client extends Application {
	@Override
	public void start(Stage primaryStage) throws Exception {
		WebView webView = new WebView();
		webView.setCache(true);
		webView.getEngine().load(ClientConfig.url);
		Scene scene = new Scene(webView);
		primaryStage.setScene(scene);
		primaryStage.setTitle(ClientConfig.title);
		primaryStage.setWidth(ClientConfig.width);
		primaryStage.setHeight(ClientConfig.height);
		primaryStage.setMinHeight(600);
		primaryStage.setMinWidth(800);
		primaryStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent event) {
				// The close callback is optional, so it runs only when one was supplied.
				if(Checker.isNotEmpty(ClientConfig.closeCall)) {
					Runner.safeRun(ClientConfig.closeCall);
				}
			}
		});
		// Until this line runs, ClientConfig.webView is null, so loading a new address before the
		// window starts would fail.
		ClientConfig.webView = webView;
		ClientConfig.stage = primaryStage;
		primaryStage.show();
	}

}
