/*
 * Runs a tap counter with six separate counters and a combined mode that shows three buttons
 * feeding counters 1 to 3. Every count, goal, title and history string lives in companion-object
 * fields that are mirrored to one SharedPreferences file. onCreate loads those fields, wires the
 * buttons and draws the screen. Each tap goes through plus or minus, which pick a counter by mode,
 * usually save it and give optional vibration, sound and speech, then redraw through showMonitor.
 * Reaching a goal opens a dialog whose close runs clean, which prepends a history entry and zeroes
 * the count. In non-paid builds, banner and interstitial ads load, and every second recorded reset
 * may show an interstitial.
 */
package com.ixnovex.clickcounter

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.speech.tts.TextToSpeech
import android.text.InputFilter
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import app.ui.DismissDialogFragment
import app.ui.InterstitialAdCallback
import app.ui.RangeInputFilter
import app.ui.AudioSounds

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Acts as its own TextToSpeech.OnInitListener: the engine is built in onCreate with this activity
 * as the listener, and onInit sets the language once the engine reports back.
 */
class MainActivity : AppCompatActivity(), TextToSpeech.OnInitListener {
    /**
     * Created in onCreate and shut down in onDestroy; it is lateinit, so setSpeaker and onDestroy
     * rely on onCreate having run first.
     */
    private lateinit var textToSpeech: TextToSpeech

    private var mContext: Context? = null
    private var fragmentManager: FragmentManager? = null
    /**
     * Looked up once in onCreate; setVibrate returns early while it is null.
     */
    private var mVibrator: Vibrator? = null

    /**
     * Opened on the file named PREF. Every write below goes through apply(), which saves in the
     * background and so does not block the tap handlers.
     */
    private var settings: SharedPreferences? = null

    private var alertFragment: DismissDialogFragment? = null

    @JvmField
    var mInterstitialAd: InterstitialAd? = null

    /**
     * Rebuilt by playAudioInit on each onResume for the chosen sound and released in onDestroy.
     * While it is null, playAudio does nothing.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * The lint suppression covers the portrait lock applied to non-tablet screens further down.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mContext = this
        setContentView(R.layout.activity_main)

        // On API 30 and up, asks the window to lay the content out inside the system bars.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(true)
        }

        supportActionBar!!.hide()
        // Engine start-up is asynchronous; onInit is called on this activity when it finishes.
        textToSpeech = TextToSpeech(this, this)

        settings = this.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        // Default titles are the app name, a space and the counter number, for example "<app name>
        // 3" for counter 3. Goals default to DEFAULT_GOAL (10000), which showModeBtn treats as no
        // goal by hiding the goal box. The trailing ?: fallbacks apply only if settings is null.
        var titlePref = getString(R.string.app_name) + " "
        iMode = settings?.getInt(PREF_MODE, MODE_1) ?: MODE_1

        iDisplay = settings?.getInt(PREF_DISPLAY, DISPLAY_1) ?: DISPLAY_1
        cnt1 = settings?.getInt(PREF_COUNT, 0) ?: 0
        sPrefHistory1 = settings?.getString(PREF_HISTORY, "") ?: ""
        sPrefTitle1 = settings?.getString(PREF_TITLE, titlePref + "1") ?: ""
        iPrefGoal1 = settings?.getInt(PREF_GOAL, DEFAULT_GOAL) ?: DEFAULT_GOAL

        cnt2 = settings?.getInt(PREF_COUNT_M2, 0) ?: 0
        sPrefHistory2 = settings?.getString(PREF_HISTORY_M2, "") ?: ""
        sPrefTitle2 = settings?.getString(PREF_TITLE_2, titlePref + "2") ?: ""
        iPrefGoal2 = settings?.getInt(PREF_GOAL_2, DEFAULT_GOAL) ?: DEFAULT_GOAL

        cnt3 = settings?.getInt(PREF_COUNT_M3, 0) ?: 0
        sPrefHistory3 = settings?.getString(PREF_HISTORY_M3, "") ?: ""
        sPrefTitle3 = settings?.getString(PREF_TITLE_3, titlePref + "3") ?: ""
        iPrefGoal3 = settings?.getInt(PREF_GOAL_3, DEFAULT_GOAL) ?: DEFAULT_GOAL

        cnt4 = settings?.getInt(PREF_COUNT_M4, 0) ?: 0
        sPrefHistory4 = settings?.getString(PREF_HISTORY_M4, "") ?: ""
        sPrefTitle4 = settings?.getString(PREF_TITLE_4, titlePref + "4") ?: ""
        iPrefGoal4 = settings?.getInt(PREF_GOAL_4, DEFAULT_GOAL) ?: DEFAULT_GOAL

        cnt5 = settings?.getInt(PREF_COUNT_M5, 0) ?: 0
        sPrefHistory5 = settings?.getString(PREF_HISTORY_M5, "") ?: ""
        sPrefTitle5 = settings?.getString(PREF_TITLE_5, titlePref + "5") ?: ""
        iPrefGoal5 = settings?.getInt(PREF_GOAL_5, DEFAULT_GOAL) ?: DEFAULT_GOAL

        cnt6 = settings?.getInt(PREF_COUNT_M6, 0) ?: 0
        sPrefHistory6 = settings?.getString(PREF_HISTORY_M6, "") ?: ""
        sPrefTitle6 = settings?.getString(PREF_TITLE_6, titlePref + "6") ?: ""
        iPrefGoal6 = settings?.getInt(PREF_GOAL_6, DEFAULT_GOAL) ?: DEFAULT_GOAL

        // All three feedback switches default to on for a fresh install. iSoundPlus indexes
        // AudioSounds.soundIds, and 0 selects the first sound.
        isVibrate = settings?.getBoolean(PREF_IS_VIBRATE, true) ?: true
        isAudioEn = settings?.getBoolean(PREF_IS_AUDIO_EN, true) ?: true
        isSpeakEn = settings?.getBoolean(PREF_IS_SPEAK_EN, true) ?: true
        iSoundPlus = settings?.getInt(PREF_SOUND_PLUS, 0) ?: 0

        alertFragment = DismissDialogFragment()
        fragmentManager = supportFragmentManager

        mVibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        // Single large button used in modes 1 to 6; plus() counts on whichever counter getModeKey
        // picks.
        findViewById<ImageView>(R.id.ivMainBtn)?.setOnClickListener { plus() }

        // Each combo button first sets iComboMode and then counts, so in mode 7 the main, left and
        // right buttons feed counters 1, 2 and 3.
        findViewById<ImageView>(R.id.ivComboMainBtn)?.setOnClickListener { plus(MODE_COMBO_1) }
        findViewById<ImageView>(R.id.ivComboLeftBtn)?.setOnClickListener { plus(MODE_COMBO_2) }
        findViewById<ImageView>(R.id.ivComboRightBtn)?.setOnClickListener { plus(MODE_COMBO_3) }

        // minus, like removeHistory and showMonitor, keys on iMode and maps mode 7 to counter 1,
        // so in combo mode this button only lowers counter 1.
        findViewById<ImageView>(R.id.ivMinus)?.setOnClickListener { minus() }
        findViewById<ImageView>(R.id.ivAudio)?.setOnClickListener { clickAudio() }
        findViewById<ImageView>(R.id.ivSpeakBtn)?.setOnClickListener { clickSpeak() }
        // Clear records the current count into history and resets it. In combo mode cleanTop first
        // points iComboMode back at counter 1.
        findViewById<ImageView>(R.id.ivClean)?.setOnClickListener { cleanTop() }
        findViewById<ImageView>(R.id.ivHistory)?.setOnClickListener { gotoNewHistory() }
        // The long-press returns showRemoveHistory's result, so the press is consumed only when
        // the confirm dialog is shown.
        findViewById<ImageView>(R.id.ivHistory)?.setOnLongClickListener { showRemoveHistory() }
        findViewById<ImageView>(R.id.ivMode)?.setOnClickListener { switchMode() }
        findViewById<ImageView>(R.id.ivVibrate)?.setOnClickListener { clickVibrate() }
        findViewById<ImageView>(R.id.ivSettings)?.setOnClickListener { gotoSettings() }
        findViewById<ImageView>(R.id.ivDisplay)?.setOnClickListener { setDisplay() }
        // Tapping the dim mask or the close icon hides the settings overlay again.
        findViewById<RelativeLayout>(R.id.rl_setting_mask)?.setOnClickListener { showDialogSetting(false) }
        findViewById<ImageView>(R.id.ivInfo)?.setOnClickListener { showInfo() }
        findViewById<ImageView>(R.id.ivClose)?.setOnClickListener { showDialogSetting(false) }
        // Opens the title and goal dialog and hides the settings overlay at the same time.
        findViewById<LinearLayout>(R.id.ll_set_title_box)?.setOnClickListener {
            setTitleWord()
            showDialogSetting(false)
        }
        // setClickSound starts MainAudioActivity and hides the overlay; this listener ignores its
        // Boolean result.
        findViewById<LinearLayout>(R.id.ll_set_sound_box)?.setOnClickListener {
            setClickSound()
        }

        val versionShow = "v" + BuildConfig.VERSION_NAME
        findViewById<TextView>(R.id.tvVersionName)?.text = versionShow

        // Order matters: showModeBtn sets isComboMode, and showMonitor reads it to decide whether
        // to draw the two side counters.
        showModeBtn()
        showMonitor()
        showVibrate()
        showAudio()
        showSpeak()

        // A tablet here is any screen whose size class is LARGE or above. Tablets get no vibration
        // and a fixed-size main button, while phones are locked to portrait.
        isTablet = isTablet()

        when {
            isTablet -> {
                // The vibrate button is disabled and shows its off icon, overriding what
                // showVibrate just drew. setVibrate is also skipped on tablets by the !isTablet
                // checks, even while isVibrate is true.
                findViewById<ImageView>(R.id.ivVibrate)?.isEnabled = false
                findViewById<ImageView>(R.id.ivVibrate)?.setImageResource(R.drawable.selector_vibrate_off_btn)

                // Converts dp to pixels. At density 2.0 the button becomes 208 × 2 = 416 px square
                // with an 8 px top margin, placed below llMonitor and centred horizontally.
                val scale = resources.displayMetrics.density
                val btnWidHeight = (208 * scale).toInt()

                val layoutParams = RelativeLayout.LayoutParams(btnWidHeight, btnWidHeight)
                val margin = (4 * scale).toInt()
                layoutParams.setMargins(0, margin, 0, 0)
                layoutParams.addRule(RelativeLayout.BELOW, R.id.llMonitor)
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)

                findViewById<ImageView>(R.id.ivMainBtn)?.layoutParams = layoutParams
            }
            else -> {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            }
        }

        // Builds of the paid flavor never load ads and collapse the banner; every other flavor
        // shows ads.
        isPaidVersion = BuildConfig.FLAVOR == "paid"
        Log.d("AAA", "isPaidVersion:$isPaidVersion")

        if (isPaidVersion) {
            hideAdView()
        } else {
            // Initializes the ads SDK before the banner and interstitial requests below; its
            // completion callback is ignored.
            MobileAds.initialize(this) { }

            // Linkage errors and exceptions during the banner setup are swallowed, so an ad
            // problem never stops onCreate.
            try {
                findViewById<AdView>(R.id.adView)?.loadAd(AdRequest.Builder().build())

                // After the user taps the banner, the banner is collapsed to zero height for the
                // rest of this activity's life.
                findViewById<AdView>(R.id.adView)?.adListener = object : AdListener() {
                    override fun onAdClicked() {
                        // Code to be executed when the user clicks on an ad.
                        hideAdView()
                    }

                    override fun onAdClosed() {
                        // Code to be executed when the user is about to return
                        // to the app after tapping on an ad.
                    }

                    override fun onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                    }

                    override fun onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                    }
                }
            } catch (verError: VerifyError) {
                // Last-ditch effort to recover from failed Class Validation
            } catch (noClassDefError: NoClassDefFoundError) {

            } catch (e: Exception) {

            }

            // InterstitialAd.load reports through a callback, so mInterstitialAd can still be null
            // when startGame runs right after. In that case startGame issues another load request.
            loadInterstitialAd()
            startGame()
        }
    }

    /**
     * Collapses the banner rather than removing it: the layout height is set to 0 and the params
     * are reassigned so the layout is redone.
     */
    private fun hideAdView() {
        val layParam = findViewById<AdView>(R.id.adView)?.layoutParams
        layParam?.height = 0
        findViewById<AdView>(R.id.adView)?.layoutParams = layParam
    }

