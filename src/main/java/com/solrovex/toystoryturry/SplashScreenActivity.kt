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
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    startMainActivity()
                }
            }, 3500)
        }
    }

    fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }


    private fun loadInter() {
        mInterstitialSplash = null
        mInterstitialSplash = InterstitialAd(this)
        mInterstitialSplash!!.adUnitId = getString(R.string.ad_id_interstitial)
        mInterstitialSplash!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // isLoaded is read before startMainActivity finishes this activity. The ad is
                // shown afterwards so it appears over MainActivity.
                val wasLoaded = mInterstitialSplash!!.isLoaded
                startMainActivity()
                if (wasLoaded) {
                    mInterstitialSplash!!.show()
                }
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // On failure, wait 15000 ms (15 s) and then continue. The ad shows only if a load
                // completed by then.
                Timer().schedule(object : TimerTask() {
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
