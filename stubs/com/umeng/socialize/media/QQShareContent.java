package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: what is shared to QQ.
 */
public class QQShareContent extends BaseShareContent {
}
