/*
 * Carries personal certification data as one value: real name, degree, title, major, interests, a
 * photo address, and the certification image addresses joined by commas in one string. The
 * constructor takes the fields in the order they are declared.
 */
package com.ixnezo.project.bean;

/**
 * 个人认证资料
 */
public class UserAuth {

	public String userRealName;
	/** 学位 */
	public String degree;
	/** 职称 */
	public String rank;
	/** 专业 */
	public String prefession;
	/** 兴趣和专长 */
	public String interest;
	/** 照片 */
	public String photoUrl;
	/** 认证材料图片, 逗号分隔 */
	public String certificationMaterialsUrl;

	public UserAuth(String userRealName, String degree, String rank, String prefession, String interest, String photoUrl,
			String certificationMaterialsUrl) {
		this.userRealName = userRealName;
		this.degree = degree;
		this.rank = rank;
		this.prefession = prefession;
		this.interest = interest;
		this.photoUrl = photoUrl;
		this.certificationMaterialsUrl = certificationMaterialsUrl;
	}
}
