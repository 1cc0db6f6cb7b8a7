/*
 * Hosts a PAG animation with an image overlay that keeps a frozen frame visible while the
 * animation's cache is freed. A pause without cancel takes a snapshot on a background executor,
 * shows it over the animation on the main thread, then frees the PAG cache. Each async step
 * compares a captured value of mReleaseGeneration with the current one. Play, prepareResume,
 * setProgress, pause, stopAndRelease and destroy all bump the counter, so pending release work
 * started before them is dropped. After a resume, the next texture frame or animation update hides
 * the snapshot. Animation end, repeat and progress events go to the optional Callback.
 */
package com.miui.maml.elements.pag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.maml.util.ExecutorHelper;
import com.miui.maml.util.MamlLog;

import java.util.concurrent.atomic.AtomicInteger;

import org.libpag.PAGComposition;
import org.libpag.PAGView;

public class MamlPagContainer extends FrameLayout {
    private static final String LOG_TAG = "MamlPagContainer";
    /**
     * One handler shared by all instances; view changes made from executor or listener code are
     * posted through it to the main thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private volatile Callback mCallback;
    private Bitmap mSnapshotBitmap;
    private final ImageView mSnapshotView;
    private final PAGView mPagView;
    /**
     * Set by showSnapshot and cleared by hideSnapshot and destroy. It is read from listener
     * callbacks, hence volatile.
     */
    private volatile boolean mSnapshotShowing = false;
    /**
     * Only prepareResume sets this, and pause(false) and destroy clear it. This stops trailing
     * frames from a pause from hiding the snapshot that the pause is about to show.
     */
    private volatile boolean mAllowSnapshotRemoval = false;
    /**
     * Each increment invalidates every task that captured an earlier value. For example, pause
     * takes generation 5, play bumps it to 6, and the pending snapshot and freeCache tasks then
     * return without doing anything.
     */
    private final AtomicInteger mReleaseGeneration = new AtomicInteger();

    public interface Callback {
        void onAnimationEnd();
        void onAnimationRepeat();
        void onAnimationUpdate(double progress);
    }

