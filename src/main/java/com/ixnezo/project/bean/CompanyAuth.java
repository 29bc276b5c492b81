/*
 * Carries company certification data as one value: name, size, industry, description, and the
 * certification image addresses joined by commas in one string.
 */
package com.ixnezo.project.bean;

/**
 * 企业认证资料
 */
public class CompanyAuth {

	public String companyName;
	/** 规模人数 */
	public String companyUsers;
	/** 所属行业 */
	public String companyType;
	/** 专业介绍 */
	public String companyDesc;
	/** 认证材料图片, 逗号分隔 */
	public String companyAuthUrls;

	public CompanyAuth(String companyName, String companyUsers, String companyType, String companyDesc, String companyAuthUrls) {
		this.companyName = companyName;
		this.companyUsers = companyUsers;
		this.companyType = companyType;
		this.companyDesc = companyDesc;
		this.companyAuthUrls = companyAuthUrls;
	}
}
