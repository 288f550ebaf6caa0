/*
 * Makes sure one plugin APK is present and verified in the plugin directory, then optionally loads
 * it. run claims a per-package in-progress flag in a static table. It then accepts an existing
 * .apk whose MD5 matches; otherwise checkTempFile resumes or restarts a download into a .temp
 * file. When a download completes with the expected MD5, renameApk turns .temp into .apk, and
 * loadDownloadPlugin clears the flag and loads the plugin. Plugins flagged for grouped download
 * are tracked in a static list shared by every instance, so that the whole group is renamed
 * together once each member has arrived. A per-file attempt counter kept in shared preferences
 * feeds analytics events on failure and success.
 */
package com.baidu.voicesearch.core.utils;

import com.baidu.voicesearch.utils.FileUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.Console;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.PluginEngine;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.bean.PluginConfigBean;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.FileCallBack;
import com.didi.virtualapk.PluginManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 对插件的优化。加入重新下载机制。
 */

public class PluginRunnable implements Runnable {

    private Context context;

    /**
     * Shared by all instances and keyed by package name; true means a download is under way, so a
     * second run for the same package returns at once. loadDownloadPlugin and the bad-MD5 branch
     * of onResponse set it back to false.
     */
    public static Hashtable<String, Boolean> downloadHashTable
            = new Hashtable<>(); //插件是否正在下载标识


    private final String downloadUrl;

    private final File fileDir;

    private final String fileName;

    private final String md5;

    /**
     * Read once, when the class is initialized; renameApk treats every bean in this list as one
     * group whose files are renamed together.
     */
    public static List<PluginConfigBean.PluginBean> unifiedPluginList
            = WatchConfig.getInstance().getUnifiedPluginList(); //需要归类一起下载的带插件的bean集合

    /**
     * Package names of grouped plugins whose download has finished; the shown code only adds to
     * it, never removes, so membership persists for the life of the process.
     */
    public static List<String> downloadUnifiedSuccessList = new ArrayList<>(); //需要归类一起下载的已经下载成功的插件pkgname

    private final long fileSize;

    private final String pkgName;

    private final String activityName;

    private final boolean isNeedLoadPlugin;

    private final boolean send;

    private final boolean isUnifiedDownload; //是否需要归类一起下载，true是要，false是不要

    /**
     * Preference key holding the attempt counter for this file, for example fileName "music" gives
     * "download_music".
     */
    private final String pluginDownloadTimes;

    public static final String TAG = "PluginRunnable";

    private final String className;//因为有的插件一个包名下，启动插件时需要不同的类名

    private final Bundle bundle;

    /**
     * className may be empty, in which case the success event falls back to the bean's
     * activityName.
     */
    public PluginRunnable(Context context, PluginConfigBean.PluginBean pluginBean,
                          boolean isNeedLoadPlugin, boolean send, String className, Bundle bundle) {
        this.context = context;
        this.downloadUrl = pluginBean.getDownloadUrl();
        this.fileDir = PluginEngine.get(context).getPluginPathFile();
        this.fileName = pluginBean.getName();
        this.md5 = pluginBean.getMd5();
        this.fileSize = pluginBean.getFileSize();
        this.pkgName = pluginBean.getPackageName();
        this.activityName = pluginBean.getActivityName();
        this.isNeedLoadPlugin = isNeedLoadPlugin;
        this.send = send;
        this.isUnifiedDownload = pluginBean.isUnifiedDownload();
        this.pluginDownloadTimes = "download_" + fileName;
        this.className = className;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        // In local-plugin debug mode nothing is downloaded or verified, and the in-progress flag
        // is left untouched.
        if (DebugUtils.isLocalPlugin()) {
            return;
        }
        // A missing or false entry means no download is running, so the slot is claimed before any
        // file work starts.
        if (downloadHashTable.get(pkgName) == null
                || Boolean.FALSE.equals(downloadHashTable.get(pkgName))) {
            //防止正在下载不重复下载
            downloadHashTable.put(pkgName, true);
        } else {
            //下载已经在进行中，防止重复下载的容错
            return;
        }
        //为了防止种种原因导致下载不下来，有temp后缀的文件要判断是否存在
        File pluginFile = new File(fileDir, fileName + ".apk");
        // An existing .apk whose MD5 matches is loaded with no network use; a directory at that
        // path, or a file with the wrong MD5, falls through to the temp-file check.
        if (pluginFile.exists()) {
            //判断file是否正确，方式有两种，1、若是正常包，文件大小应该等于pkg的文件大小，2、文件md5
            if (!pluginFile.isFile()) {
                checkTempFile();
                return;
            }

            //直接比md5
            if (md5.equalsIgnoreCase(FileUtils.getFileMD5(pluginFile))) {
                loadDownloadPlugin();
            } else {
                checkTempFile();
            }
        } else {
            checkTempFile();
        }
    }

