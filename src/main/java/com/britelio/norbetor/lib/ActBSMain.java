/*
 * Loads the TTPActBSMain screen's layout and title by resource name from the com.britelio.norbetor
 * package, then starts the inherited flow.
 */
package com.britelio.norbetor.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.britelio.norbetor.AndroidPlugin;
import com.mhmind.ttp.view.TTPActBSMain;

public class ActBSMain extends TTPActBSMain{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AndroidPlugin.getResourseIdByName("com.britelio.norbetor", "layout", "ttp_act_bs_main"));

        cTTPView = new TTPView(this);

        //title name
        TextView tvTitleCenter = (TextView) findViewById(AndroidPlugin.getResourseIdByName("com.britelio.norbetor", "id", "ttp_tv_title_center"));
        // Because setText gets an int, the looked-up id is read as a string resource. If the
        // layout lacks the title id, findViewById returns null and this call throws.
        tvTitleCenter.setText(AndroidPlugin.getResourseIdByName("com.britelio.norbetor", "string", "ttp_title_bs_main"));

        StartTTPActivity();
    }
}
