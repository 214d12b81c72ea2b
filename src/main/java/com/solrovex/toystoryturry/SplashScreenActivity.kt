package com.solrovex.toystoryturry

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import java.util.Timer
import java.util.TimerTask

class SplashScreenActivity : AppCompatActivity() {

    var mInterstitialSplash: InterstitialAd? = InterstitialAd(this)
    /** Runs the splash's wait; cancelled when the splash is destroyed, so leaving it opens nothing. */
    private val timer = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        // With ads, navigation waits for the splash interstitial's load result instead of a fixed
        // delay.
        if (usingAds) {
            MobileAds.initialize(this, getString(R.string.admob_app_id))
            loadInter()
        } else {
            // Without ads, the splash stays up for a fixed 3500 ms.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    startMainActivity()
                }
            }, 3500)
        }
    }

    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }

    fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }


    private fun loadInter() {
        mInterstitialSplash = InterstitialAd(this)
        mInterstitialSplash!!.adUnitId = getString(R.string.ad_id_interstitial)
        mInterstitialSplash!!.adListener = object : AdListener() {
            /** Set by the first failure, which starts the one wait and the one reload. */
            var waiting = false

            override fun onAdLoaded() {
                // The user may have left the splash while the ad loaded.
                if (isFinishing) return
                // isLoaded is read before startMainActivity finishes this activity. The ad is
                // shown afterwards so it appears over MainActivity.
                val wasLoaded = mInterstitialSplash!!.isLoaded
                startMainActivity()
                if (wasLoaded) {
                    mInterstitialSplash!!.show()
                }
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                if (waiting) return
                waiting = true
                // On the first failure, load once more and wait 15000 ms (15 s) and then continue.
                // If that load completes first, onAdLoaded goes on at once with the ad.
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread {
                            val wasLoaded = mInterstitialSplash!!.isLoaded
                            startMainActivity()
                            if (wasLoaded) {
                                mInterstitialSplash!!.show()
                            }
                        }
                    }
                }, 15000)
                mInterstitialSplash!!.loadAd(AdRequest.Builder().build())
            }
        }
        mInterstitialSplash!!.loadAd(AdRequest.Builder().build())
    }

    companion object {
        /**
         * Read by every screen. It defaults to false, which skips SDK initialization and all ad
         * loading.
         */
        var usingAds: Boolean = false
    }
}
