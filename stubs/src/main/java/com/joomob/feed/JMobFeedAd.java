package com.joomob.feed;

/** Stand-in for Joomob's feed ad base type. */
public class JMobFeedAd {
}
