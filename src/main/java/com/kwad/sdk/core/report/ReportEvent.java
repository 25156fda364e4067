/*
 * Mutable record of one report event: a type, an optional ad template, and public fields that
 * callers fill as the event needs. Only the sequence is kept private, behind a setter.
 */
package com.kwad.sdk.core.report;

import android.support.annotation.NonNull;

import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.protocol.model.AdScene;

import org.json.JSONArray;

public class ReportEvent {
  private long sequence;
  public long type;
  public AdTemplate template;

  public int itemIndex = 0;
  public int count = 0;
  public long position;
  public long bytes;
  public long progress;
  public int state = 0;
  public long playDuration;
  public String pageName;

  public int clickX;
  public int clickY;
  public String scheme;

  public JSONArray appList;
  public JSONArray systemAppList;

  public long elapsed;

  public String extra;

  public long interval;
  public long delay;

  public AdScene scene;

  public int code;

  /**
   * Events built this way carry no template.
   */
  public ReportEvent(long type) {
    this.type = type;
    this.template = null;
  }

  public ReportEvent(long type, @NonNull AdTemplate adTemplate) {
    this.type = type;
    this.template = adTemplate;
  }

  /**
   * Returns the stored value, which is already one higher than what setSequence received:
   * setSequence(0) makes this return 1.
   */
  public long getSequence() {
    return sequence;
  }

  public void setSequence(long sequence) {
    // 上报的时候sequence从1开始，默认事件的sequence是0，此处设置事件sequence时统一+1
    this.sequence = sequence + 1;
  }
}
