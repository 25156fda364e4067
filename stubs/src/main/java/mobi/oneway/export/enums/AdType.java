package mobi.oneway.export.enums;

/** Stand-in for the OneWay SDK's ad types (the ones the project's files and the stand-ins use). */
public enum AdType {
    rewarded, feed
}
