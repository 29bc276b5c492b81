/*
 * Support contact details: a phone number and an email.
 */
package com.ixnezo.project.bean;

/**
 * 系统信息: 客服电话和邮箱
 */
public class SysConfig {

	public String phoneNo;
	public String email;
}
