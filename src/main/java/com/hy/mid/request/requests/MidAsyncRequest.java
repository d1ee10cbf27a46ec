/*
 * Runs HTTP requests off the calling thread. send queues a MidAsyncRequester on a cached thread
 * pool, which opens an HttpURLConnection using the method, headers and cookie from MidRequestData.
 * For POST it writes the encoded parameters as the body. It then passes either the resulting
 * MidResponse or any exception to the MidResponseHandler.
 */
package com.hy.mid.request.requests;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MidAsyncRequest {
	private ExecutorService executor;

	public MidAsyncRequest() {
		this.executor = createExecutor();
	}

	private ExecutorService createExecutor() {
		// A cached pool creates threads as needed and reuses idle ones, so the number of
		// concurrent requests is not capped.
		return Executors.newCachedThreadPool();
	}

	public void send(MidRequestData requestData,
					 MidResponseHandler handler) {
		// A null requestData is dropped silently, and the handler gets no callback at all, not
		// even onFinish.
		if(requestData != null) {
			this.executor.submit(new MidAsyncRequester(handler, requestData));
		}
	}

	class MidAsyncRequester implements Runnable {

		private MidResponseHandler responseHandler;
		private MidRequestData requestData;

		MidAsyncRequester(
				MidResponseHandler responseHandler, MidRequestData data) {
			this.responseHandler = responseHandler;
			this.requestData = data;
		}

		@Override
		public void run() {
			execute();
		}

		private void execute() {
			try {
				// For GET, Url() already carries the parameters as a query string.
				URL url = new URL(this.requestData.Url());
				HttpURLConnection httpConn = (HttpURLConnection) url
						.openConnection();
				httpConn.setRequestMethod(requestData.Method());
				httpConn.setDoInput(true);
				httpConn.setUseCaches(false);
				for (Map.Entry<String, String> header : requestData.getHeaders().entrySet()) {
					httpConn.setRequestProperty(header.getKey(), header.getValue());
				}
				if (requestData.getCookie() != null) {
					httpConn.setRequestProperty("Cookie", requestData.getCookie());
				}
				// A request body can only be written when output is enabled
				if("POST".equals(this.requestData.Method())){
					httpConn.setDoOutput(true);
				}
				httpConn.connect();
                if("POST".equals(this.requestData.Method())){
                    // The body is written in the request's own charset, utf-8 by default, and
                    // closing the writer completes it.
                    BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(httpConn.getOutputStream(), this.requestData.Encode()));
                    wr.write(this.requestData.getPara());
                    wr.close();
                }
				this.responseHandler.sendSuccessMessage(new MidResponse(httpConn));
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, such as a malformed URL or an I/O error, reaches the handler as a
				// failure, and the handler then also calls onFinish.
				this.responseHandler.sendFailureMessage(e);
			}
		}
	}
}
