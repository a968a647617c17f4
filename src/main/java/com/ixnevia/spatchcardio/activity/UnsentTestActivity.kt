/*
 * Shows the tests saved on the device that have not yet been submitted, and sends a tapped row to
 * its next step. onCreate wires the adapter with this activity as its click listener, and onResume
 * and onRestart reload the rows from unsentTestService. A tap in onClick blocks the list, stores
 * the test as current and checks its sequence numbers. It then either offers to leave offline mode
 * or calls requestTokenForTest, which refreshes a token, checks the test on the server and shows a
 * GDPR warning, the device-connection dialog or an error. The flows end by calling
 * setListClickable(true) to lift the blocker, and onPause records how many unsent tests remain.
 */
package com.ixnevia.spatchcardio.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import app.util.log.Logger
import com.ixnevia.spatchcardio.R
import com.ixnevia.spatchcardio.SpatchApplication
import com.ixnevia.spatchcardio.ViewIdConstants
import com.ixnevia.spatchcardio.adapter.UnsentTestAdapter
import com.ixnevia.spatchcardio.core.FileStorage
import com.ixnevia.spatchcardio.core.TokenManager
import com.ixnevia.spatchcardio.database.OrgRepository
import com.ixnevia.spatchcardio.database.ResultTypes.ServiceCallback
import com.ixnevia.spatchcardio.database.TestRepository
import com.ixnevia.spatchcardio.database.UnsentTestRepository
import com.ixnevia.spatchcardio.exception.SpatchException
import com.ixnevia.spatchcardio.fragment.CommonDialog
import com.ixnevia.spatchcardio.fragment.DeviceConnectionDialogFragment
import com.ixnevia.spatchcardio.model.Device
import com.ixnevia.spatchcardio.model.SpatchError
import com.ixnevia.spatchcardio.model.Test
import com.ixnevia.spatchcardio.model.TokenRequest
import com.ixnevia.spatchcardio.util.GdprMessageKt
import com.ixnevia.spatchcardio.util.MessageDialogKt
import com.ixnevia.spatchcardio.util.OverallCodes
import com.ixnevia.spatchcardio.util.StorageUtils
import com.ixnevia.spatchcardio.widget.SPatchToolBar
import java.net.SocketTimeoutException
import javax.inject.Inject

class UnsentTestActivity : BaseActivity, View.OnClickListener, UnsentTestAdapter.Listener {

    /**
     * Holds the activity itself so that code inside anonymous listener objects can pass it as a
     * Context, where a bare this would be the listener.
     */
    val activity = this

    @Inject
    lateinit var unsentTestService: UnsentTestRepository

    @Inject
    lateinit var testService: TestRepository

    @Inject
    lateinit var orgService: OrgRepository

    @Inject
    lateinit var overallSharedPreferencesUtils: OverallCodes

    /**
     * Assigned in onCreate; onResume, onRestart and the GDPR delete path all use it, so none of
     * them may run before onCreate.
     */
    lateinit var testAdapter: UnsentTestAdapter

    @Inject
    lateinit var tokenHelper: TokenManager

    @Inject
    lateinit var fileStorageHelper: FileStorage

    /**
     * Gives a tag such as "[UnsentTestActivity]" for every log line here.
     */
    val logTag = "[" + UnsentTestActivity::class.java.simpleName + "]"

   /**
    * Injection happens at construction, so the lateinit services are set before any lifecycle
    * callback reads them.
    */
   constructor():super(){
       SpatchApplication.getAppComponent().inject(this)
   }

