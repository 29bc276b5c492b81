/*
 * Turns AsyncHttpClient text responses into a NetResponse and hands it to a RequestCallBack. The
 * library calls onStart, then onSuccess or onFailure, then onFinish. onStart shows the progress
 * dialog when asked and the context is a BaseActivity, then calls start. onSuccess or onFailure
 * fills the single response object, and onFinish closes the dialog and passes that response to
 * finish. Subclasses only parse the data field, in getContent.
 */
package com.ixnezo.project.dao;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.util.LogOut;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 解析服务器的统一返回 {"success":..,"msg":..,"data":..}, data 交给 getContent 解析.
 */
public abstract class MyResponse<T> extends TextHttpResponseHandler {

	private Context context;
	private RequestCallBack<T> callBack;
	private boolean showProgress, showErrorMsg, showNetError;
	/**
	 * One response object per handler, so each handler instance serves a single request.
	 */
	private NetResponse<T> response = new NetResponse<T>();

	/**
	 * @param showProgress
	 *            请求期间显示进度对话框
	 * @param showErrorMsg
	 *            服务器返回失败时提示服务器的信息
	 * @param showNetError
	 *            没有得到应答时提示网络错误
	 */
	public MyResponse(Context context, RequestCallBack<T> callBack, boolean showProgress, boolean showErrorMsg, boolean showNetError) {
		this.context = context;
		this.callBack = callBack;
		this.showProgress = showProgress;
		this.showErrorMsg = showErrorMsg;
		this.showNetError = showNetError;
	}

	/** 解析 data, json 为 JSONObject, JSONArray 或基本类型 */
	public abstract T getContent(Object json);

	@Override
	public void onStart() {
		if (showProgress && context instanceof BaseActivity) {
			((BaseActivity) context).showProgressDialog();
		}
		if (callBack != null) {
			callBack.start();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		try {
			JSONObject obj = new JSONObject(responseString);
			// optBoolean gives false when success is missing, so such a reply counts as a failure.
			response.netMsg.success = obj.optBoolean("success");
			response.netMsg.msg = obj.optString("msg");
			if (response.netMsg.success) {
				// An exception thrown by getContent lands in the catch below, which marks the
				// reply as failed.
				response.content = getContent(obj.opt("data"));
			} else if (showErrorMsg && !TextUtils.isEmpty(response.netMsg.msg)) {
				Toast.makeText(context, response.netMsg.msg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			LogOut.e("MyResponse", e.toString());
			response.netMsg.success = false;
			// No toast is shown here, even with showErrorMsg; this message reaches only the
			// callback.
			response.netMsg.msg = "数据解析错误";
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		LogOut.e("MyResponse", statusCode + ":" + throwable);
		response.netMsg.success = false;
		// Status 0 means no HTTP reply arrived; any other code, such as 500, leaves isConnetError
		// false.
		response.netMsg.isConnetError = statusCode == 0;
		response.netMsg.msg = "网络连接失败,请稍后再试";
		if (showNetError) {
			Toast.makeText(context, response.netMsg.msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFinish() {
		if (showProgress && context instanceof BaseActivity) {
			((BaseActivity) context).cancelProgressDialog();
		}
		if (callBack != null) {
			callBack.finish(response);
		}
	}
}
