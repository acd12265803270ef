// Stand-in for the TTP payment SDK's TTPActPayCoupon screen (the SDK cannot be had here); see TTPActivity.
package com.mhmind.ttp.view;

public class TTPActPayCoupon extends TTPActivity
{
}
