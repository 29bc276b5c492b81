/*
 * A report reason: the title shown to the user and the code sent to the server.
 */
package com.ixnezo.project.bean;

/**
 * 举报原因
 */
public class ReportBean {

	public String title;
	/** 提交给服务器的原因编号 */
	public String code;

	public ReportBean(String title, String code) {
		this.title = title;
		this.code = code;
	}
}
