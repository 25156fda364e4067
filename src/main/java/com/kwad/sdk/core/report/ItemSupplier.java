package com.kwad.sdk.core.report;

public interface ItemSupplier<T> {
  T get();
}