    /**
     * Called only from plus, once the active counter reaches its goal. At that point the counter
     * holds the new value in memory, but it has not been written to preferences yet.
     */
    private fun showGoalGot() {
        showMonitor()

        // The message shows the goal, not the count. For example, goal 50 gives "<time> <counts>:
        // 50". If the goal was lowered below a count already reached, the next tap still shows the
        // goal number.
        var prompt = getTimeFrom1970Secs(get1970SecsFromNow()) + " " + getString(R.string.counts) + ": "
        var title = ""

        when (getModeKey()) {
            MODE_1 -> {
                title = sPrefTitle1
                prompt = "$prompt$iPrefGoal1"
            }
            MODE_2 -> {
                title = sPrefTitle2
                prompt = "$prompt$iPrefGoal2"
            }
            MODE_3 -> {
                title = sPrefTitle3
                prompt = "$prompt$iPrefGoal3"
            }
            MODE_4 -> {
                title = sPrefTitle4
                prompt = "$prompt$iPrefGoal4"
            }
            MODE_5 -> {
                title = sPrefTitle5
                prompt = "$prompt$iPrefGoal5"
            }
            MODE_6 -> {
                title = sPrefTitle6
                prompt = "$prompt$iPrefGoal6"
            }
        }

        // OK and cancel (back key or tapping outside) both run clean, so closing this dialog
        // always records the count and resets it. clean uses the same getModeKey, so in combo mode
        // the counter that hit its goal is the one cleared.
        val alert = AlertDialog.Builder(this).setTitle("$title ").setMessage(prompt)
            .setPositiveButton(android.R.string.ok) { dialog: DialogInterface?, which: Int ->
                clean()
            }.setOnCancelListener { clean() }.create()
        alert.show()

        // Goal feedback is a 1200 ms vibration against 100 ms for a normal tap. plus returns
        // before its own feedback, so this is the only feedback played.
        if (isVibrate && !isTablet) {
            setVibrate(1200)
        }
        if (isAudioEn) {
            playAudio()
        }
    }

    /**
     * Empties the history string of the counter for iMode and saves it; mode 7 maps to counter 1.
     */
    private fun removeHistory() {
        when (iMode) {
            MODE_1, MODE_C1 -> {
                sPrefHistory1 = ""
                settings?.edit()?.putString(PREF_HISTORY, sPrefHistory1)?.apply()
            }
            MODE_2 -> {
                sPrefHistory2 = ""
                settings?.edit()?.putString(PREF_HISTORY_M2, sPrefHistory2)?.apply()
            }
            MODE_3 -> {
                sPrefHistory3 = ""
                settings?.edit()?.putString(PREF_HISTORY_M3, sPrefHistory3)?.apply()
            }
            MODE_4 -> {
                sPrefHistory4 = ""
                settings?.edit()?.putString(PREF_HISTORY_M4, sPrefHistory4)?.apply()
            }
            MODE_5 -> {
                sPrefHistory5 = ""
                settings?.edit()?.putString(PREF_HISTORY_M5, sPrefHistory5)?.apply()
            }
            MODE_6 -> {
                sPrefHistory6 = ""
                settings?.edit()?.putString(PREF_HISTORY_M6, sPrefHistory6)?.apply()
            }
        }
    }

