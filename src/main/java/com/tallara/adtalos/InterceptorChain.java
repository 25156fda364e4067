/*
 * Composes the added HttpInterceptors around a base Interceptor into the single Interceptor that
 * getChain returns. Each add rebuilds the whole chain and publishes it through a volatile field,
 * so readers see the newest complete chain without locking.
 */
package com.tallara.adtalos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class InterceptorChain {
    private volatile Interceptor chain;
    private ReentrantReadWriteLock interceptorsLock = new ReentrantReadWriteLock();
    private final ArrayList<HttpInterceptor> interceptors = new ArrayList<>();
    private Interceptor baseChain;

    private synchronized void rebuildChain() {
        Interceptor newChain = baseChain;
        interceptorsLock.readLock().lock();
        // Wrapping from last to first leaves the first-added interceptor outermost: with [A, B], a
        // request reaches A, whose next runs B, whose next is the base.
        for (int i = interceptors.size() - 1; i >= 0; --i) {
            newChain = wrapWithInterceptor(interceptors.get(i), newChain);
        }
        interceptorsLock.readLock().unlock();
        chain = newChain;
    }

    InterceptorChain(Interceptor chain) {
        this.baseChain = chain;
        this.chain = chain;
    }

    Interceptor getChain() {
        return chain;
    }

    private Interceptor wrapWithInterceptor(final HttpInterceptor interceptor, final Interceptor next) {
        return new Interceptor() {
            @Override
            public HttpResponse intercept(HttpRequest request) throws IOException {
                return interceptor.intercept(request, next);
            }
        };
    }

    void addInterceptor(HttpInterceptor interceptor) {
        interceptorsLock.writeLock().lock();
        interceptors.add(interceptor);
        interceptorsLock.writeLock().unlock();
        rebuildChain();
    }
}
