// Stand-in for the TTP payment SDK's TTPActPayPhoneAuth screen (the SDK cannot be had here); see TTPActivity.
package com.mhmind.ttp.view;

public class TTPActPayPhoneAuth extends TTPActivity
{
}
