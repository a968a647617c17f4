/*
 * Receives the result of deleteDiary for one diary. On success it logs the deleted diary under the
 * fragment's tag and removes a row from the adapter, reached through the originating action.
 */
package com.ixnevia.spatchcardio.fragment;

import android.util.Log;

import com.ixnevia.spatchcardio.database.ResultTypes.LoggingServiceCallback;
import com.ixnevia.spatchcardio.model.Diary;

/**
 * Runs after a successful delete. It removes the row by the saved position rather than by diary,
 * so rows added or removed in between shift which row is dropped.
 */
class DeleteDiaryCallback extends LoggingServiceCallback {
  /**
   * Used only for the log line; the removal uses the action's position.
   */
  final Diary diary;

  final DeleteDiaryAction action;

  DeleteDiaryCallback(DeleteDiaryAction action, Diary d) {
    this.action = action;
    this.diary = d;
  }

  @Override public void onSuccess(Object item) {
    Log.d(SPatchDiaryFragment.TAG, "## diaryService.deleteDiary:onSuccess() : " + diary);

    // The adapter may be gone by the time the delete completes.
    if (action.fragment.diaryAdapter != null) {
      action.fragment.diaryAdapter.removeItem(action.position);
    }
  }
}
