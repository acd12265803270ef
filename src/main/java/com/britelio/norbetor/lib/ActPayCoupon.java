/*
 * Gives TTPActPayCoupon a layout resolved by name at run time. It then assigns the inherited
 * cTTPView field and hands control to StartTTPActivity.
 */
package com.britelio.norbetor.lib;

import android.os.Bundle;

import com.britelio.norbetor.AndroidPlugin;
import com.mhmind.ttp.view.TTPActPayCoupon;

/*
 * File Name : ActPayCoupon.java
 * Description : 쿠폰결제
 * */
public class ActPayCoupon extends TTPActPayCoupon{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(AndroidPlugin.getResourseIdByName("com.britelio.norbetor", "layout", "ttp_act_pay_coupon"));

        cTTPView = new TTPView(this);

        StartTTPActivity();
    }
}
