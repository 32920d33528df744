package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK: the shared entity a finished share reports. The app reads
 * nothing from it.
 */
public class SocializeEntity {
}