    /**
     * 重新检查或者绝对重新下载的地方
     */
    private void checkTempFile() {
        // Three cases: a .temp whose MD5 matches is renamed and loaded; a shorter .temp is resumed
        // from its length (300 of 1000 bytes sends Range "bytes=300-"); a .temp of full or greater
        // size with a wrong MD5 is deleted and fetched again from 0. Both retry paths first count
        // a failed attempt.
        File tempFile = new File(fileDir, fileName + ".temp");
        if (tempFile.exists()) {
            if (md5.equalsIgnoreCase(FileUtils.getFileMD5(tempFile))) {
                Console.log.i(TAG, "修改后缀");
                renameApk(tempFile.getPath()); //重命名
                loadDownloadPlugin();
            } else {
                if (tempFile.length() < fileSize) {
                    sendDownloadFailedEvent();
                    downloadApkResource(downloadUrl, fileDir.getPath(),
                            fileName + ".temp", tempFile.length(), md5);
                } else {
                    // delete and download
                    tempFile.delete();
                    sendDownloadFailedEvent();
                    downloadApkResource(downloadUrl, fileDir.getPath(),
                            fileName + ".temp", 0, md5);
                }
            }
        } else {
            downloadApkResource(downloadUrl, fileDir.getPath(), fileName + ".temp", 0, md5);
        }
    }

