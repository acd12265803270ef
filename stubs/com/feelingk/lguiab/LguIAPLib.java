// Stand-in for the LG U+ in-app billing SDK (the SDK and its billing server cannot be had here).
// As a billing stand-in it answers unpaid: the purchase dialog ends in lguIABonError, then the
// user closing the dialog (lguIABonDlgClick). Only a test's own call to setPaid makes it report
// lguIABonItemPurchaseComplete.
package com.feelingk.lguiab;

import android.content.Context;

import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;

import java.util.List;

public class LguIAPLib
{
	private static boolean paid = false;
	private IAPLibSetting setting;

	public interface OnClientListener
	{
		void lguIABonWholeQuery(List<ProductItemInfo> productList);

		void lguIABonItemUseQuery(UseItemInfo useItem);

		void lguIABonItemAuthInfo(ProductItemInfo productItem);

		void lguIABonError(int resultCode, int status);

		boolean lguIABonItemQueryComplete();

		void lguIABonItemPurchaseComplete();

		void lguIABonDlgClick();

		void lguIABonDlgPurchaseCancel();
	}

	public static void setPaid(boolean isPaid)
	{
		paid = isPaid;
	}

	public void LguIAPLibInit(IAPLibSetting libSetting)
	{
		setting = libSetting;
	}

	public void lguIABpopPurchaseDlg(Context context, String appId, String pid, String bpUri, String bpData, IAPLibSetting libSetting)
	{
		if (paid)
		{
			setting.listener.lguIABonItemPurchaseComplete();
		}
		else
		{
			setting.listener.lguIABonError(-1, 0);
			setting.listener.lguIABonDlgClick();
		}
	}
}