    /**
     * Returns false, leaving the long-press unconsumed, when the current counter's history is
     * empty. Mode 7 matches none of these tests, so in combo mode the confirm dialog is always
     * shown and OK clears history 1.
     */
    private fun showRemoveHistory(): Boolean {
        when {
            (iMode == MODE_1 && sPrefHistory1.isEmpty()) || (iMode == MODE_2 && sPrefHistory2.isEmpty())
                || (iMode == MODE_3 && sPrefHistory3.isEmpty()) || (iMode == MODE_4 && sPrefHistory4.isEmpty())
                    || (iMode == MODE_5 && sPrefHistory5.isEmpty()) ||
                        (iMode == MODE_6 && sPrefHistory6.isEmpty()) -> return false
            else -> {
                AlertDialog.Builder(this, R.style.MyDialogAlert).setMessage(R.string.removeAll)
                    .setPositiveButton(android.R.string.ok) { dialog: DialogInterface?, which: Int ->
                        removeHistory()
                    }.setNegativeButton(android.R.string.cancel) { dialog: DialogInterface?, which: Int ->

                    }.show()
            }
        }
        return true
    }

    /**
     * Cycles 1→2→…→6→7 (combo)→1 and saves the result. Setting isNewSetMode makes the next spoken
     * count include the counter's title.
     */
    private fun switchMode() {
        isNewSetMode = true
        iMode++
        if (iMode > MODE_C1) {
            iMode = MODE_1
        }
        settings?.edit()?.putInt(PREF_MODE, iMode)?.apply()
        // showModeBtn has to run before showMonitor so that isComboMode matches the new mode when
        // the digits are drawn.
        showModeBtn()
        showMonitor()
    }