    /**
     * 下载真实插件，并将临时下载的 *.temp 文件修改为apk后使用
     */
    private void downloadApkResource(
            final String downloadUrl, String filePath,
            String apkName, final long tmpFileSize, final String md5) {
        // With no URL nothing can be fetched, so the plugin is loaded from whatever is on disk and
        // the in-progress flag is cleared.
        if (TextUtils.isEmpty(downloadUrl)) {
            loadDownloadPlugin();
            return;
        }
        // The RANGE header asks for bytes from tmpFileSize onward, and FileCallBack gets the same
        // offset; an offset of 0 requests the whole file.
        OkHttpUtils.get()
                .tag(TAG)
                .url(downloadUrl)
                .addHeader("RANGE", "bytes=" + tmpFileSize + "-")
                .build()
                .execute(new FileCallBack(filePath, apkName, tmpFileSize) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error, loadDownloadPlugin still clears the flag and tries
                        // to load, then an empty PluginEvent is posted if send is set.
                        Console.log.i(TAG, "Exception = " + (e != null ? e.getMessage() : "") + downloadUrl);
                        loadDownloadPlugin();
                        sendEvent(new CommonEvent.PluginEvent());
                    }


                    @Override
                    public void onResponse(File response, int id) {
                        //更新下载
                        if (response != null) {
                            Console.log.d(TAG, "response = " + response.getAbsolutePath());
                            String filePathMd5 = FileUtils.getFileMD5(response);
                            // An empty or mismatched MD5 deletes the file, so the next run starts
                            // from scratch, and clears the flag so that a later run may retry.
                            if (TextUtils.isEmpty(filePathMd5) || !md5.equalsIgnoreCase(filePathMd5)) {
                                boolean delete = response.delete();
                                Console.log.i(TAG, "onResponse: response.delete()->" + delete);
                                downloadHashTable.put(pkgName, false);
                                sendEvent(new CommonEvent.PluginEvent());
                            } else {
                                //当新插件设置成已下载之后，如何将完整的插件文件重命名为apk
                                renameApk(response.getPath());
                                Console.log.i(TAG, "downloadSuccess..." + fileName);
                                // If the package is already loaded, nothing more is done;
                                // otherwise it is loaded and an event naming the APK, package, and
                                // className (or activityName) is posted.
                                PluginManager pluginManager = PluginManager.getInstance(context);
                                if (pluginManager.getLoadedPlugin(pkgName) != null) {
                                    return;
                                }
                                loadDownloadPlugin();
                                sendEvent(new CommonEvent.PluginEvent(fileName + ".apk",
                                        pkgName,
                                        TextUtils.isEmpty(className) ? activityName : className,
                                        bundle));
                            }
                        }
                    }

                });
    }

    /**
     * Reached on success, on network error and when there is no URL, so each of those paths resets
     * the in-progress flag and records grouped success before loading.
     */
    private void loadDownloadPlugin() {
        downloadHashTable.put(pkgName, false);
        if (!downloadUnifiedSuccessList.contains(pkgName) && isUnifiedDownload) {
            downloadUnifiedSuccessList.add(pkgName);
        }
        if (isNeedLoadPlugin) {
            PluginEngine.get(context).loadPlugin(fileName + ".apk", pkgName, false, null, null, null);
        }
    }

    /**
     * Events are posted on the default EventBus only when the caller asked for them through send.
     */
    private void sendEvent(Object object) {
        if (send) {
            EventBus.getDefault().post(object);
        }
    }

    /**
     * Records grouped success and reports the attempt count, then stops if the plugin is already
     * loaded. A grouped plugin triggers renaming of every bean in unifiedPluginList only when all
     * their package names are recorded: with a group of A and B, A finishing first renames
     * nothing, and B finishing renames both. A plugin outside any group renames only its own file.
     * Exceptions are printed and swallowed.
     */
    private void renameApk(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (!downloadUnifiedSuccessList.contains(pkgName) && isUnifiedDownload) {
            downloadUnifiedSuccessList.add(pkgName);
        }
        sendDownloadSuccessEvent();
        PluginManager pluginManager = PluginManager.getInstance(SystemServiceManager.getAppContext());
        if (pluginManager.getLoadedPlugin(pkgName) != null) {
            return;
        }
        try {
            if (downloadUnifiedSuccessList.contains(pkgName)) {

                if (unifiedPluginList != null && unifiedPluginList.size() > 0) {
                    boolean isAllUnifiedPluginDownload = true; //判断将要归类下载的插件是否全部下载成功。
                    for (int i = 0; i < unifiedPluginList.size(); i++) {
                        PluginConfigBean.PluginBean tempBean = unifiedPluginList.get(i);
                        if (!downloadUnifiedSuccessList.contains(tempBean.getPackageName())) {
                            isAllUnifiedPluginDownload = false;
                            break;
                        } else {
                            Console.log.i(TAG, "unified already name = " + tempBean.getName());
                        }
                    }
                    Console.log.i(TAG, "isAllUnifiedPluginDownload = " + isAllUnifiedPluginDownload);
                    if (isAllUnifiedPluginDownload) {
                        for (int i = 0; i < unifiedPluginList.size(); i++) {
                            PluginConfigBean.PluginBean temp = unifiedPluginList.get(i);
                            File file = new File(fileDir.getAbsolutePath());
                            renamePluginName(file.getAbsolutePath(), temp.getName(),
                                    temp.getMd5());
                        }
                    }
                }

            } else {
                renamePluginName(fileDir.getAbsolutePath(), fileName, md5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Renames path/fileName.temp to .apk only if the file exists and its MD5 equals fileMd5
     * through TextUtils.equals; otherwise the file is left as it is.
     */
    public static void renamePluginName(String path, String fileName, String fileMd5) {
        File file = new File(path, fileName + ".temp");
        if (file.exists()) {
            String md5 = FileUtils.getFileMD5(file);
            //判断temp的md5还是正确的话，就修改后缀
            if (TextUtils.equals(md5, fileMd5)) {
                File changeFile = new File(path, fileName + ".apk");
                FileUtils.renameFile(file.getPath(), changeFile.getPath());
            }
        }
    }

    /**
     * 上报插件下载的情况
     * 根据sp里记录的次数来区分是第几次下载成功
     */
    private void sendDownloadSuccessEvent() {
        // The success report uses the stored failure count plus one as the attempt number, so two
        // earlier failures report 3; counts above 10 share one bucket. The counter is then reset
        // to 0 for the next download.
        int downloadTimes = (int) SharePreferenceUtil.get(pluginDownloadTimes, 0);
        downloadTimes++;
        Console.log.i(TAG, "sendDownloadSuccessEvent downloadTimes = " + downloadTimes);
        if (downloadTimes > 10) {
            MtjSdk.sendEvent(context, "70007",
                    "下载几次成功", "大于10", "下载成功md5", md5);
        } else {
            MtjSdk.sendEvent(context, "70007",
                    "下载几次成功", String.valueOf(downloadTimes), "下载成功md5", md5);
        }
        SharePreferenceUtil.put(pluginDownloadTimes, 0);
    }

    /**
     * The incremented count is stored before reporting, so attempts keep accumulating across runs
     * and restarts until a success resets them.
     */
    private void sendDownloadFailedEvent() {
        int downloadTimes = (int) SharePreferenceUtil.get(pluginDownloadTimes, 0);
        downloadTimes++;
        SharePreferenceUtil.put(pluginDownloadTimes, downloadTimes);
        Console.log.i(TAG, "sendDownloadFailedEvent downloadTimes = " + downloadTimes);
        if (downloadTimes > 10) {
            MtjSdk.sendEvent(context, "70008",
                    "下载失败的次数", "大于10", "下载失败md5", md5);
        } else {
            MtjSdk.sendEvent(context, "70008",
                    "下载失败的次数", String.valueOf(downloadTimes), "下载失败md5", md5);
        }
    }

}
