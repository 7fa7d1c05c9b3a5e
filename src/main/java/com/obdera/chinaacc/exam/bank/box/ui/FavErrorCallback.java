/*
 * Relays favorite and error-question counts from the receiver to the activity's examBoxFragment.
 * Each callback does nothing while that fragment is null, and the synced event is ignored.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import com.obdera.chinaacc.exam.bank.box.task.FavErrorReceiver;

class FavErrorCallback extends FavErrorReceiver {
    final ExamBoxActivity activity;

    FavErrorCallback(ExamBoxActivity examBoxActivity) {
        this.activity = examBoxActivity;
    }

    @Override
    public void onFavUpdated(int count) {
        // The fragment can still be null when the receiver fires, so every forwarding callback
        // checks it first.
        if (this.activity.examBoxFragment != null) {
            this.activity.examBoxFragment.updateFav(count);
        }
    }

    @Override
    public void onFavCountChanged(int count) {
        if (this.activity.examBoxFragment != null) {
            this.activity.examBoxFragment.updateCount(count);
        }
    }

    @Override
    public void onFavSynced() {
    }

    @Override
    public void onErrorUpdated(int count) {
        if (this.activity.examBoxFragment != null) {
            this.activity.examBoxFragment.updateError(count);
        }
    }

    @Override
    public void onErrorCountChanged(int count) {
        if (this.activity.examBoxFragment != null) {
            // Both count-change callbacks feed the same updateCount method on the fragment.
            this.activity.examBoxFragment.updateCount(count);
        }
    }
}