    /**
     * Any exception while reading the configuration is treated as a phone.
     */
    private fun isTablet(): Boolean {
        return try {
            ((resources.configuration.screenLayout
                    and Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Inflates a fresh dialog each time, prefilled with all six titles and goals. Nothing is
     * stored unless OK is pressed, which hands the view to saveSettings.
     */
    private fun setTitleWord() {
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_settings, null)
        dialogView.findViewById<EditText>(R.id.etTitle1)?.setText(sPrefTitle1)
        dialogView.findViewById<EditText>(R.id.etTitle2)?.setText(sPrefTitle2)
        dialogView.findViewById<EditText>(R.id.etTitle3)?.setText(sPrefTitle3)
        dialogView.findViewById<EditText>(R.id.etTitle4)?.setText(sPrefTitle4)
        dialogView.findViewById<EditText>(R.id.etTitle5)?.setText(sPrefTitle5)
        dialogView.findViewById<EditText>(R.id.etTitle6)?.setText(sPrefTitle6)

        dialogView.findViewById<EditText>(R.id.etGoal1)?.setText(iPrefGoal1.toString())
        // Each goal field gets a RangeInputFilter built with the bounds 1 and 10000.
        dialogView.findViewById<EditText>(R.id.etGoal1)?.setFilters(
            arrayOf<InputFilter>(
                RangeInputFilter(
                    1,
                    10000
                )
            )
        )
        dialogView.findViewById<EditText>(R.id.etGoal2)?.setText(iPrefGoal2.toString())
        dialogView.findViewById<EditText>(R.id.etGoal2)?.setFilters(
            arrayOf<InputFilter>(
                RangeInputFilter(
                    1,
                    10000
                )
            )
        )
        dialogView.findViewById<EditText>(R.id.etGoal3)?.setText(iPrefGoal3.toString())
        dialogView.findViewById<EditText>(R.id.etGoal3)?.setFilters(
            arrayOf<InputFilter>(
                RangeInputFilter(
                    1,
                    10000
                )
            )
        )
        dialogView.findViewById<EditText>(R.id.etGoal4)?.setText(iPrefGoal4.toString())
        dialogView.findViewById<EditText>(R.id.etGoal4)?.setFilters(
            arrayOf<InputFilter>(
                RangeInputFilter(
                    1,
                    10000
                )
            )
        )
        dialogView.findViewById<EditText>(R.id.etGoal5)?.setText(iPrefGoal5.toString())
        dialogView.findViewById<EditText>(R.id.etGoal5)?.setFilters(
            arrayOf<InputFilter>(
                RangeInputFilter(
                    1,
                    10000
                )
            )
        )
        dialogView.findViewById<EditText>(R.id.etGoal6)?.setText(iPrefGoal6.toString())
        dialogView.findViewById<EditText>(R.id.etGoal6)?.setFilters(
            arrayOf<InputFilter>(
                RangeInputFilter(
                    1,
                    10000
                )
            )
        )

        // Cancel just closes the dialog and drops the edited view.
        val alert = AlertDialog.Builder(this).setTitle(getString(R.string.settings)).setView(dialogView)
            .setPositiveButton(android.R.string.ok) { dialog: DialogInterface?, which: Int ->
                saveSettings(dialogView)
            }.setNegativeButton(android.R.string.cancel) { dialog: DialogInterface?, which: Int ->

            }.create()
        alert.show()
    }

    /**
     * Maps a counter number to its title. Any value other than 1 to 5, including 7, yields counter
     * 6's title.
     */
    private fun getModeTitle(mode: Int): String {
        var title: String
        when (mode) {
            MODE_1 -> title = sPrefTitle1
            MODE_2 -> title = sPrefTitle2
            MODE_3 -> title = sPrefTitle3
            MODE_4 -> title = sPrefTitle4
            MODE_5 -> title = sPrefTitle5
            else -> title = sPrefTitle6
        }

        return title
    }

    /**
     * Starts MainHistoryActivity with no extras.
     */
    private fun gotoNewHistory() {
        val intent = Intent(this, MainHistoryActivity::class.java)
        startActivity(intent)
    }

    /**
     * Hides the settings overlay right after starting MainAudioActivity; its only listener ignores
     * the true result.
     */
    private fun setClickSound(): Boolean {
        val intent = Intent(this, MainAudioActivity::class.java)
        startActivity(intent)

        showDialogSetting(false)
        return true
    }

    /**
     * clean picks its counter through getModeKey, which in combo mode follows the last combo
     * button pressed. Resetting iComboMode first makes the top clear button always act on counter
     * 1.
     */
    private fun cleanTop() {
        if (isComboMode) {
            iComboMode = MODE_COMBO_1
        }
        clean()
    }

    /**
     * Records the active counter into history and then zeroes and saves it. For example, local
     * seconds 1000 with count 42 adds "#1000@42" to the front. A count of 0 returns at once with
     * no toast, no redraw and no ad check, so empty resets change neither the history nor
     * AD_COUNT.
     */
    private fun clean() {
        // The same zone-shifted seconds feed both the stored entry and the toast text, which
        // getTimeFrom1970Secs shifts back for display.
        val now1970 = get1970SecsFromNow()
        val timeTitle = getTimeFrom1970Secs(now1970) + " " + getString(R.string.counts) + ": "
        var prompt = timeTitle
        when (getModeKey()) {
            MODE_1 -> {
                if (cnt1 < 1) {
                    return
                }
                // Newest entry goes first: "#<secs>@<count>"
                val m1 = "#" + now1970 + PREF_FILTER_SPLIT + cnt1
                val temp = m1 + sPrefHistory1
                sPrefHistory1 = temp

                prompt = "$prompt$cnt1"
                // History is saved before the count is zeroed, as two separate apply calls.
                settings?.edit()?.putString(PREF_HISTORY, sPrefHistory1)?.apply()

                cnt1 = 0
                settings?.edit()?.putInt(PREF_COUNT, cnt1)?.apply()
            }
            MODE_2 -> {
                if (cnt2 < 1) {
                    return
                }
                val m2 = "#" + now1970 + PREF_FILTER_SPLIT + cnt2
                val temp = m2 + sPrefHistory2
                sPrefHistory2 = temp

                prompt = "$prompt$cnt2"
                settings?.edit()?.putString(PREF_HISTORY_M2, sPrefHistory2)?.apply()

                cnt2 = 0
                settings?.edit()?.putInt(PREF_COUNT_M2, cnt2)?.apply()
            }
            MODE_3 -> {
                if (cnt3 < 1) {
                    return
                }
                val m3 = "#" + now1970 + PREF_FILTER_SPLIT + cnt3
                val temp = m3 + sPrefHistory3
                sPrefHistory3 = temp

                prompt = "$prompt$cnt3"
                settings?.edit()?.putString(PREF_HISTORY_M3, sPrefHistory3)?.apply()

                cnt3 = 0
                settings?.edit()?.putInt(PREF_COUNT_M3, cnt3)?.apply()
            }
            MODE_4 -> {
                if (cnt4 < 1) {
                    return
                }
                val m4 = "#" + now1970 + PREF_FILTER_SPLIT + cnt4
                val temp = m4 + sPrefHistory4
                sPrefHistory4 = temp

                prompt = "$prompt$cnt4"
                settings?.edit()?.putString(PREF_HISTORY_M4, sPrefHistory4)?.apply()

                cnt4 = 0
                settings?.edit()?.putInt(PREF_COUNT_M4, cnt4)?.apply()
            }
            MODE_5 -> {
                if (cnt5 < 1) {
                    return
                }
                val m5 = "#" + now1970 + PREF_FILTER_SPLIT + cnt5
                val temp = m5 + sPrefHistory5
                sPrefHistory5 = temp

                prompt = "$prompt$cnt5"
                settings?.edit()?.putString(PREF_HISTORY_M5, sPrefHistory5)?.apply()

                cnt5 = 0
                settings?.edit()?.putInt(PREF_COUNT_M5, cnt5)?.apply()
            }
            MODE_6 -> {
                if (cnt6 < 1) {
                    return
                }
                val m6 = "#" + now1970 + PREF_FILTER_SPLIT + cnt6
                val temp = m6 + sPrefHistory6
                sPrefHistory6 = temp

                prompt = "$prompt$cnt6"
                settings?.edit()?.putString(PREF_HISTORY_M6, sPrefHistory6)?.apply()

                cnt6 = 0
                settings?.edit()?.putInt(PREF_COUNT_M6, cnt6)?.apply()
            }
        }

        // The toast shows the time and the count that was just recorded.
        Toast.makeText(this, prompt, Toast.LENGTH_LONG).show()

        showMonitor()
        // Only resets that actually recorded a count reach the ad check.
        checkToShowPageAd()
    }

    /**
     * Each of the three toggles flips its flag, saves it and redraws its icon; plus, minus and
     * setSpeaker read the flags on the next tap.
     */
    private fun clickAudio() {
        isAudioEn = !isAudioEn
        settings?.edit()?.putBoolean(PREF_IS_AUDIO_EN, isAudioEn)?.apply()
        showAudio()
    }

    private fun clickVibrate() {
        isVibrate = !isVibrate
        settings?.edit()?.putBoolean(PREF_IS_VIBRATE, isVibrate)?.apply()
        showVibrate()
    }

    private fun clickSpeak() {
        isSpeakEn = !isSpeakEn
        settings?.edit()?.putBoolean(PREF_IS_SPEAK_EN, isSpeakEn)?.apply()
        showSpeak()
    }

    /**
     * Titles are trimmed of leading and trailing characters up to space, which includes control
     * characters.
     */
    private fun saveSettings(inflater: View) {
        sPrefTitle1 = inflater.findViewById<EditText>(R.id.etTitle1)?.text.toString().trim { it <= ' ' }
        sPrefTitle2 = inflater.findViewById<EditText>(R.id.etTitle2)?.text.toString().trim { it <= ' ' }
        sPrefTitle3 = inflater.findViewById<EditText>(R.id.etTitle3)?.text.toString().trim { it <= ' ' }
        sPrefTitle4 = inflater.findViewById<EditText>(R.id.etTitle4)?.text.toString().trim { it <= ' ' }
        sPrefTitle5 = inflater.findViewById<EditText>(R.id.etTitle5)?.text.toString().trim { it <= ' ' }
        sPrefTitle6 = inflater.findViewById<EditText>(R.id.etTitle6)?.text.toString().trim { it <= ' ' }

        try {
            // All six goals are parsed inside one try block, so the first field that fails to
            // parse stops the rest. For example, with etGoal3 empty, goals 1 and 2 take their new
            // values and goals 3 to 6 keep their old ones.
            iPrefGoal1 =
                inflater.findViewById<EditText>(R.id.etGoal1)?.text.toString().trim { it <= ' ' }.toInt()
            iPrefGoal2 =
                inflater.findViewById<EditText>(R.id.etGoal2)?.text.toString().trim { it <= ' ' }.toInt()
            iPrefGoal3 =
                inflater.findViewById<EditText>(R.id.etGoal3)?.text.toString().trim { it <= ' ' }.toInt()
            iPrefGoal4 =
                inflater.findViewById<EditText>(R.id.etGoal4)?.text.toString().trim { it <= ' ' }.toInt()
            iPrefGoal5 =
                inflater.findViewById<EditText>(R.id.etGoal5)?.text.toString().trim { it <= ' ' }.toInt()
            iPrefGoal6 =
                inflater.findViewById<EditText>(R.id.etGoal6)?.text.toString().trim { it <= ' ' }.toInt()
        } catch (exception: Exception) {
        }

        // All twelve values are written back, including unchanged ones, each through its own
        // editor.
        settings?.edit()?.putString(PREF_TITLE, sPrefTitle1)?.apply()
        settings?.edit()?.putInt(PREF_GOAL, iPrefGoal1)?.apply()
        settings?.edit()?.putString(PREF_TITLE_2, sPrefTitle2)?.apply()
        settings?.edit()?.putInt(PREF_GOAL_2, iPrefGoal2)?.apply()
        settings?.edit()?.putString(PREF_TITLE_3, sPrefTitle3)?.apply()
        settings?.edit()?.putInt(PREF_GOAL_3, iPrefGoal3)?.apply()
        settings?.edit()?.putString(PREF_TITLE_4, sPrefTitle4)?.apply()
        settings?.edit()?.putInt(PREF_GOAL_4, iPrefGoal4)?.apply()
        settings?.edit()?.putString(PREF_TITLE_5, sPrefTitle5)?.apply()
        settings?.edit()?.putInt(PREF_GOAL_5, iPrefGoal5)?.apply()
        settings?.edit()?.putString(PREF_TITLE_6, sPrefTitle6)?.apply()
        settings?.edit()?.putInt(PREF_GOAL_6, iPrefGoal6)?.apply()

        // Redraws the title line and the goal box so a changed title or goal shows at once; the
        // digits are not redrawn here.
        showTitleWord()
        showModeBtn()
    }

    private fun showAudio() {
        findViewById<ImageView>(R.id.ivAudio)?.setImageResource(
            if (isAudioEn) R.drawable.selector_audio_btn else R.mipmap.audio_off
        )
    }

    private fun showVibrate() {
        findViewById<ImageView>(R.id.ivVibrate)?.setImageResource(
            if (isVibrate) R.drawable.selector_vibrate_on_btn else R.drawable.selector_vibrate_off_btn
        )
    }

    private fun showSpeak() {
        findViewById<ImageView>(R.id.ivSpeakBtn)?.setImageResource(
            if (isSpeakEn) R.drawable.selector_speaker_btn else R.mipmap.speak_btn_off
        )
    }

    /**
     * Does nothing while speech is off. In combo mode every announcement includes the title, for
     * example "<title> <counts> 5". Otherwise only the first count after a mode switch does;
     * isNewSetMode is then cleared and later taps say just the number.
     */
    private fun setSpeaker(mode: Int, cnt: Int) {
        if (!isSpeakEn) return

        val speakDetail = if (isComboMode || isNewSetMode) {
            if (isNewSetMode) {
                isNewSetMode = false
            }
            getModeTitle(mode) + " " + getString(R.string.counts) + " " + cnt
        } else {
            "" + cnt
        }

        // QUEUE_FLUSH drops any announcement still playing, so fast taps only voice the latest
        // count.
        textToSpeech.speak(speakDetail, TextToSpeech.QUEUE_FLUSH, null, null)
    }

    private fun playAudioInit() {
        try {
            // An out-of-range iSoundPlus falls back to the first sound. For example, index 5 with
            // three sounds uses index 0.
            val soundID = if (iSoundPlus in 0 until AudioSounds.soundIds.size) AudioSounds.soundIds[iSoundPlus]
            else AudioSounds.soundIds[0]
            // The old player is released before it is replaced, so each resume holds at most one.
            mediaPlayer?.release()
            // MediaPlayer.create returns null when it cannot create a player for the resource,
            // which leaves playAudio as a no-op.
            mediaPlayer = MediaPlayer.create(this, soundID)
        } catch (exception: Exception) {

        }
    }

    /**
     * Restarts the same prepared player on each tap. Errors and linkage problems are ignored, so a
     * sound failure never stops counting.
     */
    private fun playAudio() {
        try {
            mediaPlayer?.start()
        } catch (verError: VerifyError) {
            // Last-ditch effort to recover from failed Class Validation
        } catch (noClassDefError: NoClassDefFoundError) {

        } catch (e: Exception) {

        }
    }

    /**
     * Lowers the counter for iMode (mode 7 meaning counter 1) and stops at zero: a counter already
     * at 0 returns before any feedback or redraw. Goals are not checked when counting down.
     */
    private fun minus() {
        when (iMode) {
            MODE_1, MODE_C1 -> {
                if (cnt1 < 1) {
                    return
                }
                cnt1 = cnt1 - 1
                settings?.edit()?.putInt(PREF_COUNT, cnt1)?.apply()
            }
            MODE_2 -> {
                if (cnt2 < 1) {
                    return
                }
                cnt2 = cnt2 - 1
                settings?.edit()?.putInt(PREF_COUNT_M2, cnt2)?.apply()
            }
            MODE_3 -> {
                if (cnt3 < 1) {
                    return
                }
                cnt3 = cnt3 - 1
                settings?.edit()?.putInt(PREF_COUNT_M3, cnt3)?.apply()
            }
            MODE_4 -> {
                if (cnt4 < 1) {
                    return
                }
                cnt4 = cnt4 - 1
                settings?.edit()?.putInt(PREF_COUNT_M4, cnt4)?.apply()
            }
            MODE_5 -> {
                if (cnt5 < 1) {
                    return
                }
                cnt5 = cnt5 - 1
                settings?.edit()?.putInt(PREF_COUNT_M5, cnt5)?.apply()
            }
            MODE_6 -> {
                if (cnt6 < 1) {
                    return
                }
                cnt6 = cnt6 - 1
                settings?.edit()?.putInt(PREF_COUNT_M6, cnt6)?.apply()
            }
        }

        // Same 100 ms tap feedback as plus.
        if (isVibrate && !isTablet) {
            setVibrate(100)
        }

        if (isAudioEn) {
            playAudio()
        }

        showMonitor()
    }

    /**
     * Decides which counter a tap or reset affects. In combo mode the last combo button maps to
     * counter 1, 2 or 3, with unknown values falling back to 1. Otherwise it is iMode itself, 1 to
     * 6.
     */
    private fun getModeKey(): Int {
        val modeKey = when {
            isComboMode -> {
                when (iComboMode) {
                    MODE_COMBO_1 -> MODE_1
                    MODE_COMBO_2 -> MODE_2
                    MODE_COMBO_3 -> MODE_3
                    else -> MODE_1
                }
            }
            else -> {
                iMode
            }
        }
        return modeKey
    }

    /**
     * Raises the chosen counter and compares it with that counter's goal, using the same counter
     * key for both.
     */
    private fun plus() {
        when (getModeKey()) {
            MODE_1 -> {
                cnt1++
                if (cnt1 >= iPrefGoal1) {
                    showGoalGot()
                    return
                }

                setSpeaker(MODE_1, cnt1)
                settings?.edit()?.putInt(PREF_COUNT, cnt1)?.apply()
            }
            MODE_2 -> {
                cnt2++
                if (cnt2 >= iPrefGoal2) {
                    showGoalGot()
                    return
                }

                setSpeaker(MODE_2, cnt2)
                settings?.edit()?.putInt(PREF_COUNT_M2, cnt2)?.apply()
            }
            MODE_3 -> {
                cnt3++
                if (cnt3 >= iPrefGoal3) {
                    showGoalGot()
                    return
                }
                setSpeaker(MODE_3, cnt3)
                settings?.edit()?.putInt(PREF_COUNT_M3, cnt3)?.apply()
            }
            MODE_4 -> {
                cnt4++
                if (cnt4 >= iPrefGoal4) {
                    showGoalGot()
                    return
                }
                setSpeaker(MODE_4, cnt4)
                settings?.edit()?.putInt(PREF_COUNT_M4, cnt4)?.apply()
            }
            MODE_5 -> {
                cnt5++
                if (cnt5 >= iPrefGoal5) {
                    showGoalGot()
                    return
                }
                setSpeaker(MODE_5, cnt5)
                settings?.edit()?.putInt(PREF_COUNT_M5, cnt5)?.apply()
            }
            MODE_6 -> {
                cnt6++
                if (cnt6 >= iPrefGoal6) {
                    showGoalGot()
                    return
                }
                setSpeaker(MODE_6, cnt6)
                settings?.edit()?.putInt(PREF_COUNT_M6, cnt6)?.apply()
            }
        }

        if (isVibrate && !isTablet) {
            setVibrate(100)
        }
        if (isAudioEn) {
            playAudio()
        }
        showMonitor()
    }

    /**
     * Entry point for the combo buttons: sets iComboMode before counting so getModeKey routes this
     * tap to that button's counter.
     */
    private fun plus(mode: Int) {
        iComboMode = mode
        plus()
    }

    /**
     * Maps one digit 0..9 to its image in the current display style. Styles 1 and 2 have their own
     * sets, and every other iDisplay value uses the third. Anything outside 0..9 yields 0 instead
     * of an image id.
     */
    private fun getNumberImageResource(cntNumber: Int): Int {
        val isDisplay1 = when (iDisplay) {
            DISPLAY_1 -> true
            else -> false
        }
        val isDisplay2 = when (iDisplay) {
            DISPLAY_2 -> true
            else -> false
        }
        return when (cntNumber) {
            0 -> if (isDisplay1) R.mipmap.g0_1 else if (isDisplay2) R.mipmap.g0_2 else R.mipmap.g0_3
            1 -> if (isDisplay1) R.mipmap.g1_1 else if (isDisplay2) R.mipmap.g1_2 else R.mipmap.g1_3
            2 -> if (isDisplay1) R.mipmap.g2_1 else if (isDisplay2) R.mipmap.g2_2 else R.mipmap.g2_3
            3 -> if (isDisplay1) R.mipmap.g3_1 else if (isDisplay2) R.mipmap.g3_2 else R.mipmap.g3_3
            4 -> if (isDisplay1) R.mipmap.g4_1 else if (isDisplay2) R.mipmap.g4_2 else R.mipmap.g4_3
            5 -> if (isDisplay1) R.mipmap.g5_1 else if (isDisplay2) R.mipmap.g5_2 else R.mipmap.g5_3
            6 -> if (isDisplay1) R.mipmap.g6_1 else if (isDisplay2) R.mipmap.g6_2 else R.mipmap.g6_3
            7 -> if (isDisplay1) R.mipmap.g7_1 else if (isDisplay2) R.mipmap.g7_2 else R.mipmap.g7_3
            8 -> if (isDisplay1) R.mipmap.g8_1 else if (isDisplay2) R.mipmap.g8_2 else R.mipmap.g8_3
            9 -> if (isDisplay1) R.mipmap.g9_1 else if (isDisplay2) R.mipmap.g9_2 else R.mipmap.g9_3
            else -> 0
        }
    }

    /**
     * Background frame for the counter panels in the current style; every value other than 1 and 2
     * uses the third frame.
     */
    private fun getDisplaySrc(): Int {
        return when (iDisplay) {
            DISPLAY_1 -> return R.mipmap.monitor2_1
            DISPLAY_2 -> return R.mipmap.monitor2_2
            else -> R.mipmap.monitor2_3
        }
    }

    override fun onResume() {
        super.onResume()
        // Recreated on every resume, the previous player released, so a sound chosen in
        // MainAudioActivity takes effect when returning here.
        playAudioInit()
    }

    /**
     * Draws the count for iMode (mode 7 shows counter 1) as four digit images, and in combo mode
     * also draws counters 2 and 3 in the side panels. It then updates the display-style icon and
     * the title.
     */
    private fun showMonitor() {
        val cntModeKey = when {
            iMode == MODE_1 || iMode == MODE_C1 -> {
                cnt1
            }
            iMode == MODE_2 -> {
                cnt2
            }
            iMode == MODE_3 -> {
                cnt3
            }
            iMode == MODE_4 -> {
                cnt4
            }
            iMode == MODE_5 -> {
                cnt5
            }
            else -> {
                cnt6
            }
        }

        // Digits come from modulo and division: 1234 gives ones 4, tens 3, hundreds 2 and
        // thousands 1. There are only four places, so 12345 would show 2345.
        val digitsMonitor0 = cntModeKey % 10
        findViewById<ImageView>(R.id.ivCnt0001)?.setImageResource(
            getNumberImageResource(
                digitsMonitor0
            )
        )
        val digitsMonitor1 = (cntModeKey % 100) / 10
        findViewById<ImageView>(R.id.ivCnt0010)?.setImageResource(
            getNumberImageResource(
                digitsMonitor1
            )
        )
        val digitsMonitor2 = (cntModeKey % 1000) / 100
        findViewById<ImageView>(R.id.ivCnt0100)?.setImageResource(
            getNumberImageResource(
                digitsMonitor2
            )
        )
        val digitsMonitor3 = (cntModeKey % 10000) / 1000
        findViewById<ImageView>(R.id.ivCnt1000)?.setImageResource(
            getNumberImageResource(
                digitsMonitor3
            )
        )

        findViewById<LinearLayout>(R.id.llMonitor)?.setBackgroundResource(getDisplaySrc())

        // Side panels in combo mode: the left one shows counter 2 and the right one counter 3,
        // using the same digit split.
        if (isComboMode) {
            val comboLeftDigitsMonitor0 = cnt2 % 10
            findViewById<ImageView>(R.id.ivComboLeftCnt0001)?.setImageResource(
                getNumberImageResource(
                    comboLeftDigitsMonitor0
                )
            )
            val comboLeftDigitsMonitor1 = (cnt2 % 100) / 10
            findViewById<ImageView>(R.id.ivComboLeftCnt0010)?.setImageResource(
                getNumberImageResource(
                    comboLeftDigitsMonitor1
                )
            )
            val comboLeftDigitsMonitor2 = (cnt2 % 1000) / 100
            findViewById<ImageView>(R.id.ivComboLeftCnt0100)?.setImageResource(
                getNumberImageResource(
                    comboLeftDigitsMonitor2
                )
            )
            val comboLeftDigitsMonitor3 = (cnt2 % 10000) / 1000
            findViewById<ImageView>(R.id.ivComboLeftCnt1000)?.setImageResource(
                getNumberImageResource(
                    comboLeftDigitsMonitor3
                )
            )

            val comboRightDigitsMonitor0 = cnt3 % 10
            findViewById<ImageView>(R.id.ivComboRightCnt0001)?.setImageResource(
                getNumberImageResource(
                    comboRightDigitsMonitor0
                )
            )
            val comboRightDigitsMonitor1 = (cnt3 % 100) / 10
            findViewById<ImageView>(R.id.ivComboRightCnt0010)?.setImageResource(
                getNumberImageResource(
                    comboRightDigitsMonitor1
                )
            )
            val comboRightDigitsMonitor2 = (cnt3 % 1000) / 100
            findViewById<ImageView>(R.id.ivComboRightCnt0100)?.setImageResource(
                getNumberImageResource(
                    comboRightDigitsMonitor2
                )
            )
            val comboRightDigitsMonitor3 = (cnt3 % 10000) / 1000
            findViewById<ImageView>(R.id.ivComboRightCnt1000)?.setImageResource(
                getNumberImageResource(
                    comboRightDigitsMonitor3
                )
            )

            findViewById<LinearLayout>(R.id.llComboLeftMonitor)?.setBackgroundResource(
                getDisplaySrc()
            )
            findViewById<LinearLayout>(R.id.llComboRightMonitor)?.setBackgroundResource(
                getDisplaySrc()
            )
        }

        findViewById<ImageView>(R.id.ivDisplay)?.setImageResource(
            when (iDisplay) {
                DISPLAY_1 -> R.mipmap.ic_display_1
                DISPLAY_2 -> R.mipmap.ic_display_2
                else -> R.mipmap.ic_display_3
            }
        )

        // The settings and display-style buttons disappear while the visible count is above zero
        // and come back after a reset.
        findViewById<ImageView>(R.id.ivSettings)?.visibility =
            if (cntModeKey > 0) View.INVISIBLE else View.VISIBLE
        findViewById<ImageView>(R.id.ivDisplay)?.visibility =
            if (cntModeKey > 0) View.INVISIBLE else View.VISIBLE

        showTitleWord()
    }

    /**
     * Shows or hides the whole settings overlay. INVISIBLE keeps its space in the layout.
     */
    private fun showDialogSetting(bShow: Boolean) {
        findViewById<RelativeLayout>(R.id.rl_setting_mask)?.visibility =
            if (bShow) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Plays anim_wave on the settings box each time the overlay opens.
     */
    private fun showAnimationSetting() {
        val aniFadeIn = AnimationUtils.loadAnimation(applicationContext, R.anim.anim_wave)
        findViewById<LinearLayout>(R.id.ll_setting_box)?.startAnimation(aniFadeIn)
    }

    private fun gotoSettings() {
        showDialogSetting(true)
        showAnimationSetting()
    }

    /**
     * Only hides the settings overlay.
     */
    private fun showInfo() {
        showDialogSetting(false)
    }

    /**
     * Derives isComboMode from iMode and switches between the single main button and the
     * three-button combo panel. The goal box is hidden when the goal is 10000 or more, which
     * includes the default, so only goals below 10000 appear. Mode 7 shows counter 1's goal.
     */
    private fun showModeBtn() {
        isComboMode = iMode == MODE_C1

        findViewById<ImageView>(R.id.ivMainBtn)?.visibility =
            if (isComboMode) View.INVISIBLE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlComboBtnPanel)?.visibility =
            if (isComboMode) View.VISIBLE else View.INVISIBLE

        when (iMode) {
            MODE_1 -> {
                findViewById<ImageView>(R.id.ivMode)?.setImageResource(R.drawable.selector_mode1_btn)
                findViewById<ImageView>(R.id.ivMainBtn)?.setImageResource(R.drawable.selector_plus1_btn)
                findViewById<TextView>(R.id.tvGoal)?.text = iPrefGoal1.toString()
                findViewById<LinearLayout>(R.id.llGoalBox)?.visibility =
                    if (iPrefGoal1 >= 10000) View.INVISIBLE else View.VISIBLE
                findViewById<ImageView>(R.id.ivBackGround)?.setBackgroundResource(R.drawable.back_ground_1)
            }
            MODE_2 -> {
                findViewById<ImageView>(R.id.ivMode)?.setImageResource(R.drawable.selector_mode2_btn)
                findViewById<ImageView>(R.id.ivMainBtn)?.setImageResource(R.drawable.selector_plus2_btn)
                findViewById<TextView>(R.id.tvGoal)?.text = iPrefGoal2.toString()
                findViewById<LinearLayout>(R.id.llGoalBox)?.visibility =
                    if (iPrefGoal2 >= 10000) View.INVISIBLE else View.VISIBLE
                findViewById<ImageView>(R.id.ivBackGround)?.setBackgroundResource(R.drawable.back_ground_2)
            }
            MODE_3 -> {
                findViewById<ImageView>(R.id.ivMode)?.setImageResource(R.drawable.selector_mode3_btn)
                findViewById<ImageView>(R.id.ivMainBtn)?.setImageResource(R.drawable.selector_plus3_btn)
                findViewById<TextView>(R.id.tvGoal)?.text = iPrefGoal3.toString()
                findViewById<LinearLayout>(R.id.llGoalBox)?.visibility =
                    if (iPrefGoal3 >= 10000) View.INVISIBLE else View.VISIBLE
                findViewById<ImageView>(R.id.ivBackGround)?.setBackgroundResource(R.drawable.back_ground_3)
            }
            MODE_4 -> {
                findViewById<ImageView>(R.id.ivMode)?.setImageResource(R.drawable.selector_mode4_btn)
                findViewById<ImageView>(R.id.ivMainBtn)?.setImageResource(R.drawable.selector_plus4_btn)
                findViewById<TextView>(R.id.tvGoal)?.text = iPrefGoal4.toString()
                findViewById<LinearLayout>(R.id.llGoalBox)?.visibility =
                    if (iPrefGoal4 >= 10000) View.INVISIBLE else View.VISIBLE
                findViewById<ImageView>(R.id.ivBackGround)?.setBackgroundResource(R.drawable.back_ground_4)
            }
            MODE_5 -> {
                findViewById<ImageView>(R.id.ivMode)?.setImageResource(R.drawable.selector_mode5_btn)
                findViewById<ImageView>(R.id.ivMainBtn)?.setImageResource(R.drawable.selector_plus5_btn)
                findViewById<TextView>(R.id.tvGoal)?.text = iPrefGoal5.toString()
                findViewById<LinearLayout>(R.id.llGoalBox)?.visibility =
                    if (iPrefGoal5 >= 10000) View.INVISIBLE else View.VISIBLE
                findViewById<ImageView>(R.id.ivBackGround)?.setBackgroundResource(R.drawable.back_ground_5)
            }
            MODE_6 -> {
                findViewById<ImageView>(R.id.ivMode)?.setImageResource(R.drawable.selector_mode6_btn)
                findViewById<ImageView>(R.id.ivMainBtn)?.setImageResource(R.drawable.selector_plus6_btn)
                findViewById<TextView>(R.id.tvGoal)?.text = iPrefGoal6.toString()
                findViewById<LinearLayout>(R.id.llGoalBox)?.visibility =
                    if (iPrefGoal6 >= 10000) View.INVISIBLE else View.VISIBLE
                findViewById<ImageView>(R.id.ivBackGround)?.setBackgroundResource(R.drawable.back_ground_6)
            }
            else -> {
                // The main button stays hidden in combo mode, so its image is left unchanged here.
                findViewById<ImageView>(R.id.ivMode)?.setImageResource(R.drawable.selector_mode_c4_btn)
                findViewById<TextView>(R.id.tvGoal)?.text = iPrefGoal1.toString()
                findViewById<LinearLayout>(R.id.llGoalBox)?.visibility =
                    if (iPrefGoal1 >= 10000) View.INVISIBLE else View.VISIBLE
                findViewById<ImageView>(R.id.ivBackGround)?.setBackgroundResource(R.drawable.back_ground)
            }
        }
    }

    /**
     * On API 26 and up it plays a one-shot pulse at amplitude 128 on the 1 to 255 scale; older
     * versions use the duration-only call.
     */
    private fun setVibrate(timeInMs: Int) {
        if (mVibrator == null) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val vibrationEffect = VibrationEffect.createOneShot(
                timeInMs.toLong(),
                128
            )
            mVibrator?.vibrate(vibrationEffect)
        } else {
            mVibrator?.vibrate(timeInMs.toLong())
        }
    }

    /**
     * Cycles the display style 1→2→3→1, saves it and redraws the digits and frames.
     */
    private fun setDisplay() {
        iDisplay++
        if (iDisplay > DISPLAY_3) {
            iDisplay = DISPLAY_1
        }
        settings?.edit()?.putInt(PREF_DISPLAY, iDisplay)?.apply()
        showMonitor()
    }

    /**
     * Title line for iMode; mode 7 uses counter 1's title.
     */
    private fun showTitleWord() {
        findViewById<TextView>(R.id.tvTitleWord)?.text = when (iMode) {
            MODE_1, MODE_C1 -> sPrefTitle1
            MODE_2 -> sPrefTitle2
            MODE_3 -> sPrefTitle3
            MODE_4 -> sPrefTitle4
            MODE_5 -> sPrefTitle5
            else -> sPrefTitle6
        }
    }

    // Inverse of get1970SecsFromNow: removes the time zone offset again before formatting.
    private fun getTimeFrom1970Secs(request1970: Long): String {
        val cal = Calendar.getInstance()
        val tz = cal.timeZone
        val calTimeInMillis = request1970 * 1000

        // Example in a zone at UTC+8: a stored value of 28,800 s becomes 28,800,000 ms, and
        // subtracting the offset brings it to 0 ms. The calendar, in the default zone, then shows
        // 08:00.
        cal.timeInMillis = (calTimeInMillis) - tz.getOffset(calTimeInMillis)
        // The pattern gives month/day, 24-hour time and the short weekday name in the device
        // locale.
        return SimpleDateFormat("MM/dd HH:mm EE", Locale.getDefault()).format(cal.time)
    }

    // Local wall-clock time in seconds since 1970 (time zone offset added).
    private fun get1970SecsFromNow(): Long {
        val c = Calendar.getInstance()
        val now = c.timeInMillis
        // Example: at UTC+2 the offset is 7,200,000 ms, so the result is the real epoch seconds
        // plus 7200. Stored history entries therefore hold these shifted seconds.
        return (now + c.timeZone.getOffset(now)) / 1000
    }

    companion object {
        /**
         * Name of the preferences file; it is public so other classes can open the same file.
         */
        const val PREF: String = "CLICK_COUNTER"

        /**
         * Starting goal for every counter; showModeBtn hides the goal box at or above this value.
         */
        private const val DEFAULT_GOAL = 10000

        /**
         * Modes 1 to 6 each have their own count, goal, title and history. MODE_C1 is the combined
         * three-button mode and has to stay the highest value, since switchMode wraps after it.
         */
        private const val MODE_1 = 1
        private const val MODE_2 = 2
        private const val MODE_3 = 3
        private const val MODE_4 = 4
        private const val MODE_5 = 5
        private const val MODE_6 = 6
        private const val MODE_C1 = 7

        /**
         * Display styles cycled by setDisplay; DISPLAY_3 is the wrap point.
         */
        private const val DISPLAY_1 = 1
        private const val DISPLAY_2 = 2
        private const val DISPLAY_3 = 3

        /**
         * Which combo button was pressed last; getModeKey maps 1, 2 and 3 to counters 1, 2 and 3.
         */
        private const val MODE_COMBO_1 = 1
        private const val MODE_COMBO_2 = 2
        private const val MODE_COMBO_3 = 3

        /**
         * Mirrors iMode == MODE_C1 and is set only in showModeBtn.
         */
        private var isComboMode: Boolean = false
        private var iComboMode: Int = MODE_COMBO_1
        @JvmField
        internal var iMode: Int = MODE_1
        private var iDisplay: Int = DISPLAY_1
        private var isSpeakEn = true

        private var isVibrate = true

        private var isAudioEn = true

        /**
         * When true, the next spoken count includes the title. switchMode sets it and setSpeaker
         * clears it; it also starts true when the class loads.
         */
        private var isNewSetMode = true

        /**
         * Set in onCreate from the screen size; it suppresses vibration on large screens.
         */
        private var isTablet = false

        /**
         * Index into AudioSounds.soundIds, read by playAudioInit. onResume uses this field as it
         * stands without rereading preferences.
         */
        @JvmField
        internal var iSoundPlus = 0

        /**
         * State kept for each counter: cnt is the live count and iPrefGoal the goal checked in
         * plus. sPrefTitle is the label, and sPrefHistory holds the joined "#secs@count" entries,
         * newest first.
         */
        private var cnt1 = 0
        private var iPrefGoal1 = DEFAULT_GOAL
        @JvmField
        var sPrefTitle1 = ""
        @JvmField
        var sPrefHistory1 = ""

        private var cnt2 = 0
        private var iPrefGoal2 = DEFAULT_GOAL
        @JvmField
        var sPrefTitle2 = ""
        @JvmField
        var sPrefHistory2 = ""

        private var cnt3 = 0
        private var iPrefGoal3 = DEFAULT_GOAL
        @JvmField
        var sPrefTitle3 = ""
        @JvmField
        var sPrefHistory3 = ""

        private var cnt4 = 0
        private var iPrefGoal4 = DEFAULT_GOAL
        @JvmField
        internal var sPrefTitle4 = ""
        @JvmField
        internal var sPrefHistory4 = ""

        private var cnt5 = 0
        private var iPrefGoal5 = DEFAULT_GOAL
        @JvmField
        internal var sPrefTitle5 = ""
        @JvmField
        internal var sPrefHistory5 = ""

        private var cnt6 = 0
        private var iPrefGoal6 = DEFAULT_GOAL
        @JvmField
        internal var sPrefTitle6 = ""
        @JvmField
        internal var sPrefHistory6 = ""

        /**
         * Markers of the history string: "#" starts an entry and "@" separates its seconds from
         * its count.
         */
        private const val PREF_FILTER_TAG = "#"
        private const val PREF_FILTER_SPLIT = "@"

        /**
         * Set from the build flavor in onCreate; when true, all ad loading and showing is skipped.
         */
        @JvmField
        internal var isPaidVersion: Boolean = false
        private const val AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        private const val AD_TEST_ID = "ca-app-pub-3940256099942544/1033173712"

        /**
         * Counts recorded resets across activity instances in this process. It is not saved, so it
         * starts again at 0 with a new process.
         */
        private var AD_COUNT = 0

        /**
         * An interstitial is tried on every AD_RANGE-th recorded reset, that is the 2nd, 4th, 6th
         * and so on.
         */
        private const val AD_RANGE = 2

        /**
         * Preferences key for the chosen sound index; it is public so other classes can use the
         * same key.
         */
        const val PREF_SOUND_PLUS: String = "PREF_SOUND_PLUS"
        private const val PREF_IS_VIBRATE: String = "PREF_IS_VIBRATE"
        private const val PREF_IS_AUDIO_EN: String = "PREF_IS_AUDIO_EN"
        private const val PREF_IS_SPEAK_EN: String = "PREF_IS_SPEAK_EN"
        private const val PREF_MODE: String = "PREF_MODE"
        private const val PREF_DISPLAY: String = "PREF_DISPLAY"
        /**
         * Counter 1 keys have no suffix, while counters 2 to 6 add _M<n> or _<n>. Changing any key
         * string loses the value already stored under it.
         */
        private const val PREF_COUNT: String = "PREF_COUNT"
        private const val PREF_HISTORY: String = "PREF_COUNT_HISTORY"
        private const val PREF_TITLE: String = "PREF_COUNT_TITLE"
        private const val PREF_GOAL: String = "PREF_COUNT_GOAL"

        private const val PREF_COUNT_M2: String = "PREF_COUNT_M2"
        private const val PREF_HISTORY_M2: String = "PREF_COUNT_HISTORY_M2"
        private const val PREF_TITLE_2: String = "PREF_COUNT_TITLE_2"
        private const val PREF_GOAL_2: String = "PREF_COUNT_GOAL_2"
        private const val PREF_COUNT_M3: String = "PREF_COUNT_M3"
        private const val PREF_HISTORY_M3: String = "PREF_COUNT_HISTORY_M3"
        private const val PREF_TITLE_3: String = "PREF_COUNT_TITLE_3"
        private const val PREF_GOAL_3: String = "PREF_COUNT_GOAL_3"
        private const val PREF_COUNT_M4: String = "PREF_COUNT_M4"
        private const val PREF_HISTORY_M4: String = "PREF_COUNT_HISTORY_M4"
        private const val PREF_TITLE_4: String = "PREF_COUNT_TITLE_4"
        private const val PREF_GOAL_4: String = "PREF_COUNT_GOAL_4"
        private const val PREF_COUNT_M5: String = "PREF_COUNT_M5"
        private const val PREF_HISTORY_M5: String = "PREF_COUNT_HISTORY_M5"
        private const val PREF_TITLE_5: String = "PREF_COUNT_TITLE_5"
        private const val PREF_GOAL_5: String = "PREF_COUNT_GOAL_5"
        private const val PREF_COUNT_M6: String = "PREF_COUNT_M6"
        private const val PREF_HISTORY_M6: String = "PREF_COUNT_HISTORY_M6"
        private const val PREF_TITLE_6: String = "PREF_COUNT_TITLE_6"
        private const val PREF_GOAL_6: String = "PREF_COUNT_GOAL_6"
    }

    /**
     * Requests one interstitial. On success the ad is stored; on failure the field is cleared and
     * the error logged. Linkage errors and exceptions are swallowed, so a failed request just
     * means no ad.
     */
    private fun loadInterstitialAd() {
        try {
            val adRequest = AdRequest.Builder().build()
            val unitID = AD_UNIT_ID

            InterstitialAd.load(
                this,
                unitID,
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Log.e("AAA", adError.toString())

                        mInterstitialAd = null
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        mInterstitialAd = interstitialAd

                        // Attaches InterstitialAdCallback, built with this activity, as the ad's
                        // full-screen callback before the ad can be shown.
                        mInterstitialAd?.fullScreenContentCallback = InterstitialAdCallback(this@MainActivity)
                    }
                }
            )
        } catch (verError: VerifyError) {
        } catch (noClassDefError: NoClassDefFoundError) {
        } catch (e: Exception) {
        }
    }

