/*
 * Starts a diary delete from a confirm dialog. The positive button reads the diary at the saved
 * position from the fragment's adapter and asks the fragment's diary service to delete it by id,
 * with DeleteDiaryCallback handling the reply.
 */
package com.ixnevia.spatchcardio.fragment;

import com.ixnevia.spatchcardio.model.Diary;

/**
 * Confirm handler for a delete. It looks up the diary by the stored row index when the button is
 * pressed, so that index must still match the adapter's contents.
 */
class DeleteDiaryAction extends CommonDialog.EmptyButtonListener {
  final int position;

  final SPatchDiaryFragment fragment;

  DeleteDiaryAction(SPatchDiaryFragment fragment, int position) {
    this.fragment = fragment;
    this.position = position;
  }

  @Override public void onPositiveClick() {
    Diary diary = fragment.diaryAdapter.getItem(position);
    // A missing item at that index means nothing is deleted.
    if (diary != null) {
      fragment.diaryService.deleteDiary(diary.getId(), new DeleteDiaryCallback(this, diary));
    }
  }
}
