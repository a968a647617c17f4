/*
 * Shows the diary entries of the current test in a list and switches to an empty-state view when
 * there are none. Dependencies are injected in the constructor, and onCreateView binds the two
 * views. It wires taps to open an entry in AddDiaryActivity and long presses to a delete
 * confirmation, both skipped while the recording status code is "RECEIVED". onResume reloads the
 * list through loadDiaries; its asynchronous callback and the adapter's onEmpty both go through
 * showEmptyState. Becoming visible to the user also fades out the new-diary marker on the main
 * activity.
 */
package com.ixnevia.spatchcardio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.activity.AddDiaryActivity;
import com.ixnevia.spatchcardio.activity.SPatchMainActivity;
import com.ixnevia.spatchcardio.adapter.DiaryListAdapter;
import com.ixnevia.spatchcardio.animation.LoggingAnimationListener;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.ResultTypes.LoggingServiceCallback;
import com.ixnevia.spatchcardio.di2.DiaryListAdapterModule;
import com.ixnevia.spatchcardio.model.Diary;

import java.util.List;

public class SPatchDiaryFragment extends Fragment implements DiaryListAdapter.EmptyListener {

  public static final String TAG = SPatchDiaryFragment.class.getSimpleName();
  DiaryStore diaryService;
  TestRepository testRepository;
  DiaryListAdapter diaryAdapter;
  private Unbinder unbinder;
  ListView diaryListView;
  ViewGroup emptyDiaryView;

  /**
   * Injection runs in the constructor, so diaryService, testRepository and diaryAdapter are filled
   * before any view is created.
   */
  public SPatchDiaryFragment() {
    SpatchApplication.getAppComponent().diaryInjector(new DiaryListAdapterModule()).inject(this);
  }

  /**
   * Builds a title-less, non-cancelable dialog with delete and cancel buttons; the
   * DeleteDiaryAction gets this fragment and the list position, and is attached just after show.
   */
  private void confirmDelete(final int pos) {
    CommonDialog dialog = CommonDialog.newInstance();
    dialog.setContent(getString(R.string.delete_confirm_diary));
    dialog.setTitleVisibility(View.GONE);
    dialog.setPositiveText(getString(R.string.popup_delete));
    dialog.setNegativeText(getString(R.string.popup_cancel));
    dialog.setCancelable(false);
    dialog.show(getFragmentManager(), CommonDialog.TAG);
    dialog.setButtonListener(new DeleteDiaryAction(this, pos));
  }

  public static SPatchDiaryFragment newInstance() {
    return new SPatchDiaryFragment();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unbinding nulls diaryListView and emptyDiaryView, which is why showEmptyState checks both
    // for null when a callback arrives after the view is gone.
    unbinder.unbind();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloading on every resume refreshes the list after returning from AddDiaryActivity; without
    // a current test the list is left as it was.
    if (testRepository.hasCurrentTest()) loadDiaries();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_diary_list, container, false);
    unbinder = ButterKnife.bind(this, rootView);
    diaryListView.setAdapter(diaryAdapter);
    diaryListView.setDividerHeight(0);
    diaryListView.setOnItemClickListener((parent, view1, position, id) -> {
      String deviceStatus = testRepository.getRecordingStatusCode();
      // When the status is "RECEIVED" a tap does nothing; any other value, including null, opens
      // the entry.
      if (!"RECEIVED".equals(deviceStatus)) {
        // Fire intent to view diary in detail.
        Intent i = new Intent(getContext(), AddDiaryActivity.class);
        i.putExtra("diary", diaryAdapter.getItem(position));
        // Request code 2 is the code a result from AddDiaryActivity will come back with.
        startActivityForResult(i, 2);
      }
    });
    diaryListView.setOnItemLongClickListener((parent, view1, position, id) -> {
      String deviceStatus = testRepository.getRecordingStatusCode();
      if (!"RECEIVED".equals(deviceStatus)) {
        confirmDelete(position);
        return true;
      }
      // Returning false leaves the long press unconsumed, so no delete prompt appears.
      return false;
    });
    // Registers this fragment so the adapter can call onEmpty, which switches to the empty-state
    // view.
    diaryAdapter.setListener(this);
    return rootView;
  }

  @Override public void onEmpty() {
    showEmptyState(true);
  }

  public void loadDiaries() {
    // The guard avoids a NullPointerException on the getId call below when no test is current.
    if (testRepository.getCurrentTest() == null) return;
    int id = testRepository.getCurrentTest().getId();
    diaryService.getDiaries(id, new LoggingServiceCallback<List<Diary>>() {
      @Override public void onSuccess(List<Diary> items) {
        // A null or empty result, or a missing adapter, shows the empty view; setDiaries is not
        // called then, so the adapter is not updated.
        if (items == null || items.isEmpty() || diaryAdapter == null) {
          showEmptyState(true);
        } else {
          showEmptyState(false);
          diaryAdapter.setDiaries(items);
        }
      }
    });
  }

  @Override
  public void setUserVisibleHint(final boolean visible) {
    super.setUserVisibleHint(visible);
    // The Handler posts to the calling thread's looper, and the check runs 100 ms later using the
    // visible value captured at call time.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        if (visible) {
          Log.d(TAG, "Delete red circle on Diary Tab");
          // The object returned by getActivity() must be an SPatchMainActivity, otherwise this cast throws
          // ClassCastException.
          final ImageView imageView = ((SPatchMainActivity) getActivity()).getNewDiaryCircle();
          // The circle fades only when it is showing, and the end listener hides it so it stays
          // gone once the animation finishes.
          if (imageView.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.anim_new_diary_circle_dismiss);
            animation.setAnimationListener(new LoggingAnimationListener() {
              @Override public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                imageView.setVisibility(View.GONE);
              }
            });
            imageView.startAnimation(animation);
          }
        }
      }
    }, 100);
  }

  public void showEmptyState(boolean flag) {
    // true shows the empty view and hides the list, false does the reverse; each view is skipped
    // while unbound.
    if (emptyDiaryView != null) emptyDiaryView.setVisibility(flag ? View.VISIBLE : View.GONE);
    if (diaryListView != null) diaryListView.setVisibility(flag ? View.GONE : View.VISIBLE);
  }

}
