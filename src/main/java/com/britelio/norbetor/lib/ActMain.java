/*
 * Runs the TTPActBSMain flow with no title. getResourceID takes the name first and the type
 * second, and has no package argument.
 */
package com.britelio.norbetor.lib;

import android.os.Bundle;

import com.britelio.norbetor.AndroidPlugin;
import com.mhmind.ttp.view.TTPActBSMain;

public class ActMain extends TTPActBSMain{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AndroidPlugin.getResourceID("ttp_act_bs_main", "layout"));

        cTTPView = new TTPView(this);

        StartTTPActivity();
    }
}
