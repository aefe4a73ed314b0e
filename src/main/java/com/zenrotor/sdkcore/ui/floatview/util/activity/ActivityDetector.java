/*
 * Tracks which activity of the app is on top and whether the app is in the foreground, and passes
 * those events to registered listeners. On API 14 and above it registers Application lifecycle
 * callbacks. Below that, a runnable polls the top activity by reflection every second. A nested
 * ForegroundDetector polls AppUtils.isAppForeground every second and reports only flips. Adding a
 * new listener calls start() and removing the last one calls stop(). currentActivity and
 * currentLifeCycle are shared state written by the callbacks or poller and read by getTop and
 * isForegroundRunning.
 */
package com.zenrotor.sdkcore.ui.floatview.util.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ReflectUtils;
import com.blankj.utilcode.util.Utils;
import com.zenrotor.sdkcore.HuoApplicationHelper;
import com.zenrotor.sdkcore.ui.floatview.looper.UIHandler;
import com.zenrotor.sdkcore.ui.floatview.util.base.Check;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 游戏页面检测器，用来判断用户当前处于游戏的哪个页面
 */
public class ActivityDetector{

	/**
	 * 游戏页面的监听者
	 */
	public static interface ActivityChangedListener {
		/**
		 * 当前检测到游戏页面改变了
		 * 
		 * @param oldActivity
		 * @param newActivity
		 */
		public abstract void onChanged(Activity oldActivity, Activity newActivity);

		/**
		 * 游戏页面暂停了
		 * 
		 * @param activity
		 */
		public abstract void onPaused(Activity activity);
		
		public abstract void onDestroy(Activity activity);
		
		public abstract void onForegroundChanged(boolean isForeground,
				Activity topActivity);
	}

	/**
	 * Holds only LIFE_ON_RESUME, LIFE_ON_PAUSE or LIFE_ON_DESTROY as set in this class;
	 * isForegroundRunning needs LIFE_ON_RESUME.
	 */
	private ActivityLifeCycle currentLifeCycle;
	private ForegroundDetector foregroundDetector;

	private static class SingletonHolder {
		private static ActivityDetector instance = new ActivityDetector();
	}
	/**
	 * Guard for start() and stop(): true once lifecycle callbacks are registered or the polling
	 * runnable is posted, false again after stop().
	 */
	private boolean applicationCallbackSet;
	// 所有已注册的页面切换监听者
	private List<ActivityChangedListener> holdingListener = new ArrayList<ActivityDetector.ActivityChangedListener>();
	/**
	 * The holder class is initialised on the first call, so the constructor and its reflective
	 * lookup run then rather than at class load.
	 */
	public static ActivityDetector getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * 每次触发前从holdingListener同步的监听者快照，
	 * 如果在监听器触发过程中有新的监听器加入，则等待下次触发时再处理
	 */
	private List<ActivityChangedListener> runningListener = new ArrayList<ActivityDetector.ActivityChangedListener>();
	/**
	 * Copying into a second list means a listener that registers or unregisters inside a callback
	 * does not disturb the loop in progress.
	 */
	private void syncAllListener() {
		runningListener.clear();
		runningListener.addAll(holdingListener);
	}

	/**
	 * Non-null only while the pre-API-14 poller is active; the runnable reposts itself only while
	 * this field is set, so nulling it ends the loop.
	 */
	private Runnable applicationCallbackTrick;

	private Activity currentActivity;

	private Application.ActivityLifecycleCallbacks activityCallback;

	/**
	 * Seeds currentActivity by reflection so getTop works before any callback arrives. The
	 * lifecycle becomes RESUME for a live activity and DESTROY otherwise. The foreground poller is
	 * created here but does not run until start().
	 */
	public ActivityDetector() {
		setCurrentActivity(getTopActivityByReflection());
		checkActivityExist(currentActivity);
		foregroundDetector = new ForegroundDetector(this);
	}
	private void signalOnChanged(Activity oldActivity, Activity newActivity) {
		syncAllListener();
		for (ActivityChangedListener listener : runningListener) {
			listener.onChanged(oldActivity, newActivity);
		}
	}
	/**
	 * The identity check means that destroying an activity other than the current one leaves
	 * currentActivity in place, though listeners still hear of it.
	 */
	private void signalOnDestroy(Activity activity) {
		if (activity == currentActivity) {
			setCurrentActivity(null);
		}
		syncAllListener();
		for (ActivityChangedListener listener : runningListener) {
			listener.onDestroy(activity);
		}
	}

	/**
	 * The state is set to PAUSE before the listeners run, so isForegroundRunning already returns
	 * false inside onPaused.
	 */
	private void signalOnPaused(Activity activity) {
		currentLifeCycle = ActivityLifeCycle.LIFE_ON_PAUSE;
		syncAllListener();
		for (ActivityChangedListener listener : runningListener) {
			listener.onPaused(activity);
		}
	}
	private void signalOnForegroundChanged(boolean isForeground,
										   Activity topActivity) {
		syncAllListener();
		for (ActivityChangedListener listener : runningListener) {
			listener.onForegroundChanged(isForeground, topActivity);
		}

	}

