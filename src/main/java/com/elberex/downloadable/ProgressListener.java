package com.elberex.downloadable;

/**
 * Events of the download queue for one downloadable. Called on the main thread.
 */
public interface ProgressListener {

    void onQueued(Downloadable downloadable);

    void onStart(Downloadable downloadable);

    /**
     * @param progress percent of the downloadable's size that is on disk, 0..100
     */
    void onProgress(Downloadable downloadable, int progress);

    void onComplete(Downloadable downloadable);

    /**
     * The download was paused or stopped before it completed.
     */
    void onStop(Downloadable downloadable);

    void onError(Downloadable downloadable, Throwable throwable);

    /**
     * The files of the downloadable were deleted.
     */
    void onRemove(Downloadable downloadable);
}
