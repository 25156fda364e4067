/*
 * Bridges an HTML video inside a WebView to native code. The constructor registers the inner
 * Trigger as a JavaScript interface, the page calls Trigger's callOn methods on video events, and
 * mute, play and pause send javascript: URLs back to act on the first video element. Each event
 * updates the volatile playing and ended flags and the shared Metadata, may send trackers through
 * the AdData given by setTracker, then posts the matching VideoListener call to the WebView's
 * thread. Metadata is built from the first load event's JSON and kept for the controller's life,
 * carrying status and play type across pause, end and replay.
 */
package com.tallara.adtalos;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频广告 WebView 辅助类
 */

public final class VideoController {
    /**
     * Global name through which page scripts reach Trigger; the page's event script must call this
     * exact name, which comes from AdLoader.decode.
     */
    static final String triggerName = AdLoader.decode("YWR0YWxvc1ZpZGVvRXZlbnRUcmlnZ2Vy");

    private final WebView webView;
    private final Trigger trigger;

    /**
     * volatile because the JavaScript bridge writes these flags on its own thread while callers
     * read them on others.
     */
    private volatile boolean playing;
    private volatile boolean ended;

    private AdData tracker;

    VideoController(WebView webView) {
        this.webView = webView;
        this.trigger = new Trigger();
        this.playing = false;
        this.ended = false;

        // An added interface becomes visible only to pages loaded after the call, so the
        // controller must exist before the ad page loads.
        this.webView.addJavascriptInterface(trigger, triggerName);
    }

    /**
     * 获取当前播放的视频的元数据, 没有视频的情况下返回值为空
     */
    public Metadata getMetadata() {
        // Null until the first load event, and it stays null if that event's JSON failed to parse.
        return trigger.metadata;
    }

    /**
     * 获取当前设置的 VideoListener 监听器
     */
    public VideoListener getVideoListener() {
        return trigger.getListener();
    }

    /**
     * 最近一次的广告是否存在视频
     *
     * @return 是否存在视频
     */
    public boolean hasVideo() {
        // False when no tracker has been set.
        return (null != tracker) && tracker.containsVideo();
    }

    /**
     * 当前播放的视频是否播放结束
     */
    public boolean isEnded() {
        return ended;
    }

    /**
     * 当前播放的视频是否正在播放
     */
    public boolean isPlaying() {
        return playing;
    }

    /**
     * 请求 WebView 对视频执行静音或取消静音
     *
     * @param value 是否静音
     */
    public void mute(boolean value) {
        // The boolean is concatenated as the literal true or false; only the first video element
        // is affected, and a page with no video ignores the script.
        String script = "javascript:if (document.getElementsByTagName('video').length > 0) document.getElementsByTagName('video')[0].muted = " + value + ";";

        webView.loadUrl(script);
    }

    /**
     * 请求 WebView 对视频执行暂停操作
     */
    public void pause() {
        String script = "javascript:if (document.getElementsByTagName('video').length > 0) document.getElementsByTagName('video')[0].pause();";

        webView.loadUrl(script);
    }

    /**
     * 请求 WebView 对视频执行播放操作
     */
    public void play() {
        String script = "javascript:if (document.getElementsByTagName('video').length > 0) document.getElementsByTagName('video')[0].play();";

        webView.loadUrl(script);
    }

    /**
     * 设置视频 WebView 的监听器
     *
     * @param videoListener 监听器
     */
    public void setVideoListener(VideoListener videoListener) {
        trigger.setListener(videoListener);
    }

    void setTracker(AdData tracker) {
        this.tracker = tracker;
    }

