/*
 * The logged-in user's profile, bound phone and social accounts, and certification state, where
 * isAuth 1 means personal and 2 means company certification.
 */
package com.ixnezo.project.bean;

/**
 * 登录用户信息
 */
public class User {

	public String userId;
	public String userName;
	/** 头像 */
	public String photoUrl;
	/** 签名 */
	public String sign;
	public String mail;
	/** 职业 */
	public String job;
	/** 绑定的手机号 */
	public String loginNo;
	/** 绑定的微信, QQ, 新浪微博 */
	public String wxUsid;
	public String qqUsid;
	public String wbUsid;
	/** 认证状态, 1 个人认证 2 企业认证 */
	public int isAuth;
}
