/*
 * Sets up TTPActWeb with a layout resolved by name, assigns cTTPView, and then calls
 * StartTTPActivity.
 */
package com.britelio.norbetor.lib;

import android.os.Bundle;

import com.britelio.norbetor.AndroidPlugin;
import com.mhmind.ttp.view.TTPActWeb;

public class ActWeb extends TTPActWeb{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AndroidPlugin.getResourseIdByName("com.britelio.norbetor", "layout", "ttp_act_web"));

        cTTPView = new TTPView(this);

        StartTTPActivity();
    }
}
