/*
 * Adapts the shared DownloadServiceBinder for the info screens. Connectivity, download status,
 * queue and free-space questions go to the binder, the network provider or StatFs, and single
 * files are fetched either from local storage or through a separate FileDownloader. The
 * constructor registers one ProgressListener on the binder that fans each event out, in order, to
 * the listeners in progressListeners. Progress events are throttled to about one per 300 ms across
 * all downloads. Listeners must not be added or removed from inside a callback, because the
 * fan-out loops iterate that same ArrayList.
 */
package com.elberex.info.services;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule;
import com.elberex.downloadable.DownloadServiceBinder;
import com.elberex.downloadable.DownloadStatus;
import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.ProgressListener;
import com.elberex.downloadable.SimpleUrlDownloadable;
import com.elberex.downloadable.download.DownloadLifecycleController;
import com.elberex.downloadable.download.FileDownloader;
import com.elberex.info.data.local.InfoCategory;
import com.elberex.screens.android.module.interactor.ContextInteractorService;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

@Singleton
public class InfoContextInteractorService extends ContextInteractorService
        implements InfoContextInteractorServiceInterface {

    private final NetworkStateProvider networkStateProvider;
    private final DownloadServiceBinder binder;
    private final FileDownloader fileDownloader;
    /**
     * Filled by addDownloadProgressListener and emptied by removeDownloadProgressListener; every
     * binder callback except onQueued is forwarded to each entry.
     */
    private final List<DownloadProgressListener> progressListeners;

    /**
     * Time in ms of the last forwarded progress event. It starts at 0, so the first onProgress
     * always passes the throttle, and it is shared by all downloadables, so events from different
     * downloads compete for the same slot.
     */
    private long lastDownloadUpdate;

    public InfoContextInteractorService(Context context, DownloadServiceBinder binder,
                                        OkHttpClient httpClient, NetworkStateProvider networkStateProvider) {
        super(context);
        this.networkStateProvider = networkStateProvider;
        // This downloader is separate from the binder's queue: loadFile uses it for files the
        // binder has not stored, and its downloads are not routed through binderProgressListener.
        this.fileDownloader = new FileDownloader(httpClient, new AndroidSimpleFilesDirNamingRule(context),
                new DownloadLifecycleController.AlwaysActual());
        this.progressListeners = new ArrayList<>();

        this.binder = binder;
        ProgressListener binderProgressListener = new ProgressListener() {
            @Override
            public void onQueued(Downloadable downloadable) {
            }

            @Override
            public void onStart(Downloadable downloadable) {
                for (DownloadProgressListener listener : progressListeners) {
                    listener.onStart(downloadable);
                }
            }

            @Override
            public void onComplete(Downloadable downloadable) {
                for (DownloadProgressListener listener : progressListeners) {
                    listener.onComplete(downloadable);
                }
            }

            @Override
            public void onStop(Downloadable downloadable) {
                for (DownloadProgressListener listener : progressListeners) {
                    listener.onStop(downloadable);
                }
            }

            @Override
            public void onProgress(Downloadable downloadable, int progress) {
                // For example, with lastDownloadUpdate = 1000, an event at 1200 is dropped, while
                // one at 1301 is forwarded and moves the mark to 1301. Dropped events are not
                // replayed, so a listener may miss the last percentage, but onComplete is not
                // throttled.
                if (System.currentTimeMillis() > lastDownloadUpdate + 300) { // обновляем не чаще раза в 300 мс
                    lastDownloadUpdate = System.currentTimeMillis();
                    for (DownloadProgressListener listener : progressListeners) {
                        listener.onProgress(downloadable, progress);
                    }
                }
            }

            @Override
            public void onRemove(Downloadable downloadable) {
                for (DownloadProgressListener listener : progressListeners) {
                    listener.onRemove(downloadable);
                }
            }

            @Override
            public void onError(Downloadable downloadable, Throwable throwable) {
                for (DownloadProgressListener listener : progressListeners) {
                    listener.onError(downloadable, throwable);
                }
                throwable.printStackTrace();
            }
        };
        // The listener stays registered for the life of this service; nothing here removes it.
        binder.addProgressListener(binderProgressListener);
    }

    @Override
    public boolean isOnline() {
        return networkStateProvider.isConnected();
    }

    @Override
    public boolean isDownloaded(String path, long size) {
        // Wraps the url and size in a new UrlDownloadable and compares the binder's status with
        // DOWNLOADED, so any other status, such as queued or paused, gives false.
        return binder.getStatus(new UrlDownloadable(path, size)).equals(DownloadStatus.DOWNLOADED);
    }

    @Override
    public void downloadCategory(Downloadable category) {
        binder.addDownloadable(category);
    }

    @Override
    public void cancelDownloading(Downloadable category) {
        binder.delete(category);
    }

    @Override
    public void pauseDownloading() {
        binder.pause(null);
    }

    @Override
    public void startDownload() {
    }

    @Override
    public DownloadStatus getDownloadStatus(Downloadable category) {
        return binder.getStatus(category);
    }

    @Override
    public InfoCategory getFavoritesCategory() {
        return null;
    }

    /**
     * Resolves to a local absolute path. If the binder already holds the file, the path comes from
     * the same naming rule the FileDownloader uses. Otherwise the file is fetched with
     * fileDownloader, and InfoSimpleDownloadableObserver completes the emitter with the path built
     * below. Nothing starts until the Single is subscribed.
     */
    @Override
    public Single<String> loadFile(String path, long size) {
        return Single.create(emitter -> {
            UrlDownloadable downloadable = new UrlDownloadable(path, size);
            if (binder.isDownloaded(downloadable)) {
                String load = new AndroidSimpleFilesDirNamingRule(getContext()).getFilenameFromDownloadable(downloadable);
                // Skips delivery when the subscriber has already disposed.
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(load);
                }
            } else {
                // For the url a/b/doc.pdf this gives the files directory plus /doc.pdf. A url with
                // no separator is used whole, since lastIndexOf returns -1 and substring(0) keeps
                // every character.
                String load = getContext().getFilesDir().getAbsolutePath() + File.separator +
                        path.substring(path.lastIndexOf(File.separator) + 1);
                fileDownloader.downloadOne(downloadable)
                        .subscribe(new InfoSimpleDownloadableObserver(emitter, load));
            }
        });
    }

    @Override
    public void addDownloadProgressListener(DownloadProgressListener listener) {
        progressListeners.add(listener);
    }

    @Override
    public void removeDownloadProgressListener(DownloadProgressListener listener) {
        progressListeners.remove(listener);
    }

    @Override
    public void checkFileBeforeRemove(String path) {
        // A null path is ignored. Otherwise only the part after the last '/' is kept, so
        // x/y/doc.pdf becomes doc.pdf, and that name is deleted from the app's private files
        // directory; a missing file just makes deleteFile return false.
        if (path == null) return;

        path = path.substring(path.lastIndexOf("/") + 1);
        getContext().deleteFile(path);
    }

    @Override
    public int getActualProgressForDownloadable(Downloadable downloadable) {
        return binder.getActualProgress(downloadable);
    }

    @Override
    public boolean isDownloadablePaused() {
        return binder.isPaused();
    }

    @Override
    public boolean hasFreeSpace(long requiredFreeSpaceBytes) {
        // Measures the data partition as available blocks times block size. For example, 1000
        // blocks of 4096 bytes give 4,096,000, which passes for 4,000,000 but not for exactly
        // 4,096,000, because the comparison is strict. Both factors are held as long, so the
        // product does not overflow int.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize > requiredFreeSpaceBytes;
    }

    @Override
    public Downloadable getLastDownloadable() {
        // Reads the head of the binder's queue without removing it.
        return binder.getQueue().peek();
    }

    @Override
    public void downloadImmediately(Downloadable downloadable) {
        binder.downloadImmediately(downloadable);
    }

    /**
     * Used by isDownloaded and loadFile. It differs from SimpleUrlDownloadable only by returning
     * true from neededForSizeCalculation.
     */
    private class UrlDownloadable extends SimpleUrlDownloadable {

        public UrlDownloadable(String url) {
            super(url);
        }

        public UrlDownloadable(String url, long size) {
            super(url, size);
        }

        @Override
        public boolean neededForSizeCalculation() {
            return true;
        }
    }
}
