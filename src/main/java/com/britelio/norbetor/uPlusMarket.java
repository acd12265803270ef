/*
 * Runs one purchase through LguIAPLib: onCreate builds an IAPLibSetting with mClientListener,
 * initializes the library and opens the purchase dialog. mClientListener is set at construction,
 * so it is non-null there. Callbacks report to AndroidPlugin.instance.uPlusIAP_AfterPurchase and
 * finish the activity through the static instance.
 */
package com.britelio.norbetor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.feelingk.lguiab.LguIAPLib;
import com.feelingk.lguiab.util.Logger;
import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;

import java.util.List;

public class uPlusMarket extends Activity {
	public static uPlusMarket instance = null;

	private Intent intent;
	private String itemID;

	private IAPLibSetting setting = null;
	private LguIAPLib mIAPLib;

	private String AppID = "YOUR_UPLUS_APP_ID";
	private String mTestAppID = "YOUR_UPLUS_TEST_APP_ID"; // 테스트 App ID
	private String mTestPID = "402007607472"; // 테스트상품 PID
	/**
	 * mTestBpIP and mTestBpPort go into IAPLibSetting, while mTestBpUri and mTestBpData go into
	 * the purchase dialog call. Null values are passed as null.
	 */
	private String mTestBpIP = null;
	private String mTestBpPort = "0";
	private String mTestBpUri = null;
	private String mTestBpData = null;
	private boolean serverType = true;

	/**
	 * The field is static, so all instances share it. lguIABonError sets it, and lguIABonDlgClick
	 * reads it to decide whether to report a failure.
	 */
	static boolean isError = false;
	String result = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;

		intent = new Intent(getIntent());
		itemID = intent.getStringExtra("itemID");

		// Step1. IAP환경을 정의하고 세팅하는 인스턴스 생성
		setting = new IAPLibSetting(instance, AppID, mTestBpIP, mTestBpPort,
				serverType, mClientListener);
		// Step2. LGU+ IAP 인스턴스 생성
		mIAPLib = new LguIAPLib();
		// Step7. IAP환경을 정의하고 라이브러리를 초기화 하는 작업을 함.
		mIAPLib.LguIAPLibInit(setting);

		// Runs after LguIAPLibInit and reuses the same setting object that the init call received.
		InitPurchase(itemID);
	}

	public void InitPurchase(String itemID) {
		// Step9. 결제창팝업을 호출하는 부분(핵심)
		mIAPLib.lguIABpopPurchaseDlg(instance, AppID, itemID, mTestBpUri,
				mTestBpData, setting);
	}

	// ========================================================================================================//
	// ## 3. 리스너구성
	// ========================================================================================================//
	@SuppressLint("DefaultLocale")
	private LguIAPLib.OnClientListener mClientListener = new LguIAPLib.OnClientListener() {
		@Override
		public void lguIABonWholeQuery(List<ProductItemInfo> productList) { // 특정
																			// APP
																			// 의
																			// 구매
																			// 이력이
																			// 상품
																			// 별로
																			// 리턴

			Logger.i("onWholeQuery!!");

			// An empty list leaves the string at its prefix. Each product adds its pid and name on
			// a line of its own.
			String strOut = "value : ";
			for (ProductItemInfo productItem : productList) {
				strOut += productItem.getPid() + " : "
						+ productItem.getProductName() + "\n";
			}
		}

		@Override
		public void lguIABonItemUseQuery(
				com.feelingk.lguiab.vo.UseItemInfo useItem) {
			String strOut = "value : ";
			strOut += "ID :" + useItem.getPid() + "\n";
			strOut += "NAME: " + useItem.getProductName() + "\n";
			strOut += "COUNT: " + useItem.getCnt();
		}

		@Override
		public void lguIABonItemAuthInfo(
				com.feelingk.lguiab.vo.ProductItemInfo productItem) {
			// The end date is split into four, two and two characters. It needs at least eight
			// characters, or substring throws StringIndexOutOfBoundsException.
			String strOut = "[endDate]\n";
			strOut += "year : " + productItem.getEndDate().substring(0, 4)
					+ "\n";
			strOut += "month : " + productItem.getEndDate().substring(4, 6)
					+ "\n";
			strOut += "day : " + productItem.getEndDate().substring(6, 8);
		}

		// Only flags the error. Reporting and closing the activity are left to lguIABonDlgClick.
		@Override
		public void lguIABonError(int resultCode, int status) { // 인증이나 처리 오류를
																// 리턴
			isError = true;
			String.format("onError ResultCode=%d Status=%d", resultCode, status);
		}

		@Override
		public boolean lguIABonItemQueryComplete() { // 특정 APP 의 구매 이력 리턴 끝
			Logger.i("onItemQuery Complete!!");
			return true;
		}

		@Override
		public void lguIABonItemPurchaseComplete() { // 결제창 팝업에서 결제 완료 후 정상
														// 결제가 진행 됐을때 리턴
			result = "success/" + AppID;
			// The success string carries AppID but no item or transaction id.
			AndroidPlugin.instance.uPlusIAP_AfterPurchase(result);
			instance.finish();
		}

		@Override
		public void lguIABonDlgClick() {
			// fail/ is reported only if an earlier error set isError. Otherwise the click just
			// finishes the activity.
			if(isError){
				result = "fail/";
				AndroidPlugin.instance.uPlusIAP_AfterPurchase(result);
			}

			instance.finish();
		}

		@Override
		public void lguIABonDlgPurchaseCancel() { // 결제창 팝업에서 사용자가 결제를 취소했을 때
			// A cancel finishes the activity without calling uPlusIAP_AfterPurchase.
			instance.finish();
		}
	};
}
