/*
 * Shows the first content screen and moves on to FirstStepActivity, with a full-screen ad in
 * between when the shared usingAds flag on SplashScreenActivity is on. With that flag set,
 * onCreate calls initAds. initAds prepares an interstitial that reloads after each close, and a
 * muted banner whose video callbacks only log. The Next button then goes through showInterstitial.
 * Both initAds and showInterstitial sit behind the same flag, so the lateinit ad fields are set
 * before showInterstitial reads them.
 */
package com.solrovex.toystoryturry

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import kotlinx.android.synthetic.main.activity_main.*
import java.util.Timer
import java.util.TimerTask

class MainActivity : AppCompatActivity() {
    /**
     * Assigned only in initAds; reading it when initAds has not run throws, as for any unset
     * lateinit property.
     */
    lateinit var mInterstitialAd: InterstitialAd
    private lateinit var mVideoController: VideoController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)


        buttonNext.setOnClickListener {
            if (SplashScreenActivity.usingAds) {
                showInterstitial(Intent(this, FirstStepActivity::class.java))
            } else {
                startActivity(Intent(this, FirstStepActivity::class.java))
            }
        }

        buttonBack.setOnClickListener {
            // Acts like the system Back key, so this screen closes and the previous one returns.
            super.onBackPressed()
        }

        if (SplashScreenActivity.usingAds) initAds()
    }


    private fun initAds(){

        MobileAds.initialize(this, getString(R.string.admob_app_id))
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.ad_id_interstitial)
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                // A dismissed ad cannot be shown again, so a new load starts at once for the next
                // tap.
                mInterstitialAd.loadAd(AdRequest.Builder().build())
            }
        }
        mInterstitialAd.loadAd(AdRequest.Builder().build())


        // Video in the banner starts with sound off.
        adView.videoOptions = VideoOptions.Builder().setStartMuted(true).build()
        adView.visibility = View.VISIBLE
        mVideoController = adView.videoController
        mVideoController.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
            override fun onVideoEnd() {
                Log.d("MYLOG", "Video playback is finished.")
                super.onVideoEnd()
            }
        }

        adView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                // hasVideoContent is asked only after the banner reports a load, when the
                // controller has an ad to describe.
                if (mVideoController.hasVideoContent()) {
                    Log.d("MYLOG", "Received an ad that contains a video asset.")
                } else {
                    Log.d("MYLOG", "Received an ad that does not contain a video asset.")
                }
            }
        })
        adView.loadAd(AdRequest.Builder().build())

    }

    private fun showInterstitial(intent: Intent){
        // The overlay stays up through the wait below, and a tap then would open a second screen.
        if (progressLayout.visibility == View.VISIBLE) return
        progressLayout.visibility = View.VISIBLE
        // With an ad ready, the next screen is started first, then the ad is shown over it and the
        // overlay comes down.
        if (mInterstitialAd.isLoaded) {
            startActivity(intent)
            mInterstitialAd.show()
            progressLayout.visibility = View.GONE
        } else {
            Log.d("INTER_LOG", "The interstitial wasn't loaded yet.")
            // With no ad yet, a one-shot timer waits 3000 ms (3 s) while the reload below runs,
            // and then moves on either way.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    // The timer's one task: its thread ends with it.
                    timer.cancel()

                    // The TimerTask runs on the timer's own thread, so view changes and
                    // startActivity are posted back to the UI thread.
                    runOnUiThread {
                        // Back during the wait has left this screen.
                        if (isFinishing) return@runOnUiThread
                        startActivity(intent)
                        // Checked again because the reload may still be pending; the next screen
                        // then opens without an ad.
                        if (mInterstitialAd.isLoaded) mInterstitialAd.show()
                        progressLayout.visibility = View.GONE
                    }

                }
            }, 3000)

            // This load is issued right after the timer is scheduled, so the three-second wait
            // covers it.
            mInterstitialAd.loadAd(AdRequest.Builder().build())
        }
    }
}
