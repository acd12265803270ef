/*
 * Sets up TTPActPayTabGlobal under the English locale. The layout is inflated first, so the locale
 * switch affects only lookups made after it, such as the title string.
 */
package com.britelio.norbetor.lib;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import com.britelio.norbetor.AndroidPlugin;
import com.mhmind.ttp.view.TTPActPayTabGlobal;

import java.util.Locale;

public class ActPayTabGlobal extends TTPActPayTabGlobal{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AndroidPlugin.getResourseIdByName("com.britelio.norbetor", "layout", "ttp_act_pay_tab"));

        setLocale("en");

        cTTPView = new TTPView(this);

        //title name
        TextView tvTitleCenter = (TextView) findViewById(AndroidPlugin.getResourseIdByName("com.britelio.norbetor", "id", "ttp_tv_title_center"));
        tvTitleCenter.setText(AndroidPlugin.getResourseIdByName("com.britelio.norbetor", "string", "ttp_title_pay_tab"));

        // This is the only activity here that hands savedInstanceState on to StartTTPActivity.
        StartTTPActivity(savedInstanceState);
    }
    /**
     * Builds a new Configuration that holds only the given locale and applies it to the base
     * context's resources, keeping the current display metrics. Locale.setDefault also changes the
     * default locale for the whole process.
     */
    public void setLocale(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
    }
}
