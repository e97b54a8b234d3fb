/*
 * Copies files out of the app's own installed package on a background thread, in two stages. A
 * first pass over the archive headers picks one entry starting with assets/bmgame and collects
 * every entry under assets/sdcard/. The first entry is written to APK/bmgame.apk under ObbHelper's
 * base dir. Each collected entry then goes to external storage, the app's obb dir or its external
 * data dir. Through its ObbHelper the thread shares three things: a running flag polled before
 * every chunk and entry, the currentSize counter, and the handler that receives progress and
 * result messages.
 */
package com.dalmeria.obb;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.dalmeria.common.util.LogRecorder;
import com.dalmeria.common.util.LogUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads entries through ZipFile, opened on the app's sourceDir, and writes them to disk. Each chunk
 * adds to helper.currentSize and posts 100. The end posts 101 with the bmgame path, and any
 * exception posts 102 instead.
 */
class CopyObbThread extends Thread {

    /**
     * When true, sdcard entries keep their path under the external storage root and are never
     * redirected to the app's obb or data directories.
     */
    final boolean simpleCopy;
    final ObbHelper helper;
	final Context context;
	CopyObbThread(ObbHelper helper, Context context, boolean simpleCopy) {
		this.helper = helper;
		this.context = context;
        this.simpleCopy = simpleCopy;
	}
	@Override
	public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        try {
            // One buffer is reused for every entry, so each progress message covers at most 16384
            // bytes.
            byte[] buf = new byte[16384];
            FileHeader bmgameHeader = null;
            List<FileHeader> sdcardFiles = new ArrayList<>();
            // sourceDir is the path of the installed package file, so the entries come from the
            // app's own archive.
            ZipFile zipReader = new ZipFile(context.getApplicationInfo().sourceDir);
            // A failure while listing headers is only printed, and any entries gathered before it
            // are still copied.
            try {
                for (Object entry : zipReader.getFileHeaders()) {
                    FileHeader item = (FileHeader) entry;
                    String fileName = item.getFileName();
                    LogUtil.log("ZipFile", "fileName:", fileName);
                    // The prefix has no trailing slash, so any name beginning with assets/bmgame
                    // matches. If several match, the last one listed wins.
                    if (fileName.startsWith("assets/bmgame")) {
                        bmgameHeader = item;
                    } else if (fileName.startsWith("assets/sdcard/")) {
                        sdcardFiles.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            LogUtil.log("CopyObbHelper", "copy bmgame " + bmgameHeader);
            // Stays empty when no bmgame entry exists, so message 101 then carries an empty path.
            String assetPath = "";
            File result = null;
            if (bmgameHeader != null) {
                LogRecorder.getInstance().write("CopyObbHelper", "copy bmgame");
                File apkDir = new File(ObbHelper.getBaseDir(context) + "/APK");
                File apkFile = new File(apkDir, "bmgame.apk");
                // RandomAccessFile in "rw" mode does not truncate, so an older, longer file would
                // keep stale trailing bytes unless it is deleted first.
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                apkFile.getParentFile().mkdirs();
                assetPath = apkFile.getAbsolutePath();
                ZipInputStream bmgameIS = zipReader.getInputStream(bmgameHeader);
                result = apkFile;
                RandomAccessFile bmgameOut = new RandomAccessFile(apkFile, "rw");
                try {
                    while (helper.running) {
                        int read = bmgameIS.read(buf);
                        // The second running check keeps a chunk read after a stop request from
                        // being written or counted.
                        if (read <= -1 || !helper.running) {
                            break;
                        }
                        bmgameOut.write(buf, 0, read);
                        // currentSize keeps growing across bmgame and every sdcard entry. For
                        // example, reads of 16384, 16384 and 7232 bytes add 40000 and post three
                        // 100 messages.
                        helper.currentSize += read;
                        LogUtil.log("CopyObbHelper", "bmgame read size:" + read);
                        LogRecorder.getInstance().write("CopyObbHelper", "bmgame read size:" + read);
                        helper.handler.obtainMessage(100).sendToTarget();
                    }
                } finally {
                    // Closed first, as the entry's CRC check may throw.
                    bmgameOut.close();
                    // A stopped read leaves the entry short, so its CRC is checked only after a
                    // whole read.
                    bmgameIS.close(!helper.running);
                }
            }

            LogUtil.log("CopyObbHelper", "copy obb data");
            LogRecorder.getInstance().write("CopyObbHelper", "copy obb data");
            // If the copy was stopped during bmgame, the sdcard stage is skipped entirely.
            if (helper.running && !sdcardFiles.isEmpty()) {
                // Used to spot entries under the package's own external data folder.
                String packageDataPath = "Android/data/" + context.getPackageName();
                for (FileHeader zipEntryItem : sdcardFiles) {
                    if (!helper.running) {
                        break;
                    }
                    LogUtil.log("CopyObbHelper", "open filePath:" + zipEntryItem.getFileName());
                    LogRecorder.getInstance().write("CopyObbHelper", "open filePath:" + zipEntryItem.getFileName());
                    ZipInputStream sdcardIS = zipReader.getInputStream(zipEntryItem);
                    // Strips the prefix, so assets/sdcard/Android/obb/x/main.obb becomes
                    // Android/obb/x/main.obb.
                    String externalPath = zipEntryItem.getFileName().substring("assets/sdcard/".length());
                    File ofile;
                    if (simpleCopy) {
                        ofile = new File(Environment.getExternalStorageDirectory(), externalPath);
                    } else {
                        // Starts from the external storage path, which the branches below may
                        // replace.
                        ofile = new File(Environment.getExternalStorageDirectory(), externalPath);
                        // Any path containing Android/obb/ goes straight into getObbDir with only
                        // its file name. For example, Android/obb/x/sub/main.obb lands as main.obb
                        // and its subfolders are dropped.
                        if (externalPath.contains("Android/obb/")) {
                            ofile = new File(context.getObbDir(), ofile.getName());
                        } else if (externalPath.contains(packageDataPath)) {
                            int index = externalPath.indexOf(packageDataPath);
                            if (index > -1) {
                                // Takes the remainder after the package path, so
                                // Android/data/<pkg>/files/a.dat gives /files/a.dat. An empty
                                // remainder keeps the external storage path.
                                String tempPath = externalPath.substring(index + packageDataPath.length());
                                if (!TextUtils.isEmpty(tempPath)) {
                                    // getExternalFilesDir("files") ends in <pkg>/files/files, so
                                    // two getParentFile calls reach the package's external data
                                    // folder, and the remainder is placed under it.
                                    ofile = context.getExternalFilesDir("files").getParentFile().getParentFile();
                                    LogUtil.log("CopyObbHelper", "dataFile: " + ofile.getAbsolutePath());
                                    LogUtil.log("CopyObbHelper", "tempPath: " + tempPath);
                                    ofile = new File(ofile, tempPath);
                                }

                            }
                        }
                    }
                    // Only the last target file is kept, and only for the log line after the loop.
                    result = ofile;
                    // Deleted first for the same non-truncating reason as bmgame.apk.
                    if (ofile.exists()) {
                        ofile.delete();
                    }
                    LogUtil.log("CopyObbHelper", "========================================>");
                    LogUtil.log("CopyObbHelper", "filePath:" + externalPath);
                    LogUtil.log("CopyObbHelper", "file path:" + ofile.getAbsolutePath());
                    File parentFile = ofile.getParentFile();
                    LogUtil.log("CopyObbHelper", "had parent file:" + parentFile.exists() + ", " + parentFile.getAbsolutePath());
                    if (!parentFile.exists()) {
                        LogUtil.log("CopyObbHelper", "create parent dir:" + parentFile.mkdirs());
                    } else if (parentFile.isFile()) {
                        parentFile.delete();
                        parentFile.mkdirs();
                    }
                    LogUtil.log("CopyObbHelper", "had parent file after:" + parentFile.exists());
                    LogUtil.log("<========================================");
                    RandomAccessFile ofos = new RandomAccessFile(ofile, "rw");
                    try {
                        while (helper.running) {
                            int read = sdcardIS.read(buf);
                            if (read <= -1 || !helper.running) {
                                break;
                            }
                            ofos.write(buf, 0, read);
                            helper.currentSize += read;
                            LogUtil.log("CopyObbHelper", "read size:" + read);
                            LogUtil.log("CopyObbHelper", "mCurrentSize:" + helper.currentSize);
                            LogUtil.log("CopyObbHelper", "copy obb:" + ofile.getAbsolutePath());
                            helper.handler.obtainMessage(100).sendToTarget();
                        }
                    } finally {
                        ofos.close();
                        sdcardIS.close(!helper.running);
                    }
                    LogUtil.log("CopyObbHelper", "aaa:" + ofile.exists());
                }
            }
            LogUtil.log("CopyObbHelper", "333:" + (result != null && result.exists()));
            // A stopped run reports an empty path even though some files may already be partly
            // written.
            if (!helper.running)
                assetPath = "";
            helper.handler.obtainMessage(101, assetPath).sendToTarget();
        } catch (Exception e2) {
            Log.i("CopyObbHelper", "startCopy", e2);
            e2.printStackTrace();
            if (!TextUtils.isEmpty(e2.toString())) {
                LogUtil.log("CopyObbHelper", "startCopy Exception:" + e2.toString());
                LogRecorder.getInstance().write("CopyObbHelper", "startCopy Exception:" + e2.toString());
            }
            helper.handler.obtainMessage(102).sendToTarget();
        }
	}
}
