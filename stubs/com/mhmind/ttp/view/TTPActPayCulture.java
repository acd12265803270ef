// Stand-in for the TTP payment SDK's TTPActPayCulture screen (the SDK cannot be had here); see TTPActivity.
package com.mhmind.ttp.view;

public class TTPActPayCulture extends TTPActivity
{
}
