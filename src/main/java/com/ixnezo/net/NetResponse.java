/*
 * Holds one request's outcome: the parsed content, and a NetMsg with the success flag, the
 * connection-error flag and the server message.
 */
package com.ixnezo.net;

/**
 * 一次请求的结果: content 为解析后的数据, netMsg 为请求状态
 */
public class NetResponse<T> {

	public T content;

	public NetMsg netMsg = new NetMsg();

	public static class NetMsg {
		/** 服务器返回成功 */
		public boolean success;
		/** 没有得到服务器的应答 */
		public boolean isConnetError;
		/** 服务器返回的信息 */
		public String msg;
	}
}