	/**
	 * Compares by identity. A different activity becomes current and listeners get the old and new
	 * one. The same activity coming back only recomputes the lifecycle, which turns PAUSE back
	 * into RESUME.
	 */
	private void refreshCurrentActivity(Activity activity) {
		if (this.currentActivity != activity) {
			Activity old = this.currentActivity;
			setCurrentActivity(activity);
			signalOnChanged(old, activity);
		} else {
			checkActivityExist(activity);
		}
	}
	/**
	 * 通过Android 4.0以上的Application API得到Activity生命周期的回调，从而实现对Activity状态的监视。
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void registerActivityCallback() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Both onActivityStarted and onActivityResumed feed refreshCurrentActivity. Resuming
			// an activity that was just started therefore reaches the same-activity branch and
			// fires no second onChanged.
			this.activityCallback = new Application.ActivityLifecycleCallbacks() {
				public void onActivityDestroyed(Activity activity) {
					signalOnDestroy(activity);
				}

				public void onActivityPaused(Activity activity) {
					signalOnPaused(activity);
				}

				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

				}

				public void onActivityStarted(Activity activity) {
					refreshCurrentActivity(activity);
				}

				@Override
				public void onActivityStopped(Activity activity) {

				}

				@Override
				public void onActivityResumed(Activity activity) {
					refreshCurrentActivity(activity);
				}
			};
			Utils.getApp().registerActivityLifecycleCallbacks(activityCallback);
			this.applicationCallbackSet = (this.activityCallback != null);
		}
	}
	/**
	 * 移除Application的生命周期回调
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void unregisterActivityCallback() {
		// 回调API 4.0以上才有
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Check.d(this.activityCallback != null, "必须先调用registerCallback");
			Utils.getApp().unregisterActivityLifecycleCallbacks(this.activityCallback);
			this.activityCallback = null;
			this.applicationCallbackSet = false;
		}
	}

	/*
		Application的生命周期回调仅支持4.0及其以上的系统，这里对于低版本的系统进行简单处理，
		定时通过反射机制获取到当前的Activity
	 */
	private void initActivityCallbackBackward() {
		// Each tick takes the reflected top activity. If none is found but one was tracked, that
		// one counts as destroyed when finishing and as paused otherwise. Then it reschedules
		// itself 1000 ms later.
		this.applicationCallbackTrick = new Runnable() {
			public void run() {
				Activity activity = getTopActivityByReflection();
				if (activity != null) {
					refreshCurrentActivity(activity);
				// Activity View被隐藏了
				} else if (currentActivity != null) {
					if (currentActivity.isFinishing()) {
						signalOnDestroy(currentActivity);
					} else {
						signalOnPaused(currentActivity);
					}
				}
				if (ActivityDetector.this.applicationCallbackTrick != null) {
					UIHandler.postDelayed(applicationCallbackTrick, 1000L);
				}
			}
		};
	}
	private void setCurrentActivity(Activity activity) {
		this.currentActivity = activity;
	}

