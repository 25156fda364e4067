/*
 * Collects report items into a queue and uploads them in batches, either on a timer or as soon as
 * the queue reaches a configured size. Items are added on one static single-thread executor shared
 * by every reporter instance. Flushes run as BatchFlushTask messages on this instance's own
 * HandlerThread, with at most one flush message pending at a time. init must run before submitTask
 * or flush, because both use the handler that init creates. Subclasses supply the request for a
 * list of items and the thread name.
 */
package com.kwad.sdk.core.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;

import com.kwad.sdk.utils.ListUtils;
import com.kwad.sdk.core.config.SdkConfig;
import com.kwad.sdk.core.log.ErrorLogger;
import com.kwad.sdk.core.network.BaseRequest;
import com.kwad.sdk.core.network.RequestCallback;
import com.kwad.sdk.core.network.ResponseRequest;
import com.kwad.sdk.core.response.model.BatchReportResult;
import com.ksad.download.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseBatchReporter<T extends ReportItem, R extends BaseRequest> {
  private ReportQueue queue = new MemoryReportQueue();
  private static ExecutorService executor;
  /**
   * Milliseconds. setInterval replaces it after each successful batch response.
   */
  private volatile long reportInterval = 2 * 60 * 1000; //默认两分钟上报一次
  /**
   * Number of batch requests still awaiting a response. A flush is skipped while it is above zero,
   * so a new flush never starts while an earlier one's requests are in flight.
   */
  private AtomicInteger pendingCount;
  private HandlerThread handlerThread = null;
  private Handler handler = null;
  private Context context;

  protected BaseBatchReporter() {
    pendingCount = new AtomicInteger(0);
    // The executor is static and is created by the first reporter constructed. So all subclasses
    // queue their submit and immediate-report work behind one thread, in arrival order.
    if (executor == null) {
      executor = new ThreadPoolExecutor(1, 1, 0L,
          TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }
  }

  protected abstract R createRequest(List<T> items);

  protected void flushQueue() {
    scheduleFlush(reportInterval);
  }

  private boolean shouldFlush() {
    return queue.size() >= SdkConfig.getBatchReportThreshold();
  }

  /**
   * 批量上报
   *
   * @param items
   */
  protected void reportBatch(final List<T> items) {
    if (items == null || items.size() <= 0) {
      return;
    }
    pendingCount.getAndIncrement();
    new ResponseRequest<R, BatchReportResult>() {
      @Override
      @NonNull
      protected BatchReportResult parseData(String response) throws JSONException {
        return parseResponse(response);
      }

      @Override
      @NonNull
      protected R createRequest() {
        return BaseBatchReporter.this.createRequest(items);
      }

      @NonNull
      protected BatchReportResult parseResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        BatchReportResult batchReportResult = new BatchReportResult();
        batchReportResult.parseJson(jsonObject);
        return batchReportResult;
      }
    }.request(new RequestCallback<R, BatchReportResult>() {
      @Override
      public void onSuccess(@NonNull R request, @NonNull BatchReportResult batchReportResult) {
        // Only the items in this page are removed. On error they stay queued, and the rescheduled
        // flush picks them up again.
        queue.remove(items);
        setInterval(batchReportResult.getInterval());
        pendingCount.getAndDecrement();
        flushQueue();
      }

      @Override
      public void onError(@NonNull R request, int errorCode, String errorMsg) {
        pendingCount.getAndDecrement();
        flushQueue();
      }
    });
  }

  /**
   * 提交数据，等待上报
   */
  public void submitTask(@NonNull final ItemSupplier<T> supplier) {
    Runnable task = new Runnable() {
      @Override
      public void run() {
        // Starts the periodic timer only when none is pending. Rescheduling every time would push
        // the flush back whenever an item arrives.
        if (!handler.hasMessages(android.R.attr.childDivider)) {
          scheduleFlush(reportInterval);
        }
        T item = supplier.get();
        queue.add(item);
        if (shouldFlush()) {
          //数据量超过阈值，立刻上报
          flush();
        }
      }
    };
    executor.execute(task);
  }

  /**
   * 设置队列
   */
  protected void setQueue(ReportQueue queue) {
    this.queue = queue;
  }

  public class BatchFlushTask implements Runnable {
    private final Context context;
    private final ReportQueue queue;

    public BatchFlushTask(Context context, ReportQueue queue) {
      this.context = context;
      this.queue = queue;
    }

    private void sendInChunks(@NonNull List<T> items) {
      int pageSize = 200;
      // Each page returned by ListUtils.split with size 200 becomes a separate request, and each
      // one raises pendingCount. For example, three pages leave pendingCount at 3 until all three
      // requests answer.
      List<List<T>> pages = ListUtils.split(items, pageSize);
      int size = pages.size();
      for (int i = 0; i < size; i++) {
        List<T> page = pages.get(i);
        reportBatch(page);
      }
    }

    @Override
    public void run() {
      if (pendingCount.get() > 0) {
        return;
      }
      // Without a network the flush just returns and schedules nothing. The next submitTask then
      // sees no pending message and starts a new timer.
      if (!NetworkUtils.isNetworkConnected(context)) {
        return;
      }
      List<T> items = queue.getAll();
      if (items == null || items.isEmpty()) {
        return;
      }
      sendInChunks(items);
    }
  }

  protected void setInterval(long interval) {
    // The server value is treated as seconds, with a floor of 60. For example, 120 becomes 120000
    // ms, while 30, 0 or a negative value becomes 60000 ms.
    reportInterval = interval >= 60 ? interval * 1000 : 60000L;
  }

  /**
   * Must be called before use. It starts the HandlerThread named by getTag and binds the handler
   * that every scheduled flush runs on.
   */
  public void init(Context context) {
    this.context = context;
    String tag = getTag();
    handlerThread = new HandlerThread(tag);
    handlerThread.start();
    handler = new Handler(handlerThread.getLooper());
  }

  /**
   * 立即上报一条数据
   *
   * @param item
   */
  protected void reportSingle(final T item) {
    if (item == null) {
      return;
    }
    new ResponseRequest<R, BatchReportResult>() {
      @Override
      @NonNull
      protected BatchReportResult parseData(String response) throws JSONException {
        return parseResponse(response);
      }

      @Override
      @NonNull
      protected R createRequest() {
        List<T> list = new ArrayList<>();
        list.add(item);
        return BaseBatchReporter.this.createRequest(list);
      }

      @NonNull
      protected BatchReportResult parseResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        BatchReportResult batchReportResult = new BatchReportResult();
        batchReportResult.parseJson(jsonObject);
        return batchReportResult;
      }
    }.request(new RequestCallback<R, BatchReportResult>() {
      @Override
      public void onSuccess(@NonNull R request, @NonNull BatchReportResult batchReportResult) {
        ErrorLogger.log("BaseBatchReporter", "立即上报 onSuccess action=" + String.valueOf(item));
      }

      @Override
      public void onError(@NonNull R request, int errorCode, String errorMsg) {
        ErrorLogger.log("BaseBatchReporter", "立即上报 onError action=" + String.valueOf(item));
        // A failed immediate report is not lost: the item is handed to submitTask and joins the
        // normal batch queue.
        final ItemSupplier<T> itemSupplier = new ItemSupplier<T>() {
          @Override
          @NonNull
          public T get() {
            return item;
          }
        };
        submitTask(itemSupplier);
      }
    });
  }

  /**
   * 立即上报一条数据
   *
   * @param itemSupplier
   */
  public void reportAsync(@NonNull final ItemSupplier<T> itemSupplier) {
    // The supplier runs on the shared executor, so building the item happens off the caller's
    // thread. The send goes through reportSingle and touches the queue only if it fails.
    Runnable taskRunnable = new Runnable() {
      @Override
      public void run() {
        ErrorLogger.log("BaseBatchReporter", "立即上报 run");
        T item = itemSupplier.get();
        reportSingle(item);
      }
    };
    executor.execute(taskRunnable);
  }

  private void scheduleFlush(long delay) {
    // Removing any pending flush first keeps a single flush message per reporter. flush() uses a
    // delay of 0 to replace the timer with an immediate run.
    handler.removeMessages(android.R.attr.childDivider);
    Message message = Message.obtain(handler, new BatchFlushTask(context, queue));
    message.what = android.R.attr.childDivider;
    handler.sendMessageDelayed(message, delay);
  }

  public void flush() {
    scheduleFlush(0);
  }

  protected abstract String getTag();

}
