/*
 * Shows the first step screen: Next opens SecondStepActivity and Back acts like the system back
 * button. When SplashScreenActivity.usingAds is set, Next goes through showInterstitial, and
 * onCreate's initAds prepares an interstitial that reloads itself after each close.
 * showInterstitial uses the progress overlay's visibility as a lock against repeat taps. If the
 * interstitial isn't ready, it waits 3000 ms on a Timer thread and then finishes on the UI thread.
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

class FirstStepActivity : AppCompatActivity() {

    /**
     * Created only in initAds, so showInterstitial is reached only behind the same usingAds check.
     */
    lateinit var mInterstitialAd: InterstitialAd
    private lateinit var mVideoController: VideoController


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_1)




        findViewById<MaterialButton>(R.id.buttonNext).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (SplashScreenActivity.usingAds) {
                    // The intent is handed over rather than started here, so showInterstitial
                    // decides whether it starts at once or after the wait.
                    showInterstitial(Intent(this@FirstStepActivity, SecondStepActivity::class.java))
                }else {
                    startActivity(Intent(this@FirstStepActivity, SecondStepActivity::class.java))
                }
            }

        })

        findViewById<MaterialButton>(R.id.buttonBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })

        if (SplashScreenActivity.usingAds) {
            this.initAds()
        }
    }

    private fun initAds() {
        MobileAds.initialize(this, getString(R.string.admob_app_id))

        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial))
        // Reloading after every close means a later Next tap, for example after coming back from
        // the second step, can show a fresh ad.
        mInterstitialAd.setAdListener(object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                mInterstitialAd.loadAd(AdRequest.Builder().build())
            }
        })
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        val mAdView = findViewById<NativeExpressAdView>(R.id.adView)
        mAdView.setVideoOptions(VideoOptions.Builder()
            .setStartMuted(true)
            .build())
        mAdView.setVisibility(View.VISIBLE)

        mVideoController = mAdView.getVideoController()
        mVideoController.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks() {
            override fun onVideoEnd() {
                Log.d("MYLOG", "Video playback is finished.")
                super.onVideoEnd()
            }
        })
        mAdView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                if (mVideoController.hasVideoContent()) {
                    Log.d("MYLOG", "Received an ad that contains a video asset.")
                } else {
                    Log.d("MYLOG", "Received an ad that does not contain a video asset.")
                }
            }
        })

        mAdView.loadAd(AdRequest.Builder().build())

    }

    /**
     * The next screen is started before show(), so the ad appears on top of it and closing the ad
     * reveals the second step.
     */
    private fun showInterstitial(intent: Intent) {
        val progressLayout = findViewById<FrameLayout>(R.id.progressLayout)
        // The overlay stays up through the wait below, and a tap then would open a second screen.
        if (progressLayout.getVisibility() == View.VISIBLE) return
        progressLayout.setVisibility(View.VISIBLE)
        if (mInterstitialAd.isLoaded()) {
            startActivity(intent)

            mInterstitialAd.show()

            // With no wait, the overlay is hidden right away and the lock is released.
            progressLayout.setVisibility(View.GONE)

        } else {
            Log.d("INTER_LOG", "The interstitial wasn't loaded yet.")

            // Give the interstitial a few seconds to load before moving on
            val timer = Timer()
            // TimerTask runs on the timer's background thread, so all view and activity work goes
            // through runOnUiThread.
            timer.schedule(object :TimerTask(){
                override fun run() {
                    // The timer's one task: its thread ends with it.
                    timer.cancel()
                    runOnUiThread {
                        // Back during the wait has left this screen.
                        if (isFinishing()) return@runOnUiThread
                        startActivity(intent)

                        // If the load started below finished during the wait, the ad is shown; if
                        // not, the next screen opens with no ad.
                        if (mInterstitialAd.isLoaded) {
                            mInterstitialAd.show()
                        }

                        progressLayout.setVisibility(View.GONE)
                    }
                }
            }, 3000)
            // The load starts after the delay is scheduled, so it can finish within the 3000 ms.
            mInterstitialAd.loadAd(AdRequest.Builder().build())
        }
    }
}
