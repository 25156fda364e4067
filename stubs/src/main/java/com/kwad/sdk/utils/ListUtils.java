package com.kwad.sdk.utils;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the kwad SDK's list helper: splits a list into pages of at most n items. */
public class ListUtils {
  public static <T> List<List<T>> split(List<T> list, int n) {
    List<List<T>> pages = new ArrayList<>();
    for (int i = 0; i < list.size(); i += n) {
      pages.add(new ArrayList<>(list.subList(i, Math.min(i + n, list.size()))));
    }
    return pages;
  }
}
