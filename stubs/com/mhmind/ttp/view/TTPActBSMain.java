// Stand-in for the TTP payment SDK's TTPActBSMain screen (the SDK cannot be had here); see TTPActivity.
package com.mhmind.ttp.view;

public class TTPActBSMain extends TTPActivity
{
}
