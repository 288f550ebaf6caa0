/*
 * Makes sure the word resource for a unit is present under the app's external "recitewords" folder
 * before it is used. checkResourceFile reports fileExisted when the unit folder already has
 * entries. Otherwise a local zip whose MD5 matches is unzipped on the IO executor, which ends in
 * unzipSuccess or unzipFailure. If there is no zip, or its MD5 does not match, the download is
 * handed to RecitewordsHttpImpl, and this helper's listener is not told about the result. The
 * listener is held through a WeakReference, so each callback is skipped once the listener has been
 * collected.
 */
package com.baidu.voicesearch.recitewords.helper;

import android.content.Context;

import com.baidu.voicesearch.recitewords.constants.ReciteWordsConstant;
import com.baidu.voicesearch.recitewords.http.RecitewordsHttpImpl;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.FileUtils;
import com.baidu.voicesearch.utils.ThreadTool;

import java.io.File;
import java.lang.ref.WeakReference;

public class ReciteWordsDownloadHelper {

    private Context mContext;
    private File mReciteWordsFile;
    /**
     * Because the listener is held weakly, this helper does not keep the listener alive; every
     * callback site checks get() for null.
     */
    private WeakReference<OnReciteWordsDownloadListener> listenerWeakReference;
    private String mResourceUrl;
    private boolean isFromUnitResult;

    public interface OnReciteWordsDownloadListener{
        void fileExisted();
        void unzipSuccess();
        void unzipFailure();
    }

    public ReciteWordsDownloadHelper(Context context, String resourceUrl, boolean isFromUnitResult, OnReciteWordsDownloadListener listener){
        mContext = context;
        this.isFromUnitResult = isFromUnitResult;;
        // getExternalFilesDir can return null when shared storage is unavailable; unzipOrDownload
        // checks for null before it builds the download directory.
        mReciteWordsFile = mContext.getExternalFilesDir(ReciteWordsConstant.RECITE_WORDS);
        mResourceUrl = resourceUrl;
        listenerWeakReference = new WeakReference<>(listener);
    }

    /**
     * In the light version the disk check is skipped and fileExisted is reported at once.
     * Otherwise the unit counts as present only when it is a directory with at least one entry, so
     * an empty folder falls through to the unzip or download step.
     */
    public void checkResourceFile(String resourceName, String resourceMd5){
        if (BuildConfigUtils.isLightVersion()){
            if (listenerWeakReference.get() != null)
                listenerWeakReference.get().fileExisted();
            return;
        }
        File file = new File(mReciteWordsFile, resourceName);
        if (file.exists() && file.isDirectory() && file.list() != null && file.list().length >0){
            if (listenerWeakReference.get() != null)
                listenerWeakReference.get().fileExisted();
        } else {
            unzipOrDownload(resourceName,resourceMd5);
        }
    }

    /**
     * The zip is expected at <folder>/<resourceName>.zip. Its MD5 is compared without regard to
     * case, so "AB12" matches "ab12". The md5 argument must be non-null whenever the zip exists,
     * because equalsIgnoreCase is called on it. A mismatch or a missing zip starts a fresh
     * download from offset 0.
     */
    private void unzipOrDownload(String resourceName, String md5){
        File file = new File(mReciteWordsFile, resourceName+ ".zip");
        if (file.exists() && file.isFile()){
            String fileMd5 = FileUtils.getFileMD5(file);
            if(md5.equalsIgnoreCase(fileMd5)){
                startUnzip(file, resourceName);
            }else {
                if (mReciteWordsFile != null){
                    downLoadUnitWords(mReciteWordsFile.getPath(),resourceName + ".zip", 0, md5);
                }
            }
        }else {
            if (mReciteWordsFile != null){
                downLoadUnitWords(mReciteWordsFile.getPath(),resourceName + ".zip", 0, md5);
            }
        }
    }

    /**
     * The target folder is removed before unzipping so that old entries are not mixed with new
     * ones. The return in the catch block does not stop the finally block, so the unzip task is
     * always queued.
     */
    public void startUnzip(final File zipFile, String resourceName) {
        final File fileFile = new File(mReciteWordsFile, resourceName);
        try {
            fileFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            // 无论删除旧目录是否成功,都会开始解压
            ThreadTool.getIOExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // On success the zip is deleted, so a later check finds only the folder.
                        // On failure the zip is kept, and the next check recomputes its MD5 and
                        // can unzip it again.
                        FileUtils.unzipFile(zipFile.getPath(), fileFile.getPath(), new FileUtils.UnzipResultListener() {
                            @Override
                            public void success() {
                                zipFile.delete();
                                if (listenerWeakReference.get() != null)
                                    listenerWeakReference.get().unzipSuccess();
                            }

                            @Override
                            public void failure() {
                                if (listenerWeakReference.get() != null)
                                    listenerWeakReference.get().unzipFailure();
                            }
                        });
                    } catch (Exception e) {
                        // Exceptions thrown by unzipFile itself are reported as unzipFailure, just
                        // like a failure from the listener.
                        e.printStackTrace();
                        if (listenerWeakReference.get() != null)
                            listenerWeakReference.get().unzipFailure();
                    }
                }
            });
        }
    }

    /**
     * This passes the stored resource URL, the target path, the start offset, the expected MD5 and
     * isFromUnitResult to RecitewordsHttpImpl unchanged; its callers always pass 0 as the offset.
     */
    private void downLoadUnitWords(String fileDir, String fileName, final long startsPoint, String md5) {

        RecitewordsHttpImpl.getInstance().downloadUnitWordsResource(mResourceUrl, fileDir, fileName, startsPoint, md5, isFromUnitResult);
    }
}
