/*
 * Sets the TTPActPayPaypal layout by name, assigns the inherited cTTPView field, and then calls
 * StartTTPActivity.
 */
package com.britelio.norbetor.lib;

import android.os.Bundle;

import com.britelio.norbetor.AndroidPlugin;
import com.mhmind.ttp.view.TTPActPayPaypal;

public class ActPayPaypal extends TTPActPayPaypal{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AndroidPlugin.getResourseIdByName("com.britelio.norbetor", "layout", "ttp_act_pay_paypal"));

        cTTPView = new TTPView(this);

        StartTTPActivity();
    }
}
