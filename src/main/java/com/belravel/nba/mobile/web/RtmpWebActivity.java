package com.belravel.nba.mobile.web;

/**
 * The web page screen, opened for an rtmp:// stream url.
 */
public class RtmpWebActivity extends WebActivity
{
}
