/*
 * Tracks whether the app is in the foreground by counting activities that have started but not yet
 * stopped, using lifecycle callbacks that init registers on the Application. When the count goes
 * from 0 to 1, every registered FBObserver is told the app returned to the foreground. When it
 * goes from 1 to 0, they are told it went to the background. init must run once before any
 * transition can be seen, while observers may register at any time.
 */
package com.zenratra.sdk.datdaacqu.tools;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zenratra.sdk.datdaacqu.LogUtils;
import com.zenratra.sdk.datdaacqu.manager.EventDataManager;

import java.util.ArrayList;

public class ForeBackgroundManager {
	/**
	 * Observers that receive transition callbacks; registering and removing both lock on this
	 * list.
	 */
	private final ArrayList<FBObserver> mObserverLists = new ArrayList<>();

	/**
	 * Number of activities between onActivityStarted and onActivityStopped.
	 */
	private int aliveNum = 0;
	private int aliveState = AliveState.INITIAL;


	private ForeBackgroundManager() {

	}

	/**
	 * Holder class, so the single instance is created when getInstance first touches it.
	 */
	static class HelperSingleton{
		static ForeBackgroundManager singleton = new ForeBackgroundManager();
	}

	public static ForeBackgroundManager getInstance(){
		return HelperSingleton.singleton;
	}

	public void init(Application app) {
		LogUtils.d( "ForeBackground "+"[- firstInit -]");
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

			@Override
			public void onActivityCreated(Activity activity, Bundle bundle) {
				// Runs on every activity creation, not only the first.
				EventDataManager.getInstance().initServerTime();
			}

			@Override
			public void onActivityStarted(Activity activity) {
				aliveNum++;
				// Switching from activity A to B starts B first (count 2), then stops A (count 1),
				// so no background or foreground event fires between them.
				if (aliveNum == 1) {
					aliveState = AliveState.FORE;
					dispatchToForegroundEvent();
				} else {
					aliveState = AliveState.FORE_CHANGING;
				}
			}

			@Override
			public void onActivityResumed(Activity activity) {
				LogUtils.d("ForeBackground - onActivityResumed:");
			}

			@Override
			public void onActivityPaused(Activity activity) {
				LogUtils.d("ForeBackground - onActivityPaused:");
			}

			@Override
			public void onActivityStopped(Activity activity) {
				aliveNum--;
				if (aliveNum == 0) {
					aliveState = AliveState.BACK;
					dispatchToBackgroundEvent();
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}


	public boolean isBackground() {
		return aliveState == AliveState.BACK ;
	}


	public void registerObserver(FBObserver observer) {
		synchronized (mObserverLists) {
			// contains uses equals, so registering the same observer twice keeps a single entry.
			if (!mObserverLists.contains(observer))
				mObserverLists.add(observer);
		}
	}

	public void unregisterObserver(FBObserver observer) {
		synchronized (mObserverLists) {
			mObserverLists.remove(observer);
		}
	}

	private void dispatchToForegroundEvent(){
		LogUtils.d( "ForeBackground "+"[backToForeground] ");
		for (FBObserver observer : mObserverLists) {
			observer.backToForeground();
		}
	}

	private void dispatchToBackgroundEvent() {
		LogUtils.d( "ForeBackground "+"[foreToBackground] ");
		for (FBObserver observer : mObserverLists) {
			observer.foreToBackground();
		}
	}

	private static class AliveState {
		static final int INITIAL = 0;
		static final int FORE = 1;
		static final int FORE_CHANGING = 2;
		static final int BACK = 0;
	}


	/**
	 * 前后台切换回调
	 */
	public interface FBObserver {

		/**
		 * 切换到后台
		 */
		void foreToBackground();

		/**
		 * 切换到前台
		 */
		void backToForeground();
	}
}
