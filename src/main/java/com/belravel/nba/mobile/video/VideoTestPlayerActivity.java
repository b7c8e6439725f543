package com.belravel.nba.mobile.video;

/**
 * The video player, opened when MediaActivity.MP_VIDEO is set.
 */
public class VideoTestPlayerActivity extends VideoPlayerActivity
{
}
