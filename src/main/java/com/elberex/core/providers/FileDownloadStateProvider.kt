package com.elberex.core.providers

import android.content.Context
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.utils.FileUtils
import java.io.File

/**
 * Класс предоставляющий информацию о загрузке файла на устройство
 * в приватную директорию приложения
 */
public class FileDownloadStateProvider {

    private val context: Context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    /**
     * Возвращает true, если файл загружен полностью, иначе false
     * @param file - файл
     */
    public fun isDownloaded(file: ApiFile): Boolean {
        // The file counts as downloaded only if the local copy exists and matches file.size.
        return FileUtils.isFileExistAndFull(context, file.url, file.size)
    }

    /**
     * Возвращает true, если файл по заданному пути существует, иначе false
     * @param file - путь к файлу
     */
    public fun isDownloaded(file: String): Boolean {
        // This overload only checks that the file exists. It does not check the file's size.
        return File(file).exists()
    }

    /**
     * Возвращает путь к локальному файлу
     * @param file - файл
     */
    public fun getLocalFile(file: ApiFile): String {
        // A null url is passed on as an empty string instead of failing.
        return getLocalFile(file.url ?: "")
    }

    /**
     * Возвращает путь к локальному файлу
     * @param file - адрес файла
     */
    public fun getLocalFile(file: String): String {
        return FileUtils.getFilePathFromUrl(context, file)
    }
}
