// Stand-in for the KT olleh in-app billing SDK's API response (the SDK cannot be had here).
package com.kt.olleh.inapp.net;

public class Response
{
}
