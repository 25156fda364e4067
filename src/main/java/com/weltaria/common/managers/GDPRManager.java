package com.weltaria.common.managers;

/** GDPR consent, implemented by the app and registered with DBTClient. */
public interface GDPRManager {
    /** True when the user is in the EEA (or unknown) and has not consented: no statistics SDK then. */
    boolean locationInEeaOrUnknown();
}
