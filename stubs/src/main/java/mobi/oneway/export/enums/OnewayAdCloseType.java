package mobi.oneway.export.enums;

/** Stand-in for the OneWay SDK's close types (a played-through video closes COMPLETED). */
public enum OnewayAdCloseType {
    COMPLETED
}
