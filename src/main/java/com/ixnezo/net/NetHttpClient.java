/*
 * Sends POST requests through one AsyncHttpClient shared by all instances. Each path is resolved
 * against a base URL, which the system property ysweb.baseUrl replaces when it is set.
 */
package com.ixnezo.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 对 AsyncHttpClient 的封装, 所有接口以 baseUrl 为根.
 * 系统属性 ysweb.baseUrl 可以把 baseUrl 指向别的服务器
 */
public class NetHttpClient {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	private Context context;
	private String baseUrl;

	public NetHttpClient(Context context, String baseUrl) {
		this.context = context;
		this.baseUrl = System.getProperty("ysweb.baseUrl", baseUrl);
	}

	public String getUrl(String url) {
		// Avoids a double slash: base "x/" and path "/a" give "x/a". Every other pair is joined as
		// it is, so base "x" and path "a" give "xa".
		if (baseUrl.endsWith("/") && url.startsWith("/")) {
			return baseUrl + url.substring(1);
		}
		return baseUrl + url;
	}

	public void post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		client.post(context, getUrl(url), params, responseHandler);
	}
}
