/*
 * Shows a dialog list of codes of the type given in the arguments and reports the chosen code's
 * display name and value to a SelectionListener before dismissing. onCreate reads the arguments.
 * For the "SYMPTOM_TYPE" type it also collects the symptom types already in the passed diary and
 * works out the current symptom's type. onCreateView hands these to the adapter, and the tap
 * handler uses them to block reuse. Cancelling the dialog calls onCancelled instead, and
 * setListener must be called for either callback to fire.
 */
package com.ixnevia.spatchcardio.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.adapter.SymptomActivityListAdapter;
import com.ixnevia.spatchcardio.database.CodeStore;
import com.ixnevia.spatchcardio.database.SymptomActivityRepository;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.Diary;
import com.ixnevia.spatchcardio.model.Symptom;

import java.util.ArrayList;
import java.util.List;

public class SymptomActivityListFragment extends DialogFragment {

  private static final String TAG = SymptomActivityListFragment.class.getSimpleName();
  private String type;
  private Unbinder unbinder;
  ListView mListView;
  private SelectionListener listener;
  private SymptomActivityListAdapter adapter;
  private String currentSymptomType;
  private Diary diary;
  private List<String> selectedSymptomTypes;
  SymptomActivityRepository symptomService;
  CodeStore codeService;

  public SymptomActivityListFragment() {
    SpatchApplication.getAppComponent().inject(this);
  }

  /**
   * Asks for a title-less window when a dialog and window exist; this is done in onCreateView,
   * before the dialog's content is shown.
   */
  private void requestNoTitleWindow() {
    Dialog dialog = getDialog();
    if (dialog != null) {
      Window window = dialog.getWindow();
      if (window != null) {
        window.requestFeature(Window.FEATURE_NO_TITLE);
      }
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_symptom_activity, container, false);
    unbinder = ButterKnife.bind(this, view);
    requestNoTitleWindow();
    mListView.setOnItemClickListener((adapterView, view1, i, l) -> {
      Code selected = adapter.getItem(i);
      if ("SYMPTOM_TYPE".equals(type) && selected != null) {
        Log.d(TAG, "Already selected? " + selectedSymptomTypes.contains(selected.getCodeValue()));
        // A code already used by another symptom in the diary is ignored, with no callback and no
        // dismiss, unless it is the current symptom's own code or "OT". With diary types A and B
        // and current A, tapping B does nothing, while A or "OT" selects.
        if (
            selectedSymptomTypes.contains(selected.getCodeValue()) &&
                !currentSymptomType.equals(selected.getCodeValue()) &&
               !"OT".equals(selected.getCodeValue())) return;
      }
      if (listener != null) {
        // A row with no code still reports a selection, with empty strings for name and value.
        if (selected != null) listener.onSelected(type, selected.getDisplayName(), selected.getCodeValue());
        else listener.onSelected(type, "", "");
      }
      dismiss();
    });
    adapter = new SymptomActivityListAdapter(getActivity());
    adapter.setUsedCodes(selectedSymptomTypes);
    adapter.setSelectedCode(currentSymptomType);
    mListView.setAdapter(adapter);
    List<Code> codes = codeService.getCodes(type);
    // A null result leaves the adapter without codes.
    if (codes != null) adapter.setCodes(codes);
    return view;
  }

  @Override public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    if (listener != null) listener.onCancelled();
  }

  public void setListener(SelectionListener l) {
    this.listener = l;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A retained instance survives configuration changes, so the listener and parsed arguments are
    // kept without the caller setting them again.
    setRetainInstance(true);
    // The fragment must be created with arguments holding "TYPE"; for "SYMPTOM_TYPE" they must
    // also hold "position", a parcelable "diary" and "currentSymptomType".
    type = getArguments().getString("TYPE");
    Log.d(TAG, "Welcome to SymptomActivityListFragment!");
    Log.d(TAG, "Type: " + type);
    if ("SYMPTOM_TYPE".equals(type)) {
      int pos = getArguments().getInt("position");
      diary = getArguments().getParcelable("diary");
      String myCodeType = getArguments().getString("currentSymptomType");
      Log.d(TAG, "Diary: " + diary);
      Log.d(TAG, "Position: " + pos);
      Log.d(TAG, "My Symptom Code: " + currentSymptomType);
      Log.d(TAG, "currentSymptomType: " + myCodeType);
      // An absent or empty "currentSymptomType" argument gives "", otherwise the type is taken
      // from the diary's symptom at "position"; with position 1 it is the second symptom's type,
      // so position must be in range.
      currentSymptomType = (myCodeType == null || myCodeType.isEmpty()) ? "" : diary.getSymptoms().get(pos).getSymptomType();
      selectedSymptomTypes = new ArrayList<>();
      // Add selected symptoms
      for (Symptom symptom : diary.getSymptoms()) {
        selectedSymptomTypes.add(symptom.getSymptomType());
        Log.d(TAG, "Already Selected Symptom: " + symptom.getSymptomType());
      }
    }
  }

  public interface SelectionListener {
    void onSelected(String type, String displayName, String codeValue);

    void onCancelled();
  }

}