    /**
     * Called from onClick with the list already blocked. A positive testSeq goes through token
     * refresh and then a server check; anything else opens the sequence screen read-only. testSeq
     * is parsed with toLong, so a non-numeric value throws synchronously and lands in onClick's
     * catch.
     */
    private fun requestTokenForTest(test: Test) {
        val selectedTestSequence = test.testSeq
        val customTestSequence = test.customTestSeq
        val serialNumber = test.serialNumber
        val org = orgService.savedOrg
        val orgId = org.orgId
        if (selectedTestSequence.toLong() > 0) {
            tokenHelper.refreshTokenAsync(this.buildTokenRequest(orgId, selectedTestSequence, serialNumber), object : ServiceCallback<Boolean> {
                override fun onSuccess(b: Boolean?) {
                    // Runs only after the token refresh succeeds; the Boolean it returns is not
                    // read.
                    testService.checkEcgTestWithSequence(orgId, selectedTestSequence, serialNumber, object : ServiceCallback<Test> {
                        override fun onSuccess(response: Test) {
                            Log.d(logTag, "##gdpr type is:" + response.gdprType)
                            val listener = object : CommonDialog.ButtonListener {
                                override fun onPositiveClick() {
                                    // Acts on testService.currentTest, which onClick saved as the
                                    // tapped test, rather than on the test parameter.
                                    unsentTestService.deleteTest(testService.currentTest.tableKey)
                                    val testSaveFilePathName = testService.currentTest.filePath
                                    unsentTestService.removeFile(testSaveFilePathName)
                                    // Reloads from storage so the deleted row disappears from the
                                    // list.
                                    testAdapter.setTests(unsentTestService.allTests)
                                    testAdapter.notifyDataSetChanged()
                                }

                                override fun onNegativeClick() {
                                    // nothing to do on cancel
                                }
                            }

                            // GDPR-typed tests get a warning first; accepting deletes the saved
                            // file and reloads the list. Other tests go straight to the device
                            // connection dialog, which receives the row key as "_id".
                            if(GdprMessageKt.isGdprType(response.gdprType)){
                                MessageDialogKt.showMessageWithListener(this@UnsentTestActivity, GdprMessageKt.getGdprWarning( activity, response.getGdprType()  , testService.hasCurrentTest() ), listener)
                            } else {
                                val df = DeviceConnectionDialogFragment.newInstance(selectedTestSequence, serialNumber)
                                val b = Bundle()
                                b.putInt("_id", test.tableKey)
                                df.setArguments(b)
                                df.show(supportFragmentManager, "DEVICECONNECTION_DIALOG")
                            }

                            // Unblocks the list as soon as a dialog is shown, not when it is
                            // dismissed.
                            setListClickable(true)
                        }

                        override fun onError(error: SpatchError?) {
                            Log.e(logTag, "##check test failed")
                            showErrorDialog(error)
                            setListClickable(true)
                        }
                    })
                }

                // A failed token refresh shows the error dialog and skips the server check.
                override fun onError(error: SpatchError) {
                    showErrorDialog(error)
                    setListClickable(true)
                }
            })
        } else {
            openTestSequence(test, false)
        }
    }

    /**
     * Packs the org id, the test sequence (passed as deviceKey) and the serial number into one
     * request for refreshTokenAsync.
     */
    private fun buildTokenRequest(orgId: Int, deviceKey: String, serialNumber: Int): TokenRequest {
        return TokenRequest.make().setR(deviceKey).setD(serialNumber).setO(orgId)
    }

    /**
     * Shows a single-button dialog that cannot be cancelled; OK only dismisses it. The caller is
     * responsible for unblocking the list.
     */
    private fun showErrorDialog(error: SpatchError?) {
        val errorMessage = getErrorMessage(error)
        val dialog = CommonDialog.newInstance()
        dialog.setContent(errorMessage)
        dialog.setPositiveText(resources.getString(R.string.popup_ok))
        dialog.setCancelable(false)
        dialog.setNegativeVisibility(View.GONE)
        dialog.show(supportFragmentManager, CommonDialog.TAG)
        dialog.setButtonListener(object : CommonDialog.EmptyButtonListener() {
            override fun onPositiveClick() {
                dialog.dismiss()
            }
        })
    }

