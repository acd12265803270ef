// Stand-in for the TTP payment SDK's TTPActPayPhone screen (the SDK cannot be had here); see TTPActivity.
package com.mhmind.ttp.view;

public class TTPActPayPhone extends TTPActivity
{
}
