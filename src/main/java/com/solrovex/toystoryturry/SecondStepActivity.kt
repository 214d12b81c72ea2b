/*
 * Shows the second content screen and leads on to ThirdStepActivity, showing an interstitial first
 * when SplashScreenActivity.usingAds is true. The flow matches the other step screens. onCreate
 * sets up ads only under that flag, and Next then calls showInterstitial. showInterstitial either
 * shows a loaded ad at once or waits three seconds for a reload. The progress overlay blocks
 * repeat taps, and the ad field is read only after initAds, which the same flag guards, has
 * assigned it.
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
import kotlinx.android.synthetic.main.activity_step_2.*
import java.util.Timer
import java.util.TimerTask

class SecondStepActivity : AppCompatActivity() {
    /**
     * This lateinit field is filled only by initAds, so it has a value only when ads are enabled.
     */
    lateinit var mInterstitialAd: InterstitialAd
    private lateinit var mVideoController: VideoController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_2)

        buttonNext.setOnClickListener {
            if (SplashScreenActivity.usingAds) {
                showInterstitial(Intent(this, ThirdStepActivity::class.java))
            } else{
                startActivity(Intent(this, ThirdStepActivity::class.java))
            }
        }

        buttonBack.setOnClickListener {
            // This behaves as the system Back key does and returns to the step before.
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
                // Each close triggers a fresh request, because an interstitial is shown only once.
                mInterstitialAd.loadAd(AdRequest.Builder().build())
            }
        }
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        // The banner's video plays muted; onVideoEnd and onAdLoaded below only write log lines.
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
        // When an ad is ready, ThirdStepActivity starts, the ad is shown on top, and the overlay
        // is hidden straight away.
        if (mInterstitialAd.isLoaded) {
            startActivity(intent)
            mInterstitialAd.show()
            progressLayout.visibility = View.GONE
        } else {
            Log.d("INTER_LOG", "The interstitial wasn't loaded yet.")
            // When no ad is ready yet, this timer fires once after 3000 ms, giving the load below
            // that long before the screen opens anyway.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    // The timer's one task: its thread ends with it.
                    timer.cancel()

                    // run() executes off the main thread, and the overlay and navigation must be
                    // handled on the UI thread.
                    runOnUiThread {
                        // Back during the wait has left this screen.
                        if (isFinishing) return@runOnUiThread
                        startActivity(intent)
                        // The ad may still be unloaded after the wait; in that case only the
                        // screen change happens.
                        if (mInterstitialAd.isLoaded) mInterstitialAd.show()
                        progressLayout.visibility = View.GONE
                    }

                }
            }, 3000)

            // The request starts after scheduling, within the three-second window.
            mInterstitialAd.loadAd(AdRequest.Builder().build())
        }
    }
}
