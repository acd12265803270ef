// Stand-in for the TTP payment SDK's TTPActPayCardPaygate screen (the SDK cannot be had here); see TTPActivity.
package com.mhmind.ttp.view;

public class TTPActPayCardPaygate extends TTPActivity
{
}
