/*
 * Measures how many bytes this app's UID sends and receives while the observed lifecycle is
 * resumed, and logs the total when it pauses. The snapshot must be assigned before the first event
 * arrives.
 */
package com.zenrolio.foundation.android.advertising.diagnostics;

import android.net.TrafficStats;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import lib.common.base.services.ServiceLocator;
import lib.common.base.time.Clock;

class TrafficMonitor$1 implements DefaultLifecycleObserver {
   TrafficSnapshot snapshot;

   @Override
   public void onResume(LifecycleOwner owner) {
      this.snapshot.rxBytes = TrafficStats.getUidRxBytes(this.snapshot.uid);
      this.snapshot.txBytes = TrafficStats.getUidTxBytes(this.snapshot.uid);
      this.snapshot.startTime = Clock.now();
   }

   @Override
   public void onPause(LifecycleOwner owner) {
      // Sums the received and sent deltas since resume: if rx went 1000→1500 and tx 200→300, 600
      // bytes are logged.
      long bytes = TrafficStats.getUidRxBytes(this.snapshot.uid) - this.snapshot.rxBytes + (TrafficStats.getUidTxBytes(this.snapshot.uid) - this.snapshot.txBytes);
      ServiceLocator.getInstance().getEventLogger().logEvent(TrafficSnapshot.ofBytes(bytes));
   }
}
