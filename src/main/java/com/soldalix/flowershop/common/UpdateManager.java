/*
 * Runs an in-app update in three steps: a notice dialog with the release notes, a download dialog
 * whose bar tracks a background download, then hand-off to the system installer. The download
 * thread writes the file and reports only through a main-looper Handler, which alone touches the
 * dialogs; progress and interceptFlag carry state between the two threads. A failed download
 * reopens the notice dialog, so a forced update repeats until it succeeds. For an optional update,
 * declining or cancelling calls continueStart. checkUpdateInfo must come first, since it sets the
 * URL, notes and force flag.
 */
package com.soldalix.flowershop.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.soldalix.flowershop.activity.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：显示更新说明，下载安装包并显示进度，下载完成后交给系统安装。
 * 非强制更新（forceUpdate != 1）可以选择以后再说，此时以 update=0 重新打开 StartActivity 继续启动
 */
public class UpdateManager {

    /**
     * Message codes the download thread sends to mHandler.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_ERROR = 3;

    private Context mContext;
    private String apkUrl;
    private String updateMsg;
    private boolean isForce;
    private AlertDialog downloadDialog;
    private ProgressBar mProgress;
    /**
     * Percent from 0 to 100, written by the download thread and read on the main thread when a
     * DOWN_UPDATE message arrives.
     */
    private int progress;
    // 取消下载
    private volatile boolean interceptFlag;
    private File apkFile;

    /**
     * Bound to the main looper so the dialog and progress-bar updates run on the UI thread even
     * though the messages come from the download thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    downloadDialog.dismiss();
                    installApk();
                    break;
                case DOWN_ERROR:
                    downloadDialog.dismiss();
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    // Showing the notice again lets the user retry; for a forced update, retrying
                    // is the only choice.
                    showNoticeDialog();
                    break;
                default:
                    break;
            }
        }
    };

    public UpdateManager(Context context) {
        mContext = context;
    }

    /**
     * @param apkUrl      安装包地址
     * @param notes       更新说明
     * @param forceUpdate 1 为强制更新
     */
    public void checkUpdateInfo(String apkUrl, String notes, int forceUpdate) {
        this.apkUrl = apkUrl;
        this.updateMsg = notes;
        this.isForce = forceUpdate == 1;
        showNoticeDialog();
    }

    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件版本更新");
        builder.setMessage(updateMsg);
        // Not cancellable by the back key or an outside touch, so the buttons are the only way
        // out.
        builder.setCancelable(false);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        if (!isForce) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    continueStart();
                }
            });
        }
        builder.create().show();
    }

    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("正在下载");
        // The horizontal style turns the spinner into a bar; a max of 100 matches the percent
        // computed in downloadApk.
        mProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setMax(100);
        builder.setView(mProgress);
        builder.setCancelable(false);
        if (!isForce) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Setting the flag ends the read loop at its next check and suppresses both
                    // the completion and error messages, so a cancelled download neither installs
                    // nor reports a failure.
                    interceptFlag = true;
                    continueStart();
                }
            });
        }
        downloadDialog = builder.create();
        downloadDialog.show();
        // The dialog is created and shown before the thread starts, so downloadDialog is set
        // before any message can dismiss it.
        downloadApk();
    }

    private void downloadApk() {
        // Reset so every new attempt starts uncancelled.
        interceptFlag = false;
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            // Falls back to internal storage when the external files folder is unavailable.
            dir = mContext.getFilesDir();
        }
        dir.mkdirs();
        // A fixed file name, so each download overwrites the previous package.
        apkFile = new File(dir, "flowershop.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                    // This is -1 when the server sends no length; then no progress messages are
                    // sent and the bar stays at 0.
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte[] buf = new byte[8192];
                    int numRead;
                    // The loop also ends when read returns -1 at end of stream.
                    while (!interceptFlag && (numRead = is.read(buf)) > 0) {
                        fos.write(buf, 0, numRead);
                        count += numRead;
                        if (length > 0) {
                            // Multiplying as a long avoids int overflow on large files; for
                            // example, 5,000,000 of 20,000,000 bytes gives 25.
                            progress = (int) (count * 100L / length);
                            mHandler.sendEmptyMessage(DOWN_UPDATE);
                        }
                    }
                    fos.close();
                    is.close();
                    conn.disconnect();
                    // Only a read that ran to the end without a cancel triggers the install.
                    if (!interceptFlag) {
                        mHandler.sendEmptyMessage(DOWN_OVER);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (!interceptFlag) {
                        mHandler.sendEmptyMessage(DOWN_ERROR);
                    }
                }
            }
        }).start();
    }

    /**
     * 交给系统安装器，7.0 及以上通过 FileProvider 共享文件
     */
    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider the app declares, whose paths cover apkFile;
            // otherwise getUriForFile throws.
            uri = FileProvider.getUriForFile(mContext, "com.soldalix.flowershop.activity.fileProvider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because mContext may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 放弃非强制更新：重新打开 StartActivity 并跳过版本检查
     */
    private void continueStart() {
        Intent intent = new Intent(mContext, StartActivity.class);
        intent.putExtra("update", 0);
        mContext.startActivity(intent);
        // Only an Activity context is finished; with any other context the current screen stays
        // open.
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }
}
