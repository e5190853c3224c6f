/*
 * Observes WorkManager WorkInfo changes and only logs each one under the GResUpdate tag.
 */
package com.ralbelio.gupdate;

import android.util.Log;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

class WorkInfoLogObserver implements Observer<WorkInfo> {
    final GUpdateWorkerManager owner ;

    WorkInfoLogObserver(GUpdateWorkerManager manager) {
        owner = manager;
    }

    @Override
    public void onChanged(WorkInfo workInfo) {
        Log.d("GResUpdate", "onChanged()->workInfo:" + workInfo);
    }
}
