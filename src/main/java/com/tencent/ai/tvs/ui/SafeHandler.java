/*
 * Provides the Handler API while the queued work refers to its owner only weakly. Messages go to
 * an inner Handler subclass that reaches this object and an optional callback through weak
 * references. Each posted Runnable is recorded in a lock-guarded doubly linked list owned by this
 * object, and the queue gets a wrapper that refers to the Runnable and its list node weakly. The
 * list keeps the Runnable alive for as long as this object is. Running a wrapper unlinks its node
 * first, and removeCallbacks looks the Runnable up in the list to find which wrapper to dequeue.
 */
package com.tencent.ai.tvs.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import qrom.component.log.QRomLog;

/**
 * A {@code SafeHandler} wraps a {@code Handler} that does not hold
 * references to its outer class , thus keeps that outer class from leaking.
 */
public class SafeHandler {
    private static final String TAG = "SafeHandler";

    private final StaticHandler mStaticHandler;

    /**
     * The head node and every node made in getRunnable share this one lock. It must be declared
     * before mRunnables, because field initializers run in textual order and the head node reads
     * it.
     */
    private Lock mLock = new ReentrantLock();

    /**
     * Head node of the list, with a null Runnable, so it never matches a lookup and its own
     * wrapper is never posted. New nodes go right after it, so the list runs from the newest post
     * to the oldest.
     */
    private final LinkedReference mRunnables = new LinkedReference(mLock, null);

    /** Constructors */

    /**
     * Default constructor associates this handler with the {@link Looper} for
     * the current thread.
     *
     * @throws RuntimeException if the current thread does not have a
     *             {@link Looper}.
     */
    public SafeHandler() {
        mStaticHandler = new StaticHandler(new WeakReference<SafeHandler>(this));
    }

    /**
     * @param callback The callback interface will not be leak.
     */
    public SafeHandler(Handler.Callback callback) {
        // Only a weak reference to the callback is kept, so the caller must hold it strongly; once
        // it is collected, messages fall through to handleMessage.
        mStaticHandler =
                new StaticHandler(new WeakReference<SafeHandler>(this), new WeakReference<Handler.Callback>(callback));
    }

    /**
     * @param looper To specify which {@link Looper} to associate this handler.
     */
    public SafeHandler(Looper looper) {
        mStaticHandler = new StaticHandler(new WeakReference<SafeHandler>(this), looper);
    }

    /**
     * @param looper To specify which {@link Looper} to associate this handler.
     * @param callback The callback interface will not be leaked.
     */
    public SafeHandler(Looper looper, Handler.Callback callback) {
        mStaticHandler =
                new StaticHandler(
                        new WeakReference<SafeHandler>(this), looper, new WeakReference<Handler.Callback>(callback));
    }


    /**
     * This impl just empty method.
     *
     * @param msg msg
     */
    public void handleMessage(Message msg) {
        // abstract impl
    }

    public final Message obtainMessage() {
        return mStaticHandler.obtainMessage();
    }

    public final Message obtainMessage(int what) {
        return mStaticHandler.obtainMessage(what);
    }

    public final Message obtainMessage(int what, Object obj) {
        return mStaticHandler.obtainMessage(what, obj);
    }

    public final Message obtainMessage(int what, int arg1, int arg2) {
        return mStaticHandler.obtainMessage(what, arg1, arg2);
    }

    public final Message obtainMessage(
            int what,
            int arg1,
            int arg2,
            Object obj) {
        return mStaticHandler.obtainMessage(what, arg1, arg2, obj);
    }

    /**
     * Every post variant queues a fresh wrapper from getRunnable, never the caller's Runnable, so
     * the inner handler cannot match r itself and removal must go through the list.
     */
    public final boolean post(Runnable r) {
        return mStaticHandler.post(getRunnable(r));
    }

    public final boolean postAtTime(
            Runnable r,
            long uptimeMillis) {
        return mStaticHandler.postAtTime(getRunnable(r), uptimeMillis);
    }

    public final boolean postAtTime(
            Runnable r,
            Object token,
            long uptimeMillis) {
        return mStaticHandler.postAtTime(getRunnable(r), token, uptimeMillis);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return mStaticHandler.postDelayed(getRunnable(r), delayMillis);
    }

    public final boolean postAtFrontOfQueue(Runnable r) {
        return mStaticHandler.postAtFrontOfQueue(getRunnable(r));
    }

    /**
     * The new node holds r strongly and is linked after the head under the lock; only the returned
     * wrapper, which holds r weakly, enters the queue.
     */
    private StaticRunnable getRunnable(Runnable r) {
        final LinkedReference current = new LinkedReference(mLock, r);
        mRunnables.insert(current);
        return current.mStaticRunnable;
    }

    /**
     * Unlinks the newest node whose Runnable is the same object as r (identity, not equals) and
     * dequeues that node's wrapper. Example: posting r twice gives head, n2, n1; one call dequeues
     * n2's wrapper while n1's stays queued. If r is not in the list, nothing is dequeued.
     */
    public final void removeCallbacks(Runnable r) {
        final StaticRunnable runnable = mRunnables.remove(r);
        if (runnable != null) {
            mStaticHandler.removeCallbacks(runnable);
        }
    }

    public final void removeCallbacks(
            Runnable r, Object token) {
        // Same lookup; the token is passed on so the wrapper is dequeued only under Handler's
        // token matching.
        final StaticRunnable runnable = mRunnables.remove(r);
        if (runnable != null) {
            mStaticHandler.removeCallbacks(runnable, token);
        }
    }

