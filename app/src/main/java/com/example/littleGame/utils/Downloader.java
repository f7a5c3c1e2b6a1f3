package com.example.littleGame.utils;

import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.PersistenceData;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import wendu.dsbridge.CompletionHandler;

/**
 * Downloads a url to path through FileDownloader. isDir: path is a folder and the file keeps its
 * server name. The handler gets the progress as "0".."100", then the saved file's name, or null when
 * the download failed or was stopped for lack of space.
 */
public class Downloader {
    public static void load(String path, String url, final CompletionHandler<? super String> handler, boolean isDir) {
        FileDownloader.getImpl().create(url)
                .setPath(path, isDir)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        // A failed check pauses the task, which reaches paused below, so the
                        // handler still gets null.
                        if (!GameUtil.checkDownload(task, totalBytes)) {
                            PersistenceData.getInstance().saveDownLoadFailInfo(3);
                            task.pause();
                        }
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // An unknown size (0 or less) sends no progress. The 100L keeps the
                        // product in long: 30,000,000 bytes times 100 would pass the int limit. 50
                        // of 200 bytes gives "25".
                        if (totalBytes > 0)
                            handler.setProgressData(String.valueOf(soFarBytes * 100L / totalBytes));
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // "100" is sent before the file name even if the last progress step was
                        // lower.
                        handler.setProgressData("100");
                        handler.complete(task.getFilename());
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        handler.complete(null);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        PersistenceData.getInstance().saveDownLoadFailInfo(1, e.toString());
                        handler.complete(null);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        // the same download is already running; its own listener reports the result
                        PersistenceData.getInstance().saveDownLoadFailInfo(2);
                    }
                })
                .start();
    }

    /**
     * Same as load: the download starts at once, with no queue of its own.
     */
    public static void addLoadTask(String path, String url, CompletionHandler<? super String> handler, boolean isDir) {
        load(path, url, handler, isDir);
    }
}