    /**
     * Runs after each reset that recorded a count; paid builds return at once.
     */
    private fun checkToShowPageAd() {
        if (isPaidVersion) {
            return
        }

        AD_COUNT++
        if (AD_COUNT % AD_RANGE != 0) {
            return
        }

        if (mInterstitialAd != null) {
            mInterstitialAd?.show(this@MainActivity)
        } else {
            startGame()
        }
    }

    /**
     * Starts a load only when no interstitial is held, so an ad that is already loaded is kept for
     * the next show.
     */
    private fun startGame() {
        if (mInterstitialAd == null) {
            loadInterstitialAd()
        }
    }

    override fun onDestroy() {
        // Releases the player and the banner and shuts TTS down before super.onDestroy, freeing
        // native resources tied to this Activity.
        mediaPlayer?.release()
        findViewById<AdView>(R.id.adView)?.destroy()

        // Shutdown TTS
        if (textToSpeech.isSpeaking) {
            textToSpeech.stop()
        }
        textToSpeech.shutdown()
        super.onDestroy()
    }

    /**
     * Sets the engine to the device locale once it is ready. The setLanguage result is only
     * logged, so an unsupported language leaves isSpeakEn and the speak calls unchanged.
     */
    override fun onInit(status: Int){
        if (status == TextToSpeech.SUCCESS){
            val result = textToSpeech.setLanguage(Locale.getDefault())
            Log.d("AAA", "onInit SUCCESS result:$result")
        } else{
            // Initialization failed.
            Log.e("AAA", "onInit failed status:$status")
        }
    }
}
