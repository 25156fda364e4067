// Sigmob SDK (missing part, written from the sigmob request files' calls): the limits a strategy answer sets.
package com.sigmob.sdk.base.request;

public class StrategyLimits {
    public int maxConcurrentOperationCount;
    public int singleChannelTimeout;
}