    public MamlPagContainer(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        
        mPagView = new PAGView(context);
        mPagView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        mPagView.setBackground(null);
        addView(mPagView, new LayoutParams(-1, -1));
        
        mSnapshotView = new ImageView(context);
        mSnapshotView.setScaleType(ImageView.ScaleType.FIT_XY);
        mSnapshotView.setVisibility(View.GONE);
        // Added after the PAG view, so the snapshot draws on top of it.
        addView(mSnapshotView, new LayoutParams(-1, -1));
        
        mPagView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // Each new frame in the texture tries to remove the snapshot; hideSnapshot ignores
                // the call unless a resume allowed it.
                hideSnapshot();
            }
        });
        
        mPagView.addListener(new PAGView.PAGViewListener() {
            @Override
            public void onAnimationStart(PAGView pagView) {
            }

            @Override
            public void onAnimationEnd(PAGView pagView) {
                if (mCallback != null) {
                    mCallback.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(PAGView pagView) {
            }

            @Override
            public void onAnimationRepeat(PAGView pagView) {
                if (mCallback != null) {
                    mCallback.onAnimationRepeat();
                }
            }

            @Override
            public void onAnimationUpdate(PAGView pagView) {
                // This is a second route to removal, driven by progress events. The flags are
                // checked first so that no post is made while the snapshot must stay.
                if (mSnapshotShowing && mAllowSnapshotRemoval) {
                    MAIN_HANDLER.post(MamlPagContainer.this::hideSnapshot);
                }
                if (mCallback != null) {
                    mCallback.onAnimationUpdate(pagView.getProgress());
                }
            }
        });
    }

    private void cancelPendingRelease() {
        mReleaseGeneration.incrementAndGet();
    }

    /**
     * The generation check skips the free if anything bumped the counter after scheduling, so a
     * resumed animation keeps its cache.
     */
    private void freeCacheAsync(final int generation) {
        ExecutorHelper.getLocalTaskExecutor().execute(() -> {
            if (generation != mReleaseGeneration.get()) {
                return;
            }
            Trace.beginSection("MamlPagContainer#freeCache");
            try {
                mPagView.freeCache();
            } catch (Exception e) {
                MamlLog.e(LOG_TAG, "freeCache failed: " + e.getMessage(), e);
            } finally {
                Trace.endSection();
            }
        });
    }

    /**
     * The flag is cleared at once, so repeated frame callbacks post only one clear.
     */
    private void hideSnapshot() {
        if (!mSnapshotShowing || !mAllowSnapshotRemoval) {
            return;
        }
        mSnapshotShowing = false;
        MAIN_HANDLER.post(this::clearSnapshotView);
    }

    private void clearSnapshotView() {
        mSnapshotView.setVisibility(View.GONE);
        mSnapshotView.setImageDrawable(null);
        recycleSnapshotBitmap();
    }

    private void onSnapshotReady(Bitmap snapshot, int generation) {
        // A snapshot that arrives after a newer generation is recycled instead of shown.
        if (generation != mReleaseGeneration.get()) {
            if (snapshot.isRecycled()) {
                return;
            }
            snapshot.recycle();
            return;
        }
        showSnapshot(snapshot);
        // A detached view gets no animation frames, so the postOnAnimation chain would never run;
        // the cache is freed directly.
        if (!mSnapshotView.isAttachedToWindow()) {
            freeCacheAsync(generation);
        } else {
            // Wait two frames so the snapshot is on screen before the cache is freed
            mSnapshotView.postOnAnimation(() -> mSnapshotView.postOnAnimation(() -> freeCacheAsync(generation)));
        }
    }

    private void recycleSnapshotBitmap() {
        Bitmap bitmap = mSnapshotBitmap;
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                mSnapshotBitmap.recycle();
            }
            mSnapshotBitmap = null;
        }
    }

    private void releaseWithSnapshotAsync() {
        // The work runs in three hops: the main thread, then makeSnapshot on the executor, then
        // the main thread again to show the result. The generation is checked before each stage.
        final int generation = mReleaseGeneration.incrementAndGet();
        // Without a surface there is no frame to capture, so only the cache is freed.
        if (!mPagView.isAvailable()) {
            MamlLog.w(LOG_TAG, "snapshot skipped: surface texture unavailable");
            freeCacheAsync(generation);
            return;
        }
        MAIN_HANDLER.post(() -> {
            if (generation != mReleaseGeneration.get()) {
                return;
            }
            ExecutorHelper.getLocalTaskExecutor().execute(() -> {
                Bitmap bitmap = null;
                if (generation == mReleaseGeneration.get()) {
                    Trace.beginSection("MamlPagContainer#makeSnapshot");
                    try {
                        bitmap = mPagView.makeSnapshot();
                    } catch (Exception | OutOfMemoryError e) {
                        MamlLog.e(LOG_TAG, "makeSnapshot failed: " + e.getMessage(), e);
                    } finally {
                        Trace.endSection();
                    }
                }
                if (generation != mReleaseGeneration.get()) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    return;
                }
                // If no snapshot was taken, the cache is still freed, with no overlay shown.
                if (bitmap == null) {
                    MamlLog.w(LOG_TAG, "makeSnapshot returned null");
                    freeCacheAsync(generation);
                    return;
                }
                Bitmap snapshot = bitmap;
                MAIN_HANDLER.post(() -> onSnapshotReady(snapshot, generation));
            });
        });
    }

    private void showSnapshot(Bitmap bitmap) {
        Bitmap oldBitmap = mSnapshotBitmap;
        mSnapshotBitmap = bitmap;
        mSnapshotView.setImageBitmap(bitmap);
        mSnapshotView.setVisibility(View.VISIBLE);
        mSnapshotShowing = true;
        // The old bitmap is recycled only after the view holds the new one, so the view never
        // draws a recycled bitmap.
        if (oldBitmap != null && !oldBitmap.isRecycled()) {
            oldBitmap.recycle();
        }
    }

    /**
     * Tears down the snapshot at once and frees the cache in the background. Removal is disabled
     * until the next prepareResume.
     */
    public void destroy() {
        int generation = mReleaseGeneration.incrementAndGet();
        freeCacheAsync(generation);
        mSnapshotShowing = false;
        mAllowSnapshotRemoval = false;
        mSnapshotView.setImageDrawable(null);
        recycleSnapshotBitmap();
    }

    /**
     * true only cancels pending release work and keeps the cache. false disables snapshot removal,
     * then starts the snapshot-and-free sequence.
     */
    public void pause(boolean cancelRelease) {
        mPagView.pause();
        if (cancelRelease) {
            cancelPendingRelease();
        } else {
            mAllowSnapshotRemoval = false;
            releaseWithSnapshotAsync();
        }
    }

    public void play() {
        prepareResume();
        mPagView.play();
    }

    /**
     * Cancels pending release work; the snapshot stays visible until the next drawn frame or
     * animation update removes it.
     */
    public void prepareResume() {
        mAllowSnapshotRemoval = true;
        cancelPendingRelease();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setComposition(PAGComposition composition) {
        mPagView.setComposition(composition);
    }

    public void setLoopCount(int loopCount) {
        mPagView.setRepeatCount(loopCount);
    }

    public void setPath(String path) {
        mPagView.setPath(path);
    }

    public void setProgress(float progress) {
        // Seeking counts as a resume, so the frame drawn for the new progress replaces the
        // snapshot.
        prepareResume();
        mPagView.setProgress(progress);
    }

    public void setScaleMode(int scaleMode) {
        mPagView.setScaleMode(scaleMode);
    }

    public void setUseDiskCache(boolean useDiskCache) {
        mPagView.setUseDiskCache(useDiskCache);
    }

    /**
     * Frees the cache without taking a snapshot, and leaves any current snapshot as it is.
     */
    public void stopAndRelease() {
        mPagView.stop();
        int generation = mReleaseGeneration.incrementAndGet();
        freeCacheAsync(generation);
    }

    public boolean useDiskCache() {
        return mPagView.useDiskCache();
    }
}
