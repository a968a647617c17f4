/*
 * Diagnostic screen for the app's "SPatch" data folder. On creation it lists that folder's
 * top-level entries in a RecyclerView. A folder whose name matches an unsent test is labeled with
 * that test's sequence. Two buttons start background tasks. Export copies the folder to a
 * timestamped directory in public Downloads and renames the copied subfolders with the same label.
 * Email runs the same copy, zips it and opens a mail app with the zip attached through a
 * FileProvider URI. Each task disables its button before running and re-enables it when done.
 */
package com.ixnevia.spatchcardio.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.adapter.DirInfoVo;
import com.ixnevia.spatchcardio.adapter.DirListAdapter;
import com.ixnevia.spatchcardio.core.ZipHelper;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.util.TimeFormatter;
import com.ixnevia.spatchcardio.widget.SPatchToolBar;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import org.apache.commons.io.FileUtils;
import org.joda.time.DateTime;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class AppDiagnosisActivity extends BaseActivity {
  /**
   * Assigned in onCreate. It is the source directory for both export tasks.
   */
  public String spatchFileDir;
  /**
   * Filled by the injection in the constructor. It is used to find the unsent test whose file path
   * equals a folder name.
   */
  public UnsentTestRepository unsentTestService;
  private final String logTag;
  private final String supportEmail;

  /**
   * Created on first use by findCachedViewById.
   */
  private HashMap<Integer, View> findViewCache;

  /**
   * Returns an empty list when the SPatch directory is missing or cannot be listed, since
   * listFiles then yields null.
   */
  private final List<DirInfoVo> getFolderItems() {
    List<DirInfoVo> info = new ArrayList<>();

    String path = this.getFilesDir().toString() + "/SPatch";
    File directory = new File(path);
    File[] files = directory.listFiles();

    if (files != null) {
      for (File it : files) {
        DirInfoVo item;

        //folder
        if (it.isDirectory()) {
          // Suffix the folder name with the sequence of its unsent test, if there is one
          Test test = unsentTestService.findTestByFilePath(it.getName());
          // Label rule: with no matching unsent test there is no suffix. A non-negative sequence
          // adds "(seq)", so sequence "12" turns folder X into "X(12)". An empty, null, negative or
          // non-numeric sequence adds "(N/A)".
          String testSeqLabel = "";
          if (test != null) {
            if (!Strings.isNullOrEmpty(test.getTestSeq()) && TextUtils.isDigitsOnly(test.getTestSeq())) {
              testSeqLabel = "(" + test.getTestSeq() + ")";
            } else {
              testSeqLabel = "(N/A)";
            }
          }
          String title = it.getName() + testSeqLabel;

          // Child names are joined one per line, each prefixed by two spaces and a dash. Children
          // a.txt and b.bin give "  - a.txt\n  - b.bin". No children give an empty string.
          List<String> lines = new ArrayList<>();
          for (File child : it.listFiles()) {
            lines.add("  - " + child.getName());
          }
          String extra = "";
          Iterator<String> iterator = lines.iterator();
          if (iterator.hasNext()) {
            extra = iterator.next();
            while (iterator.hasNext()) {
              extra = extra + "\n" + iterator.next();
            }
          }

          // Sums the lengths of the direct children only, so files 100 and 250 bytes long give
          // 350.
          Collection<Long> sizes = new ArrayList<>();
          for (File child : it.listFiles()) {
            sizes.add(child.length());
          }
          long size2 = CollectionsKt.sumOfLong(sizes);

          // The first argument is "D" for folders and "F" for plain files. The remaining arguments
          // are the same for both kinds.
          item = new DirInfoVo("D", title, size2, extra, false, 16, null);
        } else {
          //file
          String title = it.getName();
          long size = it.length();
          item = new DirInfoVo("F", title, size, "", false, 16, null);
        }
        info.add(item);
      }
    }

    return info;
  }

  /**
   * Builds a path in public Downloads as name, underscore, local time in yyyyMMdd_HHmmss, then
   * extension, for example Cardio_yyyyMMdd_HHmmss.zip. Two calls within the same second give the
   * same path.
   */
  private final String buildDownloadPath(String name, final String extension){
    File loc =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    String exportTime =
        new TimeFormatter().formatDateTime(new DateTime(), "yyyyMMdd_HHmmss");

    return loc.toString() + "/" + name + "_" + exportTime + extension;
  }

  private final String createDownloadPath(String name, String extension){
    return buildDownloadPath(name, extension);
  }

  /**
   * Returns false if any step throws, including a null listing of the target. The copy may then be
   * only partly done.
   */
  private final boolean copyAndRenameFiles(String targetFileDir) {
    boolean hasError = false;
    try {
      // copyDirectory throws when the source is missing. Then false is returned and the target
      // directory is not created, which the email task detects through its exists check.
      File srcDir = new File(spatchFileDir);
      File destDir = new File(targetFileDir);
      FileUtils.copyDirectory(srcDir, destDir);

      //rename folder name
      File exportFileDir = new File(targetFileDir);
      File[] files = exportFileDir.listFiles();

      // Only top-level directories in the copy are renamed. Files keep their names, and a folder
      // with no matching unsent test keeps its name because its label is empty. Folder X with
      // sequence "12" becomes X(12).
      for (File f : files) {
        if (f.isDirectory()) {
          // The new name is built from the parent path, so the rename stays in the same directory.
          String base = f.getParentFile().getPath() + "/" + f.getName();
          Test test = unsentTestService.findTestByFilePath(f.getName());
          String testSeqLabel = "";
          if (test != null) {
            if (!Strings.isNullOrEmpty(test.getTestSeq()) && TextUtils.isDigitsOnly(test.getTestSeq())) {
              testSeqLabel = "(" + test.getTestSeq() + ")";
            } else {
              testSeqLabel = "(N/A)";
            }
          }
          String renamed = base + testSeqLabel;
          f.renameTo(new File(renamed));
        }
      }
    } catch(Exception e) {
      hasError = true;
    }
    return !hasError;
  }

  private final boolean copySpatchFolderForExport(String targetFileDir) {
    return copyAndRenameFiles(targetFileDir);
  }

  private final String getSupportEmail(){
    return supportEmail;
  }

  public final String getLogTag(){
    return logTag;
  }

  public final String getSpatchFileDir(){
    return spatchFileDir;
  }

  public enum DiagnosisResult {
    OK, FILE_NOT_EXIST, EMAIL_CLIENT_NA, ERR
  }

  /**
   * Injection runs in the constructor, before onCreate, so unsentTestService is set when
   * getFolderItems runs.
   */
  public AppDiagnosisActivity() {
    logTag = "AppDiagnosisActivity##";
    supportEmail = "support@mail.example";

    SpatchApplication.getAppComponent().inject(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_diagnosis);
    setupToolbar((SPatchToolBar) findCachedViewById(R.id.diagnosis_toolbar), R.string.diagnosis_page);

    // Set before the button listeners are attached, so no task can start with this still null.
    spatchFileDir = this.getFilesDir().toString() + "/SPatch";

    ((Button) findCachedViewById(R.id.button_save_folder)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        (new AppDiagnosisActivity.ExportFolderTask()).execute(new Unit[0]);
      }
    });

    ((Button) findCachedViewById(R.id.button_email_folder)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        (new AppDiagnosisActivity.EmailFolderTask()).execute(new Unit[0]);
      }
    });

    RecyclerView ecgDirList = (RecyclerView) findCachedViewById(R.id.ecg_dir_list);
    ecgDirList.setLayoutManager(new LinearLayoutManager(this));
    // The list is built once here, so exports made later on this screen do not change it.
    ecgDirList.setAdapter(new DirListAdapter(this, getFolderItems()));

    ecgDirList.getAdapter().notifyDataSetChanged();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Returns true for every item and handles only the home item, going back. Nothing is passed to
    // the superclass.
    if (item.getItemId() == android.R.id.home)
      onBackPressed();
    return true;
  }

  /**
   * Caches lookups by id. A lookup that found nothing stores null, and get then returns null, so
   * findViewById runs again on the next call.
   */
  public View findCachedViewById(int id) {
    if(this.findViewCache == null) {
      this.findViewCache = new HashMap<>();
    }

    View view = this.findViewCache.get(id);
    if(view == null) {
      view = this.findViewById(id);
      this.findViewCache.put(id, view);
    }

    return view;
  }

  public final class EmailFolderTask extends AsyncTask<Unit, Unit, AppDiagnosisActivity.DiagnosisResult> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      Button button = (Button) findCachedViewById(R.id.button_email_folder);
      // Disabling the button keeps a second email task from starting until onPostExecute
      // re-enables it.
      button.setEnabled(false);
    }

    @Override
    protected AppDiagnosisActivity.DiagnosisResult doInBackground(Unit... params) {
      // Stays ERR when the mail app opens. onPostExecute shows a toast only for EMAIL_CLIENT_NA
      // and FILE_NOT_EXIST.
      AppDiagnosisActivity.DiagnosisResult analyzeResult = AppDiagnosisActivity.DiagnosisResult.ERR;

      String shardAppPath = createDownloadPath("Cardio_log", "");

      // The outcome is judged by whether the copy directory exists, not by the boolean returned
      // here.
      copySpatchFolderForExport(shardAppPath);
      File file = new File(shardAppPath);

      if (file.exists()) {
        String filePath = buildDownloadPath("Cardio", ".zip");
        // Zips the copied directory into a separate timestamped Cardio_…zip file in Downloads.
        new ZipHelper().zip(shardAppPath, filePath);
        // getUriForFile throws unless this authority matches a provider declared for the package
        // and the zip lies under one of its configured paths.
        Uri path = FileProvider.getUriForFile(AppDiagnosisActivity.this, getPackageName() + ".fileprovider", new File(filePath));

        Log.d(getLogTag(), "##filePath : " + filePath);

        // SENDTO with a mailto URI limits the receiving apps to those that handle mail addresses.
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse("mailto:" + getSupportEmail()));

        intent.putExtra(Intent.EXTRA_STREAM, path);
        // Lets the receiving app read the content URI of the attachment.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_SUBJECT, "[Cardio] Spatch folder");

        try {
          startActivity(intent);
        } catch (ActivityNotFoundException exception) {
          analyzeResult = AppDiagnosisActivity.DiagnosisResult.EMAIL_CLIENT_NA;
        }
      } else {
        analyzeResult = AppDiagnosisActivity.DiagnosisResult.FILE_NOT_EXIST;
      }

      return analyzeResult;
    }

    @Override
    protected void onPostExecute(AppDiagnosisActivity.DiagnosisResult result) {
      Button button = (Button) findCachedViewById(R.id.button_email_folder);
      button.setEnabled(true);

      //UI Text
      if (result == AppDiagnosisActivity.DiagnosisResult.EMAIL_CLIENT_NA) {
        Toast.makeText(AppDiagnosisActivity.this,
            AppDiagnosisActivity.this.getString(R.string.diagnosis_no_email_app), Toast.LENGTH_LONG).show();
      } else if (result == AppDiagnosisActivity.DiagnosisResult.FILE_NOT_EXIST) {
        Toast.makeText(AppDiagnosisActivity.this,
            AppDiagnosisActivity.this.getString(R.string.diagnosis_ecg_folder_not_exist), Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Raw AsyncTask, so the Object-typed bridge methods below cast to and from the typed versions.
   */
  public final class ExportFolderTask extends AsyncTask {
    protected Boolean doInBackground(Unit... params) {
      Log.d(getLogTag(), "fileDir : " + getSpatchFileDir());

      String shardAppPath = createDownloadPath("Cardio_log", "");
      Boolean result = copySpatchFolderForExport(shardAppPath);

      return result;
    }

    @Override
    public Object doInBackground(Object[] args) {
      // The cast holds because the only execute call passes a Unit array.
      return doInBackground((Unit[]) args);
    }

    @Override
    public void onPostExecute(Object o) {
      // Unboxes the Boolean returned by the copy, where true means the whole copy and rename step
      // threw nothing.
      showExportResult(((Boolean)o).booleanValue());
    }

    protected void showExportResult(boolean result) {
      super.onPostExecute(result);
      Button button = (Button) findCachedViewById(R.id.button_save_folder);
      button.setEnabled(true);

      // Success shows the export message. Any failure shows the folder-not-exist message.
      if (result) {
        Toast.makeText(AppDiagnosisActivity.this,
            AppDiagnosisActivity.this.getString(R.string.diagnosis_ecg_export), Toast.LENGTH_LONG).show();
      } else {
        Toast.makeText(AppDiagnosisActivity.this,
            AppDiagnosisActivity.this.getString(R.string.diagnosis_ecg_folder_not_exist), Toast.LENGTH_LONG).show();
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      Button button = (Button) findCachedViewById(R.id.button_save_folder);
      // Re-enabled only in showExportResult, so one export runs at a time from this button.
      button.setEnabled(false);
    }
  }

}
