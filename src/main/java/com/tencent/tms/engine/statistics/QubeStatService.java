/*
 * Hosts UserStatActionManager in an unbound service: the manager is initialised in onCreate,
 * receives each start intent, and is torn down in onDestroy.
 */
package com.tencent.tms.engine.statistics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class QubeStatService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		UserStatActionManager.getInstance().initManager(QubeStatService.this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		UserStatActionManager.getInstance().onStartCommand(intent);
		// The system does not recreate the service after killing it unless starts are still
		// pending.
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		UserStatActionManager.getInstance().destory();
		super.onDestroy();
	}

}
