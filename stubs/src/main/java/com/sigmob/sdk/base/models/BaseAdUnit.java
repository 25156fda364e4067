// Sigmob SDK (missing part, written from the sigmob request files' calls): one loaded ad.
package com.sigmob.sdk.base.models;

public class BaseAdUnit {
    private final String crid;

    public BaseAdUnit(String crid) {
        this.crid = crid;
    }

    public String getCrid() {
        return crid;
    }
}
