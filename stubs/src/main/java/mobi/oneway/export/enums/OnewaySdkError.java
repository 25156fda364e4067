package mobi.oneway.export.enums;

/** Stand-in for the OneWay SDK's error codes. */
public enum OnewaySdkError {
    CAMPAIGN_NO_FILL
}
