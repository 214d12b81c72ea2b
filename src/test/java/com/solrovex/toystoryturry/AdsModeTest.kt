/*
 * Runs each screen with the static usingAds flag raised, against ad classes that load at once and
 * post their callbacks to the main looper. Tests check what an action did synchronously, then call
 * idle() to run the posted callbacks and check again.
 */
package com.solrovex.toystoryturry

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.os.Environment
import android.os.Looper
import android.view.View
import com.google.android.gms.ads.InterstitialAd
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File

/** Every screen with SplashScreenActivity.usingAds set, through the ads stand-in in stubs/. */
@RunWith(RobolectricTestRunner::class)
class AdsModeTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun adsOn() {
        SplashScreenActivity.usingAds = true
    }

    /**
     * The flag is static and outlives a test, so it is cleared to keep ads off for other test
     * classes.
     */
    @After
    fun adsOff() {
        SplashScreenActivity.usingAds = false
    }

    @Test
    fun splashShowsItsInterstitialOverMainActivity() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        // show() clears isLoaded at once, so false here means the splash displayed its
        // interstitial during setup.
        assertFalse("shown", splash.mInterstitialSplash!!.isLoaded)
    }

    @Test
    fun screensShowTheirAdsAndTheInterstitialOnNext() {
        listOf(
            Triple(MainActivity::class.java, FirstStepActivity::class.java) { a: Activity -> (a as MainActivity).mInterstitialAd },
            Triple(FirstStepActivity::class.java, SecondStepActivity::class.java) { a: Activity -> (a as FirstStepActivity).mInterstitialAd },
            Triple(SecondStepActivity::class.java, ThirdStepActivity::class.java) { a: Activity -> (a as SecondStepActivity).mInterstitialAd },
            Triple(ThirdStepActivity::class.java, DownloadModActivity::class.java) { a: Activity -> (a as ThirdStepActivity).mInterstitialAd }
        ).forEachIndexed { index, (screen, next, interstitial: (Activity) -> InterstitialAd) ->
            val activity: Activity = Robolectric.buildActivity(screen).setup().get()
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.adView).visibility)
            // ShadowLog keeps entries for the whole test, so the count grows by one per screen: on
            // SecondStepActivity, index 2, three MYLOG entries are expected.
            assertEquals("native ad loaded", index + 1, ShadowLog.getLogsForTag("MYLOG").size)

            activity.findViewById<View>(R.id.buttonNext).performClick()
            assertEquals(next.name, shadowOf(activity).nextStartedActivity.component!!.className)
            // Tapping Next shows the interstitial, which clears isLoaded before its opened and
            // closed callbacks run.
            assertFalse("shown", interstitial(activity).isLoaded)
            assertEquals(View.GONE, activity.findViewById<View>(R.id.progressLayout).visibility)
            // Runs the posted onAdOpened and onAdClosed; the screen's close handling then loads
            // the interstitial again.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("loaded again after closing", interstitial(activity).isLoaded)
        }
    }

    @Test
    fun downloadSavesOnlyAfterTheRewardedAd() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), app.getString(R.string.fileName))
        val activity = Robolectric.buildActivity(DownloadModActivity::class.java).setup().get()
        assertTrue(activity.mRewardedAd.isLoaded)

        activity.findViewById<View>(R.id.buttonDownload).performClick()
        // The reward callbacks are still queued on the main looper, so nothing is written yet.
        assertFalse(saved.exists())
        // Runs opened, earned reward and closed in that order, after which rewarded is set and the
        // file is written.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.rewarded)
        assertTrue(saved.exists())
    }
}
