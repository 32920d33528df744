package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: what is shared to QZone.
 */
public class QZoneShareContent extends BaseShareContent {
}
