/*
 * Runs a 60-second countdown on a button and converts between date strings, seconds and
 * hour:minute:second text. RunTimer starts a Timer whose task decrements time on a background
 * thread and posts to handler. The handler updates the button on the thread that built this object
 * until time reaches 0, then cancels the timer and restores btnText.
 */
package com.soldalix.flowershop.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.soldalix.flowershop.activity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时
 */
public class TimeUtil {
	/**
	 * Set back to 60 by each RunTimer.
	 */
	private int time = 60;
	private Button btnSure;
	private Timer timer;
	private String btnText;
	private Context context;
	
	public TimeUtil(Button btnSure, String btnText, Context context) {
		this.btnSure = btnSure;
		this.btnText = btnText;
		this.context = context;
	}
	public void RunTimer() {
		time = 60;
		// Each call schedules its ticks on a fresh Timer.
		timer = new Timer();

		TimerTask task = new TimerTask() {
			public void run() {
				time--;
				Message message = handler.obtainMessage();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// The first tick comes after 100 ms and shows "59s", and later ticks follow every second.
		// The 60th tick, at about 59.1 s, re-enables the button.
		timer.schedule(task, 100, 1000);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (time > 0) {
					btnSure.setEnabled(false);
					btnSure.setText(time + "s");
					btnSure.setBackgroundResource(R.color.codeBg);
				} else {
					timer.cancel();
					btnSure.setText(btnText);
					btnSure.setEnabled(true);
					btnSure.setBackgroundResource(R.color.codeTrueBg);
				}
				break;
			}
		};
	};

	/**
	 * 计算活动的剩余时间（秒）
	 */
	public static long intervalTime(String currentTime, String endTime) {
		long time1 = getSecondsFromDate(currentTime);
		long time2 = getSecondsFromDate(endTime);
		// Positive while endTime is later. An empty or unparseable string counts as 0, so an empty
		// current time returns endTime's raw epoch seconds.
		long interval = time2 - time1;
		return interval;
	}

	/**
	 * 时间字符串转换为秒数
	 *
	 * @param expireDate
	 *            格式为 yyyy-MM-dd HH:mm:ss 的时间
	 * @return 秒数，为空或解析失败时返回0
	 */
	public static long getSecondsFromDate(String expireDate) {
		long seconds = 0;

		if (null == expireDate || expireDate.trim().equals("")) {
			return 0;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = format.parse(expireDate);
			seconds = date.getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return seconds;
	}

	/**
	 * 秒数转换为时间字符串 时：分：秒
	 */
	public static String formatLongToTimeStr(Long totalSeconds) {

		int hour = 0;
		int minute = 0;
		// intValue truncates values beyond the int range. For example, 3725 gives 1：2：5 with
		// full-width colons and no zero padding, and a negative input such as -5 gives 0：0：-5.
		int second = totalSeconds.intValue();

		if (second >= 60) {
			minute = second / 60;
			second = second % 60;
		}
		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}

		String strtime = hour + "：" + minute + "：" + second;
		return strtime;
	}
}
