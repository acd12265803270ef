// Stand-in for the TTP payment SDK's TTPActPayPaypal screen (the SDK cannot be had here); see TTPActivity.
package com.mhmind.ttp.view;

public class TTPActPayPaypal extends TTPActivity
{
}
