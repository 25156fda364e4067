package com.kwad.sdk.core.report;

/** Stand-in for the kwad SDK's supplier of a report item. */
public interface ItemSupplier<T> {
  T get();
}
