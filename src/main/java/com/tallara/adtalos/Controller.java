package com.tallara.adtalos;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

/**
 * Full-screen ad controller: interstitial (0), splash (1), rewarded video (2).
 * <p>
 * The ad is loaded into a full-screen {@link View} without rendering; show() opens it in an
 * {@link AdActivity}. onOpened fires when it is on screen, onClosed when it is gone (for the
 * rewarded video that is only after the video ended); the other events are the View's.
 */
public final class Controller {
    private static final long splashDuration = 5000;
    static Controller showing;

    private final String unitId;
    private final int type;
    private Listener listener;
    private VideoListener videoListener;
    private View view;
    private View shownView;
    private Activity activity;
    private boolean shown = false;

    private final Listener events = new Listener() {
        @Override
        public void onImpressionReceivedError(int code, String message) {
            if (listener != null) listener.onImpressionReceivedError(code, message);
        }

        @Override
        public void onFailedToLoad(Exception ex) {
            if (listener != null) listener.onFailedToLoad(ex);
        }

        @Override
        public void onLoaded() {
            if (listener != null) listener.onLoaded();
        }

        @Override
        public void onRendered() {
            if (listener != null) listener.onRendered();
        }

        @Override
        public void onImpressionFailed() {
            if (listener != null) listener.onImpressionFailed();
        }

        @Override
        public void onImpressionFinished() {
            if (listener != null) listener.onImpressionFinished();
        }

        @Override
        public void onClicked() {
            if (listener != null) listener.onClicked();
        }

        @Override
        public void onOpened() {
        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onLeftApplication() {
            if (listener != null) listener.onLeftApplication();
        }
    };

    public Controller(String unitId, int type) {
        this.unitId = unitId;
        this.type = type;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
        if (view != null && view.getVideoController() != null) {
            view.getVideoController().setVideoListener(videoListener);
        }
    }

    public boolean isLoaded() {
        return view != null && !shown && view.isLoaded();
    }

    public void load() {
        if (isLoaded()) {
            return;
        }
        if (view != null && view != shownView) {
            view.destroy();
        }
        shown = false;
        DisplayMetrics metrics = SDK.getAppContext().getResources().getDisplayMetrics();
        view = new View(SDK.getAppContext());
        view.setSize(new Size((int) (metrics.widthPixels / metrics.density), (int) (metrics.heightPixels / metrics.density)));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.autoRetry(0);
        view.setListener(events);
        view.getVideoController().setVideoListener(videoListener);
        view.setOnCloseListener(new View.OnCloseListener() {
            @Override
            public boolean onClose() {
                close();
                return true;
            }
        });
        view.load(unitId, false);
    }

    public void show() {
        if (!isLoaded()) {
            return;
        }
        shown = true;
        showing = this;
        WebViewHelper.startActivitySafely(SDK.getAppContext(), new Intent(SDK.getAppContext(), AdActivity.class));
    }

    void attach(Activity activity) {
        this.activity = activity;
        shownView = view;
        activity.setContentView(shownView);
        shownView.show();
        if (type == 1) {
            shownView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            }, splashDuration);
        }
        if (listener != null) listener.onOpened();
    }

    void close() {
        VideoController video = shownView == null ? null : shownView.getVideoController();
        if (activity == null || (type == 2 && video != null && video.hasVideo() && !video.isEnded())) {
            return;
        }
        activity.finish();
    }

    void detach() {
        activity = null;
        shownView.destroy();
        shownView = null;
        if (listener != null) listener.onClosed();
    }
}
