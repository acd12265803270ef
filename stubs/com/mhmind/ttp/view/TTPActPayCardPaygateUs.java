// Stand-in for the TTP payment SDK's TTPActPayCardPaygateUs screen (the SDK cannot be had here); see TTPActivity.
package com.mhmind.ttp.view;

public class TTPActPayCardPaygateUs extends TTPActivity
{
}
