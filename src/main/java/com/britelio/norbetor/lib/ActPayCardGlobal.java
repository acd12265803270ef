/*
 * Same steps as ActPayCard, but on TTPActPayCardPaygateUs with the ttp_act_pay_card_us layout. The
 * steps run in the order: layout, view field, start.
 */
package com.britelio.norbetor.lib;

import android.os.Bundle;

import com.britelio.norbetor.AndroidPlugin;
import com.mhmind.ttp.view.TTPActPayCardPaygateUs;

public class ActPayCardGlobal extends TTPActPayCardPaygateUs{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AndroidPlugin.getResourseIdByName("com.britelio.norbetor", "layout", "ttp_act_pay_card_us"));

        cTTPView = new TTPView(this);

        StartTTPActivity();
    }
}