    public final boolean sendMessage(Message msg) {
        return mStaticHandler.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(int what) {
        return mStaticHandler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return mStaticHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return mStaticHandler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return mStaticHandler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * Not final, but the other send methods call the inner handler directly, so an override here
     * affects only direct calls.
     */
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return mStaticHandler.sendMessageAtTime(msg, uptimeMillis);
    }

    public final boolean sendMessageAtFrontOfQueue(Message msg) {
        return mStaticHandler.sendMessageAtFrontOfQueue(msg);
    }

    public final void removeMessages(int what) {
        mStaticHandler.removeMessages(what);
    }

    public final void removeMessages(int what, Object object) {
        mStaticHandler.removeMessages(what, object);
    }

    public final void removeCallbacksAndMessages(Object token) {
        mStaticHandler.removeCallbacksAndMessages(token);
    }

    public final boolean hasMessages(int what) {
        return mStaticHandler.hasMessages(what);
    }

    public final boolean hasMessages(int what, Object object) {
        return mStaticHandler.hasMessages(what, object);
    }

    public final Looper getLooper() {
        return mStaticHandler.getLooper();
    }
    /* Static Classes */

    private static class StaticHandler extends Handler {

        /**
         * A queued Message targets the inner handler, so these references are weak to keep that
         * Message from holding the SafeHandler or callback alive.
         */
        private final WeakReference<SafeHandler> wSafeHandler;

        private final WeakReference<Callback> wCallback;

        public StaticHandler(WeakReference<SafeHandler> safeHandler) {
            wCallback = null;
            wSafeHandler = safeHandler;
        }

        public StaticHandler(WeakReference<SafeHandler> safeHandler, WeakReference<Callback> callback) {
            wCallback = callback;
            wSafeHandler = safeHandler;
        }

        public StaticHandler(
                WeakReference<SafeHandler> safeHandler,
                Looper looper,
                WeakReference<Callback> callback) {
            super(looper);
            wCallback = callback;
            wSafeHandler = safeHandler;
        }

        public StaticHandler(WeakReference<SafeHandler> safeHandler, Looper looper) {
            super(looper);
            wCallback = null;
            wSafeHandler = safeHandler;
        }

        /**
         * A still-reachable callback takes every message and its boolean result is ignored, so
         * handleMessage is skipped even when it returns false. Only if the callback is absent or
         * collected does the SafeHandler get the message; if that is collected too, the message is
         * dropped.
         */
        @Override
        public void handleMessage(Message msg) {
            if (wCallback != null) {
                Callback callback = wCallback.get();
                if (callback != null) {
                    callback.handleMessage(msg);
                    return;
                }
            }
            if (wSafeHandler != null) {
                SafeHandler safeHandler = wSafeHandler.get();
                if (safeHandler != null) {
                    safeHandler.handleMessage(msg);
                }
            }
        }
    }

    /**
     * Keeps runnables in double linked list,Prevents the use of runnables from
     * posting again!
     */
    private static class LinkedReference {
        private final Runnable mRunnable;
        private final StaticRunnable mStaticRunnable;
        private LinkedReference next, prev;
        private Lock mLock;

        public LinkedReference(Lock lock, Runnable r) {
            mLock = lock;
            mRunnable = r;
            mStaticRunnable = new StaticRunnable(
                    new WeakReference<Runnable>(r),
                    new WeakReference<SafeHandler.LinkedReference>(this));
        }

        /**
         * Links current right after this node, fixing pointers in both directions. Example: head,
         * a becomes head, current, a, with a.prev set to current.
         */
        public void insert(LinkedReference current) {
            mLock.lock();
            try {
                if (next != null) {
                    next.prev = current;
                }
                current.next = next;
                next = current;
                current.prev = this;
            } catch (Exception e) {
                QRomLog.e(TAG, "LinkedReference insert Error!");
            } finally {
                mLock.unlock();
            }
        }

        /**
         * Calls current.remove() while already holding the lock, which works because the lock is
         * reentrant. Returns null when no node matches.
         */
        public StaticRunnable remove(Runnable r) {
            mLock.lock();
            try {
                LinkedReference current = next;
                while (current != null) {
                    if (current.mRunnable == r) {
                        return current.remove();
                    }
                    current = current.next;
                }
            } catch (Exception e) {
                QRomLog.e(TAG, "LinkedReference remove(runnable) Error!");
            } finally {
                mLock.unlock();
            }
            return null;
        }

        /**
         * Joins the neighbours and clears this node's own pointers, so a repeated call leaves the
         * list untouched but still returns the wrapper.
         */
        public StaticRunnable remove() {
            mLock.lock();
            try {
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                prev = null;
                next = null;
            } catch (Exception e) {
                QRomLog.e(TAG, "LinkedReference remove() Error!");
            } finally {
                mLock.unlock();
            }
            return mStaticRunnable;
        }
    }

    /**
     * SafeRunnable, prevent post handle using again, and leaked the outer
     * class.
     */
    private static class StaticRunnable implements Runnable {

        private final WeakReference<Runnable> wRunnable;

        private final WeakReference<LinkedReference> wReference;

        StaticRunnable(WeakReference<Runnable> runnable, WeakReference<LinkedReference> reference) {
            wRunnable = runnable;
            wReference = reference;
        }

        /**
         * Unlinks the node before running, so a removeCallbacks for this Runnable during or after
         * the run reaches only its other pending posts. If the Runnable or node has been
         * collected, that step is skipped.
         */
        @Override
        public void run() {
            Runnable runnable = wRunnable.get();
            LinkedReference reference = wReference.get();
            QRomLog.i(TAG, "reference:" + reference);
            if (reference != null) {
                reference.remove();
            }
            QRomLog.i(TAG, "runnable:" + runnable);
            if (runnable != null) {
                runnable.run();
            }
        }
    }

}
