// Stand-in for the TTP payment SDK's TTPActWeb screen (the SDK cannot be had here); see TTPActivity.
package com.mhmind.ttp.view;

public class TTPActWeb extends TTPActivity
{
}
