package com.kwad.sdk.core.report;

import java.util.List;

/** Stand-in for the kwad SDK's report queue. */
public interface ReportQueue<T extends ReportItem> {
  int size();

  void add(T item);

  void remove(List<T> items);

  List<T> getAll();
}