    /**
     * Maps the exception's simple class name to a message. For example, null gives
     * no_enrolled_test_message, "SocketTimeoutException" gives fail_to_connect_service,
     * "AlreadyTakenTestException" gives already_taken_test_message, and an unknown name gives
     * default_error_message.
     */
    private fun getErrorMessage(error: SpatchError?): String {
        var message = resources.getString(R.string.no_enrolled_test_message)
        if (error == null) {
            return message
        }
        if (SpatchException::class.java.simpleName == error.getException() || SocketTimeoutException::class.java.simpleName == error.getException()) {
        
            message = resources.getString(R.string.fail_to_connect_service)
        } else {
        
            message = when (error.getException()) {
                "InvalidAuthException" -> resources.getString(R.string.no_enrolled_test_message)
                "AlreadyCompletedTestException" -> resources.getString(R.string.already_completed_test_message)
                "AlreadyTakenTestException" -> resources.getString(R.string.already_taken_test_message)
                else -> resources.getString(R.string.default_error_message)
            }
        }

        return message
    }

    /**
     * Shown when the network is up but the "offline" preference is set. OK clears that flag and
     * shows a toast. Neither button continues with the tapped test, so the user has to tap the row
     * again.
     */
    private fun showOfflineModeDialog() {
        val dialog = CommonDialog.newInstance()
        dialog.setContent(resources.getString(R.string.toggle_dialog_content))
        dialog.setPositiveText(resources.getString(R.string.popup_ok))
        dialog.setCancelable(false)
        dialog.setNegativeVisibility(View.VISIBLE)
        dialog.show(supportFragmentManager, CommonDialog.TAG)
        dialog.setButtonListener(object : CommonDialog.EmptyButtonListener() {
            override fun onPositiveClick() {
                dialog.dismiss()
                overallSharedPreferencesUtils.putBoolean("offline", false)
                Log.d(logTag, "isOffline setting true: " + overallSharedPreferencesUtils.getBoolean("offline", false))
                Toast.makeText(activity, R.string.offline_mode_toast_to_toggle_online, Toast.LENGTH_SHORT).show()
                setListClickable(true)
            }

            override fun onNegativeClick() {
                setListClickable(true)
            }
        })
    }

    /**
     * Shown when a test has neither a custom sequence nor a positive testSeq. INVISIBLE hides the
     * negative button but keeps its space in the layout.
     */
    private fun showEditTestSeqDialog() {
        val dialog = CommonDialog.newInstance()
        dialog.setContent(resources.getString(R.string.toggle_edit_test_seq_dialog))
        dialog.setPositiveText(resources.getString(R.string.popup_ok))
        dialog.setCancelable(false)
        dialog.setNegativeVisibility(View.INVISIBLE)
        dialog.show(supportFragmentManager, CommonDialog.TAG)
        dialog.setButtonListener(object : CommonDialog.EmptyButtonListener() {
            override fun onPositiveClick() {
                dialog.dismiss()
                setListClickable(true)
            }

            override fun onNegativeClick() {
                setListClickable(true)
            }
        })
    }

    /**
     * true hides the click-blocker overlay after a 500 ms delay, and false shows it at once so list
     * taps are swallowed until some path passes true again.
     */
    private fun setListClickable(clickable: Boolean) {
        if (clickable) {
            // The delayed hide runs through the blocker view's own post queue, and the view is
            // looked up again when it fires.
            findViewById<LinearLayout>(ViewIdConstants.list_click_blocker).postDelayed(Runnable {
                val blocker = findViewById<LinearLayout>(ViewIdConstants.list_click_blocker)
                blocker.setVisibility(View.GONE)
                Log.d(logTag, "enabled")
            }, 500)
        } else {
            val blocker = findViewById<LinearLayout>(ViewIdConstants.list_click_blocker)
            blocker.setVisibility(View.VISIBLE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unsent_test_list)
        val toolbar = findViewById<SPatchToolBar>(ViewIdConstants.unsent_test_toolbar)
        setupToolbar(toolbar, R.string.not_submitted_test)

        testAdapter = UnsentTestAdapter(this, overallSharedPreferencesUtils)
        val llm = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIdConstants.unsent_test_list).setLayoutManager(llm)
        findViewById<RecyclerView>(ViewIdConstants.unsent_test_list).setClickable(false)
        testAdapter.itemClickListener = this
        findViewById<RecyclerView>(ViewIdConstants.unsent_test_list).setAdapter(testAdapter)
        // Starts with the blocker hidden, 500 ms after creation.
        setListClickable(true)
    }

