/*
 * Downloads one URL into a local file, resuming from a partial file when one exists. start checks
 * storage and the two given paths, stores an existing file's length as the resume offset in
 * bytesDownloaded, and queues a DownloadRequest with this object as its result listener. onStart
 * uses the response headers to pick a .tmp file, check free space and open it for appending;
 * writeData, reached through onData, needs that open stream and throttles progress reports. The
 * success and error listeners lead to completeDownload, which renames the temp file, or to
 * reportError, and the cancelled flag stops writing and silences both callbacks.
 */
package com.iflytek.drip.filetransfersdk.http.download;

import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.iflytek.drip.filetransfersdk.download.OnDownloadCustomerListener;
import com.iflytek.drip.filetransfersdk.http.listener.HttpStatusListener;
import com.iflytek.drip.filetransfersdk.http.task.HttpTaskControl;
import com.iflytek.drip.filetransfersdk.http.task.HttpTaskListener;
import com.iflytek.drip.filetransfersdk.http.volley.DownloadMgrCreator;
import com.iflytek.drip.filetransfersdk.http.volley.Request;
import com.iflytek.drip.filetransfersdk.http.volley.RequestQueue;
import com.iflytek.drip.filetransfersdk.http.volley.toolbox.BinaryRequest;
import com.iflytek.drip.filetransfersdk.util.file.FileUtils;
import com.iflytek.drip.filetransfersdk.util.log.Logging;
import com.iflytek.drip.filetransfersdk.util.storage.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpDownloader implements HttpTaskControl, Request.ResultListener {

    static final String TAG = "HttpDownload";

    private static final String DEFAULT_FILE_NAME = "downloadfile";
    private static final String TMP_EXTENSION = ".tmp";
    private static final String HTML_EXTENSION = ".html";
    private static final String TXT_EXTENSION = ".txt";
    private static final String BIN_EXTENSION = ".bin";

    /**
     * Matches only the quoted form: attachment; filename="report.pdf" captures report.pdf, while
     * an unquoted filename gives no match and parseContentDisposition returns null.
     */
    private static final Pattern CONTENT_DISPOSITION_PATTERN =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*\"([^\"]*)\"");
    private static final int PROGRESS_INTERVAL_MS = 40;

    private RequestQueue networkClient;
    private BinaryRequest request;
    private long taskId;
    private int type;
    /**
     * Package-visible so DownloadRequest can read it for the Range header and getOffset; start
     * sets it to the resume offset and writeData adds each written chunk.
     */
    long bytesDownloaded;
    private long totalLength;
    private String specifiedFilePath;
    /**
     * Set by start only when fileName names an existing file to resume into, otherwise derived in
     * onStart; closeOutputStream clears it.
     */
    private String tempFilePath;
    private String fileExtension;
    private FileOutputStream outputStream;
    /**
     * progressStep is one percent of totalLength; with lastProgressTime and lastNotifiedBytes it
     * limits how often writeData reports progress.
     */
    private long progressStep;
    private long lastProgressTime;
    private long lastNotifiedBytes;
    private HttpStatusListener<HttpTaskControl> statusListener;
    private OnDownloadCustomerListener customerListener;
    private String downloadDir;
    private String errorMessage;
    /**
     * When true and specifiedFilePath is non-null, completeDownload renames to specifiedFilePath
     * instead of the name derived from the temp file.
     */
    private boolean useSpecifiedPath;
    private boolean cancelled;

    public HttpDownloader(int type, HttpTaskListener httpTaskListener) {
        this(System.currentTimeMillis(), type, httpTaskListener);
    }

    public HttpDownloader() {
        this(System.currentTimeMillis(), 0, null);
    }


    public HttpDownloader(long id, int type, HttpTaskListener httpTaskListener) {
        this.taskId = id;
        this.type = type;
        this.networkClient = DownloadMgrCreator.instance().createNetworkClient();
    }

    public void setCustomerListener(OnDownloadCustomerListener customerListener) {
        this.customerListener = customerListener;
    }

    @Override
    public void setOnCommonHttpStatusListener(HttpStatusListener<HttpTaskControl> listener) {
        this.statusListener = listener;
    }

    /**
     * fileName is tried first as a file to resume and tempFileName as a place to create one; a
     * negative offset from both means neither path is usable. Example: an existing 1024-byte
     * fileName gives offset 1024 and becomes tempFilePath.
     */
    @Override
    public void start(String uri, String fileName, String tempFileName, boolean useSpecifiedPath, String eTag) {
        if (Logging.isDebugLogging()) {
            Logging.d(TAG, "currentPath : " + fileName + ", specifiedPath : "
                    + tempFileName + ", url : " + uri);
        }
        errorMessage = null;
        if (StorageUtils.isStorageAvailable()) {
            // Cleared so that only a file found at fileName is resumed into; otherwise onStart
            // picks the path.
            tempFilePath = null;
            long offset = checkLocalFile(fileName, false);
            if (offset < 0) {
                offset = checkLocalFile(tempFileName, true);
            }
            if (offset < 0) {
                // invalid download path
                reportError(801816, null);
                return;
            }
            this.useSpecifiedPath = useSpecifiedPath;
            this.specifiedFilePath = tempFileName;
            this.bytesDownloaded = offset;
            // bytesDownloaded must be set before the request is built and queued, because
            // DownloadRequest reads it for its headers and offset.
            request = new DownloadRequest(this, uri, new DownloadSuccessListener(this),
                    new DownloadErrorListener(this), eTag);
            request.setResultListener(this);
            networkClient.add(request);
        } else {
            // storage not available
            reportError(801801, null);
        }
    }

    /**
     * Returns -1 for an empty path, or for a missing one when needCreate is false. An existing
     * directory sets downloadDir and returns 0. An existing file sets downloadDir to its parent
     * and, when needCreate is false, becomes tempFilePath with its length returned; when
     * needCreate is true it returns 0. A missing path with needCreate true yields a directory and
     * 0.
     */
    private long checkLocalFile(String filePath, boolean needCreate) {
        long downloadedSize = -1;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                if (file.isDirectory()) {
                    downloadDir = filePath;
                } else {
                    downloadDir = file.getParentFile().getAbsolutePath();
                    if (!needCreate) {
                        tempFilePath = filePath;
                        downloadedSize = file.length();
                        return downloadedSize;
                    }
                }
                downloadedSize = 0;
            } else if (needCreate) {
                // Example: /sdcard/dl/app.apk gives /sdcard/dl; a path ending in a separator, or
                // with no separator at all, is used whole as the directory.
                if (filePath.endsWith(File.separator)) {
                    downloadDir = filePath;
                } else {
                    // this is probably a filename, strip it off
                    int last = filePath.lastIndexOf(File.separator);
                    if (last < 0 || last >= filePath.length()) {
                        downloadDir = filePath;
                    } else {
                        downloadDir = filePath.substring(0, filePath.lastIndexOf(File.separator));
                    }
                }
                downloadedSize = 0;
            }
        }
        return downloadedSize;
    }

    /**
     * Sets the flag before cancelling so callbacks that check it stop early; request is null if
     * start never queued one.
     */
    @Override
    public synchronized void cancel() {
        this.cancelled = true;
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public boolean isCancel() {
        return this.cancelled;
    }

    @Override
    public long getId() {
        return taskId;
    }

    private boolean isInExternalStorage(String aPath) {
        if (aPath != null) {
            return aPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return false;
    }

    private static String parseContentDisposition(String contentDisposition) {
        try {
            Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
            if (m.find()) {
                return m.group(1);
            }
        } catch (IllegalStateException ex) {
            // This function is defined as returning null when it can't parse the header
        }
        return null;
    }

    /**
     * Returns a pair: FileUtils.getUniqueFileName's result for the directory-prefixed base name,
     * and the chosen extension, which onStart keeps for the rename in completeDownload.
     */
    private static String[] buildTargetPath(String dir, String fileName,
                                            String contentDisposition, String contentLocation, String mimeType, String extension) {
        String filename = resolveFileName(fileName, contentDisposition, contentLocation);
        if (filename == null) {
            return null;
        }

        String targetExtension;
        String extensionResult;
        int dotIndex = filename.lastIndexOf('.');
        // Without a dot the extension comes from the MIME type alone; guessExtension with true
        // always gives one, .bin at worst.
        if (dotIndex < 0) {
            targetExtension = guessExtension(mimeType, true);
            extensionResult = targetExtension;
        } else {
            targetExtension = resolveExtension(mimeType, filename, dotIndex);
            filename = filename.substring(0, dotIndex);
            extensionResult = targetExtension;
        }

        if (dir != null && !dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        if (dir != null) {
            filename = dir + filename;
        }

        String result = FileUtils.getUniqueFileName(filename, targetExtension, extension);

        return new String[]{result, extensionResult};
    }

    /**
     * Takes the first usable source: the Content-Disposition filename, then the last segment of
     * Content-Location, then the last segment of fileName, else downloadfile. Sources ending in /
     * or containing ? are skipped, and fileName counts only when it contains a /.
     */
    private static String resolveFileName(String fileName, String contentDisposition, String contentLocation) {
        String filename = null;
        if (filename == null && contentDisposition != null) {
            filename = parseContentDisposition(contentDisposition);
            if (filename != null) {
                int index = filename.lastIndexOf('/') + 1;
                if (index > 0) {
                    filename = filename.substring(index);
                }
            }
        }
        if (filename == null && contentLocation != null) {
            String decodedContentLocation = Uri.decode(contentLocation);
            if (decodedContentLocation != null
                    && !decodedContentLocation.endsWith("/")
                    && decodedContentLocation.indexOf('?') < 0) {
                int index = decodedContentLocation.lastIndexOf('/') + 1;
                if (index > 0) {
                    filename = decodedContentLocation.substring(index);
                } else {
                    filename = decodedContentLocation;
                }
            }
        }
        if (filename == null) {
            String decodedFileName = Uri.decode(fileName);
            if (decodedFileName != null
                    && !decodedFileName.endsWith("/")
                    && decodedFileName.indexOf('?') < 0) {
                int index = decodedFileName.lastIndexOf('/') + 1;
                if (index > 0) {
                    filename = decodedFileName.substring(index);
                }
            }
        }

        if (filename == null) {
            filename = DEFAULT_FILE_NAME;
        }

        // Each run of other characters becomes one underscore, e.g. my report (1).pdf becomes
        // my_report_1_.pdf.
        filename = filename.replaceAll("[^a-zA-Z0-9\\.\\-_]+", "_");
        return filename;
    }

    /**
     * Maps the MIME type through MimeTypeMap with a leading dot. Unmapped types give .html for
     * text/html and, only when getOtherExtension is true, .txt for other text types and .bin
     * otherwise; with false the result can be null.
     */
    private static String guessExtension(String mimeType, boolean getOtherExtension) {
        String targetExtension = null;
        if (mimeType != null) {
            targetExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (targetExtension != null) {
                targetExtension = "." + targetExtension;
            }
        }
        if (targetExtension == null) {
            if (mimeType != null
                    && mimeType.toLowerCase(Locale.ENGLISH).startsWith("text/")) {
                if (mimeType.equalsIgnoreCase("text/html")) {
                    targetExtension = HTML_EXTENSION;
                } else if (getOtherExtension) {
                    targetExtension = TXT_EXTENSION;
                }
            } else if (getOtherExtension) {
                targetExtension = BIN_EXTENSION;
            }
        }
        return targetExtension;
    }

    /**
     * Keeps the name's own extension when there is no MIME type or MimeTypeMap maps that extension
     * to the same type; otherwise the type's extension wins, falling back to the name's own if the
     * type gives none. Example: data.bin with a null type keeps .bin.
     */
    private static String resolveExtension(String mimeType, String filename, int dotIndex) {
        String targetExtension = null;
        if (mimeType != null) {
            int lastDotIndex = filename.lastIndexOf('.');
            String typeFromExt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filename.substring(lastDotIndex + 1));
            if (typeFromExt != null && typeFromExt.equalsIgnoreCase(mimeType)) {
                targetExtension = filename.substring(dotIndex);
            } else {
                targetExtension = guessExtension(mimeType, false);
            }
        }

        if (targetExtension == null) {
            targetExtension = filename.substring(dotIndex);
        }

        return targetExtension;
    }

    /**
     * Close errors are ignored; tempFilePath is cleared too, so a later run starts without a
     * leftover path.
     */
    private void closeOutputStream() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ignore) {
            }
            outputStream = null;
        }
        tempFilePath = null;
    }

    /**
     * Returns 0 to continue, -2 when cancelled, or an error code with errorMessage set where
     * known. Derives the temp path unless start already chose one, checks space, creates
     * downloadDir, opens the file and tells statusListener.
     */
    @Override
    public int onStart(long contentLength, String mimeType, String fileName,
                       String contentLocation, String contentDisposition, String decodedContentLocation, Map<String, String> headerMap) {
        int errorCode = 0;
        // The customer listener sees the headers even when the download is then cancelled or
        // fails.
        if (customerListener != null) {
            customerListener.onResponse(headerMap);
        }
        if (cancelled) {
            return -2;
        }
        if (downloadDir == null) {
            return 801816;
        }
        String[] result = buildTargetPath(downloadDir, fileName,
                contentDisposition, decodedContentLocation, mimeType, TMP_EXTENSION);
        if (result == null) {
            return 801816;
        }
        // Already set when resuming; then only the extension is taken from the headers.
        if (tempFilePath == null) {
            tempFilePath = result[0];
            if (tempFilePath == null) {
                errorCode = 801816;
                errorMessage = "file name is null";
                return errorCode;
            }
            tempFilePath += TMP_EXTENSION;
        }
        fileExtension = result[1];

        if (Logging.isDebugLogging()) {
            Logging.d(TAG, "onStart, bytesRead : " + bytesDownloaded
                    + ", length : " + contentLength);
            Logging.d(TAG, "onStart, filename : " + tempFilePath
                    + ", extension : " + fileExtension);
        }
        // Compares free space on StorageUtils.getStorageDir() with the bytes still to come.
        // Example: contentLength 10,000,000 with 4,000,000 on disk needs 6,000,000 free bytes.
        long availableSpace = StorageUtils.getAvailableSpace(StorageUtils.getStorageDir());
        long leftSpaceSize = contentLength - bytesDownloaded;
        if (availableSpace < leftSpaceSize) {
            // not enough storage space
            errorCode = 801802;
            errorMessage = "availableSpace is " + availableSpace + ", while left size is " + leftSpaceSize;
            return errorCode;
        }
        File downlodFilePath = new File(downloadDir);
        if (!downlodFilePath.exists()) {
            downlodFilePath.mkdirs();
        }
        // Checked again here and after opening the file, so a cancel() arriving during these steps
        // stops before the start is announced.
        if (cancelled) {
            return -2;
        }
        try {
            totalLength = contentLength;
            progressStep = totalLength / 100;
            lastProgressTime = SystemClock.elapsedRealtime();
            lastNotifiedBytes = 0;

            // Append mode keeps bytes already on disk, so a resumed file grows from its existing
            // length.
            outputStream = new FileOutputStream(tempFilePath, true);

            if (cancelled) {
                return -2;
            }
            if (statusListener != null) {
                statusListener.onStart(contentLength, mimeType, tempFilePath, contentLocation, this);
            }
        } catch (FileNotFoundException fileExc) {
            if (Logging.isDebugLogging()) {
                Logging.e(TAG, "onStart, create file error", fileExc);
            }
            errorCode = 801803;
            errorMessage = fileExc.getMessage();
        }
        return errorCode;
    }

    /**
     * Returns 0, -2 when cancelled, or an error code after an IOException. Each chunk is written
     * and flushed before bytesDownloaded grows, so the count matches what reached the file.
     */
    public int writeData(byte[] data, int length) {
        int errorCode = 0;
        if (cancelled) {
            return -2;
        }
        try {
            outputStream.write(data, 0, length);
            if (cancelled) {
                return -2;
            }
            outputStream.flush();
            if (cancelled) {
                return -2;
            }
            bytesDownloaded += length;
            if (statusListener != null) {
                // Reports only after one percent more data and 40 ms since the last report.
                // Example: totalLength 5,000,000 gives a step of 50,000, and 2,500,000 bytes
                // report 50 percent.
                if (bytesDownloaded - lastNotifiedBytes >= progressStep) {
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastProgressTime >= PROGRESS_INTERVAL_MS) {
                        int percent = (int) (bytesDownloaded * 100 / totalLength);
                        statusListener.onProgress(bytesDownloaded, percent, this);
                        lastNotifiedBytes = bytesDownloaded;
                        lastProgressTime = now;
                    }
                }
                // Reaching exactly totalLength always reports, so the final progress is not lost
                // to throttling.
                if (bytesDownloaded == totalLength) {
                    int percent = (int) (bytesDownloaded * 100 / totalLength);
                    statusListener.onProgress(bytesDownloaded, percent, this);
                }
            }
        } catch (IOException writeExc) {
            // Failures are classed by whether storage is still available, reusing the codes start
            // and onStart use for those cases.
            if (StorageUtils.isStorageAvailable()) {
                errorCode = 801802;
            } else {
                errorCode = 801801;
            }
            errorMessage = writeExc.getMessage();
        }
        return errorCode;
    }

    /**
     * Picks the final path, moves the temp file there with renameTo, notifies statusListener
     * unless cancelled, then closes the stream and clears tempFilePath.
     */
    public void completeDownload() {
        String path;
        // Otherwise the text after the last dot of tempFilePath is replaced by fileExtension, e.g.
        // /dl/report.tmp with .pdf becomes /dl/report.pdf.
        if (useSpecifiedPath && specifiedFilePath != null) {
            path = specifiedFilePath;
        } else {
            path = tempFilePath.substring(0, (tempFilePath.lastIndexOf('.')))
                    .concat(fileExtension);
        }

        File file = new File(path);
        // An existing file is deleted first so the rename replaces it.
        if (file.exists()) {
            file.delete();
        }
        File tmpFile = new File(tempFilePath);
        tmpFile.renameTo(file);
        if (!cancelled && statusListener != null) {
            statusListener.onFinish(path, this);
        }
        closeOutputStream();
    }

    /**
     * Called from start and DownloadErrorListener; the callback is skipped once cancelled, but the
     * stream is closed either way.
     */
    public void reportError(int errorCode, String errorMessage) {
        if (!cancelled && statusListener != null) {
            statusListener.onError(errorCode, errorMessage, this);
        }
        closeOutputStream();
    }

    @Override
    public int getType() {
        return type;
    }


    @Override
    public void onData(byte[] data, int length) {
        writeData(data, length);
    }

    /**
     * 是否允许Request将Data回调给上层
     *
     * @return Data回调
     */
    @Override
    public boolean isAllowDataToBackBusiness() {
        return true;
    }

    public void close() {
        closeOutputStream();
    }


    /**
     * Detail set by a failing onStart or writeData; start clears it.
     */
    public String getErrorMessage() {
        return errorMessage;
    }
}
