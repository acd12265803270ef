// Stand-in for the LG U+ in-app billing SDK's product record (the SDK cannot be had here).
package com.feelingk.lguiab.vo;

public class ProductItemInfo
{
	private String pid;
	private String productName;
	private String endDate;

	public String getPid()
	{
		return pid;
	}

	public String getProductName()
	{
		return productName;
	}

	public String getEndDate()
	{
		return endDate;
	}
}
