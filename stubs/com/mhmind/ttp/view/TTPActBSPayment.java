// Stand-in for the TTP payment SDK's TTPActBSPayment screen (the SDK cannot be had here); see TTPActivity.
package com.mhmind.ttp.view;

public class TTPActBSPayment extends TTPActivity
{
}
