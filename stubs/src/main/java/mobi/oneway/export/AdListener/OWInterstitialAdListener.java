package mobi.oneway.export.AdListener;

/** Stand-in for the OneWay SDK's listener of this ad type: the six ad callbacks. */
public interface OWInterstitialAdListener extends AdMonitor {
}
