package com.ixnezo.net;

/**
 * 网络请求的回调, start 与 finish 都在主线程执行
 */
public interface RequestCallBack<T> {

	/** 请求开始 */
	void start();

	/** 请求结束, 成功与否看 result.netMsg */
	void finish(NetResponse<T> result);
}
