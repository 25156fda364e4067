package com.kwad.sdk.core.report;

import java.util.List;

public interface ReportQueue<T extends ReportItem> {
  int size();

  void add(T item);

  void remove(List<T> items);

  List<T> getAll();
}
