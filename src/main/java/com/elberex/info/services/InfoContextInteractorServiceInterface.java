package com.elberex.info.services;

import com.elberex.downloadable.DownloadStatus;
import com.elberex.downloadable.Downloadable;
import com.elberex.info.data.local.InfoCategory;

import io.reactivex.Single;

/**
 * Download and storage operations for the info module, decoupled from the Android context.
 */
public interface InfoContextInteractorServiceInterface {
    /**
     * Check connect to internet
     *
     * @return true - if device connected to internet, false - no connection
     */
    boolean isOnline();

    /**
     * Check if file was already downloaded
     *
     * @param path url of file to download
     * @return true - if file exist in local storage, false - otherwise
     */
    boolean isDownloaded(String path, long size);

    /**
     * Download category
     *
     * @param category category to download
     */
    void downloadCategory(Downloadable category);

    /**
     * Cancel category downloading
     *
     * @param category category to downloading cancel
     */
    void cancelDownloading(Downloadable category);

    /**
     * pause downloading
     */
    void pauseDownloading();

    /**
     * Start downloading queued items.
     */
    void startDownload();

    /**
     * @return download queue status for category
     */
    DownloadStatus getDownloadStatus(Downloadable category);

    /**
     * @return info category with favorites lectures and instructions
     */
    InfoCategory getFavoritesCategory();

    /**
     * @return single with path to loading file
     */
    Single<String> loadFile(String url, long size);

    /**
     * The listener receives start, complete, stop, progress, remove and error events; progress
     * events are throttled.
     */
    void addDownloadProgressListener(DownloadProgressListener listener);

    void removeDownloadProgressListener(DownloadProgressListener listener);

    /**
     * Delete the local copy of the file named by the last segment of the path; null is ignored.
     */
    void checkFileBeforeRemove(String path);

    int getActualProgressForDownloadable(Downloadable downloadable);

    boolean isDownloadablePaused();

    boolean hasFreeSpace(long requiredFreeSpaceBytes);

    Downloadable getLastDownloadable();

    void downloadImmediately(Downloadable downloadable);
}
