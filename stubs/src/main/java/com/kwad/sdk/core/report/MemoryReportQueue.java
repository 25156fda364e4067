package com.kwad.sdk.core.report;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the kwad SDK's in-memory report queue. */
public class MemoryReportQueue<T extends ReportItem> implements ReportQueue<T> {
  private final List<T> items = new ArrayList<>();

  @Override
  public synchronized int size() {
    return items.size();
  }

  @Override
  public synchronized void add(T item) {
    items.add(item);
  }

  @Override
  public synchronized void remove(List<T> sent) {
    items.removeAll(sent);
  }

  @Override
  public synchronized List<T> getAll() {
    return new ArrayList<>(items);
  }
}
