package mobi.oneway.export.enums;

/** Stand-in for the OneWay SDK's tracked event names. */
public enum EventType {
    ready, show, click, end, close, adFail
}