    /**
     * Its annotated methods are invoked by page JavaScript on a WebView background thread, so each
     * one posts the listener call to the WebView's thread. Copying the listener into a local first
     * keeps the posted call on the listener that was set when the event arrived.
     */
    private class Trigger {
        private Metadata metadata;
        private VideoListener listener;

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void callOnVideoBreak() {
            playing = false;

            if (null != tracker) {
                // Break trackers are sent with the current metadata, which may be null.
                tracker.sendTrackers("video_play_break_trackers", metadata);
            }

            if (null == listener) {
                return;
            }

            final VideoListener current = listener;
            try {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        current.onVideoBreak();
                    }
                });
            } catch (Throwable ex) {
                RemoteLogger.warn("VideoListener.onVideoBreak", ex);
            }
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void callOnVideoEnd() {
            playing = false;
            ended = true;

            // Play-type trace: the first end sets finished while type stays FIRST_PLAY, or
            // CONTINUE_PLAY after a pause; a second end finds finished already true and changes
            // type to REPLAY.
            if (null != metadata) {
                if (metadata.finished) {
                    metadata.type = Metadata.TYPE_REPLAY;
                }

                metadata.finished = true;
            }

            if (null != tracker) {
                tracker.sendTrackers("video_play_ended_trackers", metadata);
            }

            if (null == listener) {
                return;
            }

            final VideoListener current = listener;
            try {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        current.onVideoEnd();
                    }
                });
            } catch (Throwable ex) {
                RemoteLogger.warn("VideoListener.onVideoEnd", ex);
            }
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void callOnVideoError() {
            playing = false;

            if (null != metadata) {
                metadata.status = Metadata.STATUS_ERROR;
            }

            if (null == listener) {
                return;
            }

            final VideoListener current = listener;
            try {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        current.onVideoError();
                    }
                });
            } catch (Throwable ex) {
                RemoteLogger.warn("VideoListener.onVideoError", ex);
            }
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void callOnVideoLoad(String json) {
            // Only the first load event builds metadata; later ones return before the listener is
            // called, so onVideoLoad fires at most once.
            if (null != metadata) {
                return;
            }

            try {
                // On a parse failure metadata stays null, and the listener is still notified
                // below.
                metadata = new Metadata(json);
            } catch (JSONException ex) {
                RemoteLogger.error("Video Metadata", ex);
            }

            if (null == listener) {
                return;
            }

            final VideoListener current = listener;
            try {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the metadata field when the runnable runs, not when it was posted,
                        // so the listener receives null if parsing failed.
                        current.onVideoLoad(metadata);
                    }
                });
            } catch (Throwable ex) {
                RemoteLogger.warn("VideoListener.onVideoLoad", ex);
            }
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void callOnVideoPause() {
            playing = false;

            if (null != metadata) {
                // A pause marks later playback as a continuation; the next end keeps that type
                // unless the video had already finished once.
                metadata.type = Metadata.TYPE_CONTINUE_PLAY;
            }

            if (null == listener) {
                return;
            }

            final VideoListener current = listener;
            try {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        current.onVideoPause();
                    }
                });
            } catch (Throwable ex) {
                RemoteLogger.warn("VideoListener.onVideoPause", ex);
            }
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void callOnVideoPlay() {
            playing = true;
            ended = false;

            if (null != metadata) {
                // Playing again clears an earlier STATUS_ERROR back to STATUS_NORMAL.
                metadata.status = Metadata.STATUS_NORMAL;
            }

            if (null == listener) {
                return;
            }

            final VideoListener current = listener;
            try {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        current.onVideoPlay();
                    }
                });
            } catch (Throwable ex) {
                RemoteLogger.warn("VideoListener.onVideoPlay", ex);
            }
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void callOnVideoStart() {
            playing = true;
            ended = false;

            if (null != tracker) {
                // Begin trackers are sent without metadata, unlike break and end.
                tracker.sendTrackers("video_play_begin_trackers");
            }

            if (null == listener) {
                return;
            }

            final VideoListener current = listener;
            try {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        current.onVideoStart();
                    }
                });
            } catch (Throwable ex) {
                RemoteLogger.warn("VideoListener.onVideoStart", ex);
            }
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void callOnVideoTimeUpdate(double currentTime, final double duration) {
            playing = true;
            ended = false;

            if (null != metadata) {
                // Only the current time is stored; duration is passed to the listener but never
                // written into metadata.
                metadata.currentTime = currentTime;
            }

            if (null == listener) {
                return;
            }

            final VideoListener current = listener;
            try {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        current.onVideoTimeUpdate(currentTime, duration);
                    }
                });
            } catch (Throwable ex) {
                RemoteLogger.warn("VideoListener.onVideoTimeUpdate", ex);
            }
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void callOnVideoVolumeChange(double volume, final boolean muted) {
            if (null != metadata) {
                metadata.volume = volume;
                metadata.muted = muted;
            }

            if (null == listener) {
                return;
            }

            final VideoListener current = listener;
            try {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        current.onVideoVolumeChange(volume, muted);
                    }
                });
            } catch (Throwable ex) {
                RemoteLogger.warn("VideoListener.onVideoVolumeChange", ex);
            }
        }

        VideoListener getListener() {
            return listener;
        }

        void setListener(VideoListener value) {
            listener = value;
        }
    }

    /**
     * Values parsed from the load JSON, where each key must be present with the right type or the
     * constructor throws JSONException; type, status, finished, currentTime, volume and muted are
     * later changed by Trigger.
     */
    public static class Metadata {
        public static final int STATUS_ERROR = 2;
        public static final int STATUS_LOADING = 1;
        public static final int STATUS_NORMAL = 0;

        public static final int TYPE_CONTINUE_PLAY = 2;
        public static final int TYPE_FIRST_PLAY = 1;
        public static final int TYPE_REPLAY = 3;

        private double currentTime;
        private double duration;
        private double videoHeight;
        private double videoWidth;
        private double volume;
        private boolean autoplay;
        private boolean muted;

        private String rawJson;
        /**
         * Starts as FIRST_PLAY and LOADING until Trigger events change them.
         */
        private int type = TYPE_FIRST_PLAY;
        private int status = STATUS_LOADING;

        /**
         * Set on the first end so that a second end can be recognised as a replay.
         */
        private boolean finished = false;

        Metadata(String json) throws JSONException {
            rawJson = json;

            JSONObject data = new JSONObject(json);

            currentTime = data.getDouble("currentTime");
            duration = data.getDouble("duration");
            videoWidth = data.getDouble("videoWidth");
            videoHeight = data.getDouble("videoHeight");
            autoplay = data.getBoolean("autoplay");
            muted = data.getBoolean("muted");
            volume = data.getDouble("volume");
        }

        /**
         * 当前播放过的时长
         */
        public double getCurrentTime() {
            return currentTime;
        }

        /**
         * 视频时长
         */
        public double getDuration() {
            return duration;
        }

        /**
         * 播放的视频所处的状态
         */
        public int getStatus() {
            return status;
        }

        /**
         * 播放过程的类型
         */
        public int getType() {
            return type;
        }

        /**
         * 视频高度
         */
        public double getVideoHeight() {
            return videoHeight;
        }

        /**
         * 视频宽度
         */
        public double getVideoWidth() {
            return videoWidth;
        }

        /**
         * 音量
         */
        public double getVolume() {
            return volume;
        }

        /**
         * 是否自动播放
         */
        public boolean isAutoplay() {
            return autoplay;
        }

        /**
         * 是否静音
         */
        public boolean isMuted() {
            return muted;
        }

        /**
         * 获取元数据对应的 JSON 字符串
         */
        @Override
        public String toString() {
            // Returns the JSON as it was received; later updates from events are not reflected.
            return rawJson;
        }
    }
}
