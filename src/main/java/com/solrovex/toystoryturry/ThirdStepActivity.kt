/*
 * Shows the third step screen, whose Next button opens DownloadModActivity, either directly or
 * through an interstitial ad when SplashScreenActivity.usingAds is set, and whose Back button acts
 * as system back. With ads on, initViews calls initAds, which creates the interstitial that
 * showInterstitial later reads and loads a muted native express ad whose results are only logged.
 * showInterstitial treats the visible progressLayout overlay as a busy flag. The overlay stays up
 * until the next screen starts, either at once or from a three second timer that shows the ad only
 * if it has loaded by then.
 */
package com.solrovex.toystoryturry

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.NativeExpressAdView
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.material.button.MaterialButton

import java.util.Timer
import java.util.TimerTask

class ThirdStepActivity: AppCompatActivity() {

    /**
     * Assigned only in initAds. Every read sits in initAds or in showInterstitial, which runs only
     * when usingAds is true at tap time.
     */
    lateinit var mInterstitialAd: InterstitialAd
    private lateinit var mVideoController: VideoController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_3)
        initViews()
    }

    private fun initViews(){
        findViewById<MaterialButton>(R.id.buttonNext).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The flag is read on each tap, so this follows its value at that moment.
                if(SplashScreenActivity.usingAds)
                    showInterstitial(Intent(this@ThirdStepActivity, DownloadModActivity::class.java))
                else
                    startActivity(Intent(this@ThirdStepActivity, DownloadModActivity::class.java))
            }
        })

        findViewById<MaterialButton>(R.id.buttonBack).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        if (SplashScreenActivity.usingAds){
            initAds()
        }
    }

    private fun initAds(){
        MobileAds.initialize(this, getString(R.string.admob_app_id))

        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.ad_id_interstitial)
        // An interstitial can be shown once per load, so closing it requests a new one for the
        // next tap.
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                mInterstitialAd.loadAd(AdRequest.Builder().build())
            }
        }
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        findViewById<NativeExpressAdView>(R.id.adView).apply {
            videoOptions = VideoOptions.Builder()
                .setStartMuted(true)
                .build()
        }

        findViewById<NativeExpressAdView>(R.id.adView).visibility = View.VISIBLE
        mVideoController = findViewById<NativeExpressAdView>(R.id.adView).videoController
        mVideoController.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
            override fun onVideoEnd() {
                Log.d("MYLOG", "Video playback is finished.")
                super.onVideoEnd()
            }
        }

        findViewById<NativeExpressAdView>(R.id.adView).adListener = object : AdListener() {
            override fun onAdLoaded() {
                // mVideoController is assigned above, before loadAd below, so it is ready when
                // this fires.
                if (mVideoController.hasVideoContent()) {
                    Log.d("MYLOG", "Received an ad that contains a video asset.")
                } else {
                    Log.d("MYLOG", "Received an ad that does not contain a video asset.")
                }
            }
        }
        findViewById<NativeExpressAdView>(R.id.adView).loadAd(AdRequest.Builder().build())
    }

    private fun showInterstitial(intent: Intent){
        // The overlay stays up through the wait below, and a tap then would open a second screen.
        if (findViewById<FrameLayout>(R.id.progressLayout).visibility == View.VISIBLE) return
        findViewById<FrameLayout>(R.id.progressLayout).visibility = View.VISIBLE

        // The next screen starts first and the ad is shown after it, so closing the ad reveals
        // DownloadModActivity.
        if (mInterstitialAd.isLoaded) {
            startActivity(intent)
            mInterstitialAd.show()

            findViewById<FrameLayout>(R.id.progressLayout).visibility = View.GONE
        } else {
            Log.d("INTER_LOG", "The interstitial wasn't loaded yet.")
            // Give the ad a few seconds to load, then continue whether or not it is ready
            val timer = Timer()
            // This fires once after 3000 ms on the timer thread, while the loadAd call below
            // starts a fresh request. A load that finishes at 2 s is shown, and one that finishes
            // at 4 s is skipped.
            timer.schedule(object: TimerTask(){
                override fun run() {
                    // The timer's one task: its thread ends with it.
                    timer.cancel()
                    runOnUiThread(object: Runnable{
                        override fun run() {
                            // Back during the wait has left this screen.
                            if (isFinishing) return
                            startActivity(intent)
                            // Checked again because the request started below may have completed
                            // during the wait.
                            if(mInterstitialAd.isLoaded){
                                mInterstitialAd.show()
                            }

                            // Hiding the overlay lets a later tap start the flow again.
                            findViewById<FrameLayout>(R.id.progressLayout).visibility = View.GONE
                        }
                    })
                }
            }, 3000L)
            mInterstitialAd.loadAd(AdRequest.Builder().build())
        }
    }
}
