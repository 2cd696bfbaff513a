/*
 * Base FileDownloader large-file listener that subclasses extend by overriding only the callbacks
 * they need. It logs on pending and progress, and all other callbacks do nothing.
 */
package com.dorlavan.kelun.core.utils

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadLargeFileListener
import com.dorlavan.kelun.core.extension.log

open class DownloadListener : FileDownloadLargeFileListener() {
    override fun warn(task: BaseDownloadTask?) {
    }

    override fun completed(task: BaseDownloadTask?) {

    }

    override fun pending(task: BaseDownloadTask?, soFarBytes: Long, totalBytes: Long) {
        log("下载开始")
    }

    override fun error(task: BaseDownloadTask?, e: Throwable?) {
    }

    override fun paused(task: BaseDownloadTask?, soFarBytes: Long, totalBytes: Long) {
    }

    /**
     * Called repeatedly during a download, logging each time without byte counts.
     */
    override fun progress(task: BaseDownloadTask?, soFarBytes: Long, totalBytes: Long) {
        log("下载中...")
    }
}
