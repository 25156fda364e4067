/*
 * Forwards ad lifecycle and custom events to the registered listeners on the thread of the Looper
 * the Handler was built with. Each notify method checks for a Listener on the calling thread, then
 * posts a runnable that calls it and logs any Throwable it raises instead of throwing it. The
 * opened flag pairs notifyOpened with notifyClosed, so a close is reported only after an open.
 * Custom events go to the listener registered under their name, or else to the default listener.
 */
package com.tallara.adtalos;

import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Report events to all listeners.
 */
final class EventCenter {
    /**
     * Read when a notify method is called and read again inside the posted runnable.
     */
    private Listener listener;
    private DefaultCustomListener defaultCustomListener;
    /**
     * A ConcurrentHashMap, so a null name or listener is rejected with a NullPointerException.
     */
    private Map<String, CustomListener> customListeners = new ConcurrentHashMap<>();
    /**
     * True after an open that had a listener; the close that reports it clears it.
     */
    private AtomicBoolean opened = new AtomicBoolean(false);
    /**
     * A Handler built without a Looper argument binds to the creating thread's Looper, so
     * EventCenter must be created on a thread that has one, such as the main thread.
     */
    private final Handler handler = new Handler();

    void notifyImpressionFailed() {
        if (listener == null) {
            return;
        }
        // Posting instead of calling directly runs listener code on the Handler's thread, whatever
        // thread reported the event.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onImpressionFailed();
                } catch (Throwable e) {
                    RemoteLogger.warn("Listener.onImpressionFailed", e);
                }
            }
        });
    }

    void notifyImpressionFinished() {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onImpressionFinished();
                } catch (Throwable e) {
                    RemoteLogger.warn("Listener.onImpressionFinished", e);
                }
            }
        });
    }

    void notifyLeftApplication() {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onLeftApplication();
                } catch (Throwable e) {
                    RemoteLogger.warn("Listener.onLeftApplication", e);
                }
            }
        });
    }

    void notifyLoaded() {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onLoaded();
                } catch (Throwable e) {
                    RemoteLogger.warn("Listener.onLoaded", e);
                }
            }
        });
    }

    void notifyOpened() {
        if (listener == null) {
            return;
        }
        // Set before posting, and only when a listener exists, so an open with no listener never
        // enables a later close.
        opened.set(true);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onOpened();
                } catch (Throwable e) {
                    RemoteLogger.warn("Listener.onOpened", e);
                }
            }
        });
    }

    void notifyRendered() {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onRendered();
                } catch (Throwable e) {
                    RemoteLogger.warn("Listener.onRendered", e);
                }
            }
        });
    }

    DefaultCustomListener getDefaultCustomListener() {
        return defaultCustomListener;
    }

    Listener getListener() {
        return listener;
    }

    void clearCustomListeners() {
        customListeners.clear();
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    void removeCustomListener(String name) {
        customListeners.remove(name);
    }

    void setDefaultCustomListener(DefaultCustomListener defaultCustomListener) {
        this.defaultCustomListener = defaultCustomListener;
    }

    void notifyClosed() {
        if (listener == null) {
            return;
        }
        // An atomic test-and-clear: a second close, or a close with no earlier open, posts
        // nothing.
        if (opened.compareAndSet(true, false)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onClosed();
                    } catch (Throwable e) {
                        RemoteLogger.warn("Listener.onClosed", e);
                    }
                }
            });
        }
    }

    /**
     * Returns null when no listener is registered under the name, and dispatchCustomEvent then
     * falls back to the default listener.
     */
    CustomListener getCustomListener(String name) {
        return customListeners.get(name);
    }

    /**
     * Replaces any listener already registered under the same name.
     */
    void addCustomListener(String name, CustomListener listener) {
        customListeners.put(name, listener);
    }

    /**
     * Unlike the other notify methods this posts even with no listener, because the listener is
     * looked up by name only when the runnable runs. A name with no entry and no default listener
     * is dropped.
     */
    void dispatchCustomEvent(final String name, final String params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    CustomListener customListener = getCustomListener(name);
                    if (customListener != null) {
                        customListener.on(params);
                    } else if (defaultCustomListener != null) {
                        defaultCustomListener.on(name, params);
                    }
                } catch (Throwable e) {
                    RemoteLogger.warn("CustomListener", e);
                }
            }
        });
    }

    void notifyImpressionReceivedError(final int errorCode, final String description) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onImpressionReceivedError(errorCode, description);
                } catch (Throwable e) {
                    RemoteLogger.warn("Listener.onImpressionReceivedError", e);
                }
            }
        });
    }

    void notifyFailedToLoad(final Exception e) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onFailedToLoad(e);
                } catch (Throwable e) {
                    RemoteLogger.warn("Listener.onFailedToLoad", e);
                }
            }
        });
    }

    void notifyClicked() {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onClicked();
                } catch (Throwable e) {
                    RemoteLogger.warn("Listener.onClicked", e);
                }
            }
        });
    }
}