	private void checkActivityExist(Activity activity) {
		if (activity != null && !activity.isFinishing()) {
			this.currentLifeCycle = ActivityLifeCycle.LIFE_ON_RESUME;
		} else {
			this.currentLifeCycle = ActivityLifeCycle.LIFE_ON_DESTROY;
		}
	}
	/**
	 * The polling branch posts with a 0 ms delay, so the first check runs on the next handler
	 * turn. The foreground poller starts in both branches.
	 */
	public void start() {
		if (!this.applicationCallbackSet) {
			// API 4.0 使用最新API回调
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && (this.activityCallback == null)) {
				registerActivityCallback();
			} else if (this.applicationCallbackTrick == null) {
				initActivityCallbackBackward();
				UIHandler.postDelayed(this.applicationCallbackTrick, 0L);
				this.applicationCallbackSet = true;
			}
			// 前后台检测器
			this.foregroundDetector.start();
		}
	}
	/**
	 * Clears currentActivity, so a later getTop falls back to reflection.
	 */
	public void stop() {
		if (this.applicationCallbackSet) {
			// API 4.0 使用最新API回调
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				unregisterActivityCallback();
			} else if (this.applicationCallbackTrick != null) {
				UIHandler.removeCallbacks(this.applicationCallbackTrick);
				this.applicationCallbackTrick = null;
			}
			this.foregroundDetector.stop();
			this.applicationCallbackSet = false;
			this.currentActivity = null;
		}
	}

	/**
	 * 注册游戏页面切换监听器
	 */
	public void registerActivityChangedListener(ActivityChangedListener listener) {
		if (listener == null) {
			Check.d(false);
			return;
		}
		// 不允许重复添加同一个监听器
		if (!this.holdingListener.contains(listener)) {
			this.holdingListener.add(listener);
			start();
		}
	}

	public void unregisterActivityChangedListener(ActivityChangedListener listener) {
		if (listener == null) {
			Check.d(false);
			return;
		}
		if (this.holdingListener.contains(listener)) {
			this.holdingListener.remove(listener);
			// Removing the last listener tears down all polling and callbacks.
			if (holdingListener.isEmpty()) {
				stop();
			}
		}
	}
	/**
	 * 应用是否在前台运行着
	 */
	public boolean isForegroundRunning() {
		// Both must hold: the tracked lifecycle is RESUME and the poller last saw the app in the
		// foreground.
		return (this.currentLifeCycle == ActivityLifeCycle.LIFE_ON_RESUME) && this.foregroundDetector.isForeGround();
	}

	/**
	 * 应用是否在前台运行着（排除屏幕锁屏的影响）
	 */
	public boolean isForegroundRunningExceptScreenLocked() {
		return isForegroundRunning() && !HuoApplicationHelper.isScreenLocked();
	}

	/**
	 *  获取当前游戏界面中处于前台的界面
	 */
	public Activity getTop() {
		// Can still return null when no callback has set an activity and reflection finds none.
		ensureCurrentActivity();
		Check.d(currentActivity != null);
		return currentActivity;
	}
	/**
	 * 没有收到Activity回调时，通过反射获取Activity引用
	 */
	private void ensureCurrentActivity() {
		if (currentActivity == null) {
			currentActivity = getTopActivityByReflection();
		}
	}

	/**
	 * 通过反射获取当前栈顶的Activity
	 */
	public static Activity getTopActivityByReflection() {
		// Takes the top component's class name from HuoApplicationHelper and returns null when it
		// is empty. It then reads ActivityThread.currentActivityThread().mActivities through
		// ReflectUtils. It returns the activity field of the first record whose intent names that
		// class, so with two live instances of one class the map's iteration order decides.
		String topActivityClassName = HuoApplicationHelper.getTopComponentClassName();
		if (TextUtils.isEmpty(topActivityClassName)) {
			return null;
		}
		Activity topActivity = null;
		Object activityThread = ReflectUtils.reflect("android.app.ActivityThread")
				.method("currentActivityThread").get();
		if (activityThread != null) {
			Map mActivities = ReflectUtils.reflect(activityThread).field("mActivities").get();
			if (mActivities != null) {
				for (Object activityRecord : mActivities.values()) {
					Intent intent = ReflectUtils.reflect(activityRecord).field("intent").get();
					if ((intent != null) && (topActivityClassName.equals(intent.getComponent().getClassName()))) {
						topActivity = ReflectUtils.reflect(activityRecord).field("activity").get();
						break;
					}
				}
			}
		}
		return topActivity;
	}

	/**
	 * 判断当前的Activity的ComponentName是否处于白名单中，目前总是返回false
	 */
	public boolean isInWhiteList(ComponentName cn) {
		if (cn == null) {
			return false;
		}
		return false;
	}

	/**
	 * 采用轮询监测APP前台切换到后台状态
	 */
	private class ForegroundDetector {
		/**
		 * 前后台检测任务
		 */
		private Runnable detectorTask;
		/**
		 * 是否是前台运行
		 */
		private boolean isForeground;

		private final ActivityDetector parentDetector;

		/**
		 * The initial foreground state is sampled here, so the first poll reports a change only
		 * relative to this snapshot.
		 */
		private ForegroundDetector(ActivityDetector parentDetector) {
			super();
			this.parentDetector = parentDetector;
			this.isForeground = AppUtils.isAppForeground();
		}
		public boolean isForeGround() {
			return isForeground;
		}
		/**
		 * 开启APP前后台状态探测
		 */
		public void start() {
			// Cancels any earlier task so a repeated start() leaves one loop running, not two.
			if (this.detectorTask != null) {
				UIHandler.removeCallbacks(this.detectorTask);
			}
			this.detectorTask = new Runnable() {

				// Each tick stores the fresh value before notifying. The top activity passed along
				// comes from ActivityUtils, not from currentActivity.
				public void run() {
					boolean wasForeground = ForegroundDetector.this.isForeground;
					boolean isForeground = AppUtils.isAppForeground();
					ForegroundDetector.this.isForeground = isForeground;
					if (isForeground != wasForeground) {
						parentDetector.signalOnForegroundChanged(isForeground, ActivityUtils.getTopActivity());
					}
					// stop() nulls detectorTask, so a tick already running does not reschedule.
					if (ForegroundDetector.this.detectorTask != null) {
						UIHandler.postDelayed(detectorTask, 1000L);
					}
				}
			};
			UIHandler.postDelayed(this.detectorTask, 1000L);
		}
		public void stop() {
			if (this.detectorTask != null) {
				UIHandler.removeCallbacks(this.detectorTask);
				this.detectorTask = null;
			}
		}
	}
}
