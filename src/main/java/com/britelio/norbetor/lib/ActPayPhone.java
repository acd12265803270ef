/*
 * Sets the TTPActPayPhone layout by resource name, fills cTTPView, and then starts the inherited
 * flow.
 */
package com.britelio.norbetor.lib;

import android.os.Bundle;

import com.britelio.norbetor.AndroidPlugin;
import com.mhmind.ttp.view.TTPActPayPhone;

public class ActPayPhone extends TTPActPayPhone{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AndroidPlugin.getResourseIdByName("com.britelio.norbetor", "layout", "ttp_act_pay_phone"));

        cTTPView = new TTPView(this);

        StartTTPActivity();
    }
}