    override fun onClick(view: View) {
        setListClickable(false)
        val tests = testAdapter.getTests()
        // Each row view's tag must be its Int position in the adapter's current list.
        val position = view.tag as Int
        val test = tests[position]
        val selectedTestSequence = test.testSeq
        val customTestSeq = test.customTestSeq
        val isOffline = overallSharedPreferencesUtils.getBoolean("offline", false)
        // Saved before any check, so later dialogs and the GDPR delete path see this test as
        // current.
        testService.saveCurrentTest(test)
        try {
            // For example, customTestSeq null and testSeq "0" leads to the edit-sequence prompt
            // instead of any server call.
            if ((customTestSeq == null || customTestSeq.isBlank()) && selectedTestSequence.toLong() <= 0 ) {
                Logger.log(logTag, "Custom Test sequence 0 alerting user to go to edit and send")
                showEditTestSeqDialog()
                return
            }
            // Reached only with a non-blank customTestSeq. For example, testSeq "0" with
            // customTestSeq "0" just unblocks, while testSeq "0" with customTestSeq "12" goes on,
            // and requestTokenForTest then opens the sequence screen.
            if (selectedTestSequence.toLong() <= 0 && customTestSeq.toLong() <= 0 ) {
                setListClickable(true)
                return
            }
            // The offline prompt needs both a connection and the flag set; with no connection the
            // token request is still attempted.
            if (StorageUtils.isNetworkConnected(activity) && isOffline) {
                showOfflineModeDialog()
            } else {
                requestTokenForTest(test)
            }
        } catch (e: Exception) {
            Logger.log(logTag, "Handling Null pointer at the unsent Activity")
            setListClickable(true)
        }

    }

    /**
     * Also reachable directly from the adapter listener. FLAG_ACTIVITY_NO_HISTORY keeps
     * TestSequenceActivity out of the back stack. The device is built from the serial number
     * alone, with empty strings for its other two fields.
     */
    override fun openTestSequence(test: Test, isEditable: Boolean) {
        val serialNumber = test.serialNumber
        val intent = Intent(activity, TestSequenceActivity::class.java)
        intent.putExtra("TestSequence", test.customTestSeq)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        intent.putExtra("currentlySelectedDevice", Device(serialNumber, "", ""))
        intent.putExtra("_id", test.tableKey)
        intent.putExtra("_test", test)
        intent.putExtra("isEditable", isEditable)
        startActivity(intent)

        // Saves the test again because the adapter can call this method without going through
        // onClick.
        testService.saveCurrentTest(test)
        setListClickable(true)
    }

    /**
     * Shows the empty-list view when visible is true and removes it from layout otherwise.
     */
    fun setEmptyViewVisible(visible: Boolean) {
        findViewById<RelativeLayout>(ViewIdConstants.empty_view).setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * Reloads on every resume so that tests submitted or deleted on other screens are reflected
     * here.
     */
    override fun onResume() {
        super.onResume()
        testAdapter.setTests(unsentTestService.allTests)
        testAdapter.notifyDataSetChanged()
    }

    override fun onRestart() {
        super.onRestart()
        Log.d(logTag, "activity is going to restart")
        // Also reloads when coming back from a stopped state, before onResume runs its own reload.
        testAdapter.setTests(unsentTestService.allTests)
        testAdapter.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        // Stores the count under "checkedUnsentTestCount" each time the screen leaves the
        // foreground.
        val numUnsentTests = unsentTestService.countTests()
        overallSharedPreferencesUtils.putInt("checkedUnsentTestCount", numUnsentTests)
        Log.d(logTag, "save checked unsent test count : $numUnsentTests")
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        Log.d(logTag, "onSaveInstanceState")
    }

    override fun onStop() {
        super.onStop()
        Log.d(logTag, "onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(logTag, "onDestroy")
    }
}
