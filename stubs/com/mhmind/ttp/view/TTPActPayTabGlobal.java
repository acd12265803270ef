// Stand-in for the TTP payment SDK's TTPActPayTabGlobal screen (the SDK cannot be had here); see TTPActivity.
package com.mhmind.ttp.view;

public class TTPActPayTabGlobal extends TTPActivity
{
}
