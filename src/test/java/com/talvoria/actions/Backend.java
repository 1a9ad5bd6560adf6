package com.talvoria.actions;

import java.net.ServerSocket;

import backend.ApiServer;

/** Starts the backend stand-in once for all tests, on a free port, and points the data helpers at it. */
public class Backend {

	public static synchronized void up() throws Exception {
		if (System.getProperty("api.host") == null) {
			int port;
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
			// 众筹满额后8秒开奖，测试里能等到
			System.setProperty("backend.drawPeriod", System.getProperty("backend.drawPeriod", "8000"));
			ApiServer.start(port);
			System.setProperty("api.host", "http://127.0.0.1:" + port + "/");
		}
	}
}
