// Stand-in for the LG U+ in-app billing SDK's item use record (the SDK cannot be had here).
package com.feelingk.lguiab.vo;

public class UseItemInfo
{
	private String pid;
	private String productName;
	private int cnt;

	public String getPid()
	{
		return pid;
	}

	public String getProductName()
	{
		return productName;
	}

	public int getCnt()
	{
		return cnt;
	}
}
