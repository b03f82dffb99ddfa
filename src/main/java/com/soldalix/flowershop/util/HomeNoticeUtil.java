package com.soldalix.flowershop.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * Cycles a TextSwitcher through a list of notices, one every two seconds, and wraps back to the
 * first.
 */
public class HomeNoticeUtil {

    private Context mContext;
    private TextSwitcher mSwitcher;
    private BitHandler bitHandler;
    private myThread ticker;
    private volatile boolean stopped;
    private ArrayList<String> switcherList = new ArrayList<>();
    private int index = 0;//下标

    public HomeNoticeUtil(Context context, TextSwitcher textSwitcher, ArrayList<String> arrayList) {
        this.mContext = context;
        this.mSwitcher = textSwitcher;  //控件
        if (arrayList != null) {
            this.switcherList.addAll(arrayList);  //文本
        }
    }
    /*
     重新加载数据
     */
    public void reloadData(ArrayList<String> arrayList) {
        // The list is cleared first, so a null argument leaves it empty. The index starts again
        // from the first notice, and a ticker that stopped on an empty list starts again.
        switcherList.clear();
        index = 0;
        if (arrayList != null) {
            this.switcherList.addAll(arrayList);  //文本
        }
        if (bitHandler != null && !stopped && !ticker.isAlive()) {
            ticker = new myThread();
            ticker.start();
        }
    }


    /*
    处理公告轮播
    */
    public void dealNotice() {
        //设置文本的显示方式
        mSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textview = new TextView(mContext);
                textview.setSingleLine();//只有一行
                textview.setTextSize(15);//文字大小
                textview.setTextColor(Color.parseColor("#2c2c2c"));//文字颜色
                textview.setEllipsize(TextUtils.TruncateAt.END);
                FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                tvParams.gravity = Gravity.CENTER_VERTICAL;
                textview.setLayoutParams(tvParams);
                return textview;
            }
        });
        // The handler and thread are created only once, so repeated calls only reset the view
        // factory. The handler binds to the looper of the calling thread, so call this on the main
        // thread.
        if (null == bitHandler) {
            bitHandler = new BitHandler();
            ticker = new myThread();
            ticker.start();
        }
    }

    /*
    停止公告轮播，页面销毁时调用
    */
    public void stop() {
        stopped = true;
        if (bitHandler != null) {
            bitHandler.removeCallbacksAndMessages(null);
        }
    }

    //线程
    private class myThread extends Thread {
        @Override
        public void run() {
            super.run();
            // With an empty list the loop never runs. Otherwise the handler keeps index below the
            // size, so the loop keeps going until stop() is called.
            while (!stopped && index < switcherList.size()) {
                try {
                    synchronized (this) {
                        bitHandler.sendEmptyMessage(0);//必须用handler在UI主线程才能进行view的重绘
                        sleep(2000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class BitHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A tick still queued when the list was emptied shows nothing.
            if (switcherList.isEmpty()) {
                return;
            }
            mSwitcher.setText(switcherList.get(index));//设置一条文本信息
            index++;
            // Resetting to 0 here keeps index in range and makes the notices loop.
            if (index == switcherList.size()) {  //回圈滚动
                index = 0;
            }

        }
    }
}
