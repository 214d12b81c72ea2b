/*
 * Copies a bundled raw resource into the public Downloads folder when the user taps the download
 * button, and also offers a link to rate the app. When SplashScreenActivity.usingAds is set,
 * onCreate calls initAds, which starts loading a rewarded ad and a native banner. A tap then shows
 * the rewarded ad if it has loaded. Otherwise, or once the ad ends after a reward or fails to
 * show, the tap goes to checkPermissionForReadExtertalStorage. On API 23 and up that method either
 * calls download directly or asks for storage permissions, and the answer comes back through
 * onRequestPermissionsResult.
 */
package com.solrovex.toystoryturry

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.NativeExpressAdView
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.material.button.MaterialButton

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class DownloadModActivity : AppCompatActivity() {

    /**
     * Assigned only in initAds, so it may be read only when SplashScreenActivity.usingAds was true
     * in onCreate; the click handler tests the same flag before touching it.
     */
    lateinit var mRewardedAd: RewardedAd
    private lateinit var mVideoController: VideoController
    /**
     * Set by onUserEarnedReward and read by onRewardedAdClosed; nothing here sets it back to
     * false, so after one reward every later close of an ad also leads to the download.
     */
    var rewarded: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_mod)



        findViewById<MaterialButton>(R.id.buttonDownload).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (SplashScreenActivity.usingAds) {
                    // Loading is asynchronous, so a tap soon after opening the screen finds no
                    // loaded ad and downloads without one.
                    if (mRewardedAd.isLoaded) {
                        // The download only starts once the user has earned the reward
                        val adCallback: RewardedAdCallback = object : RewardedAdCallback() {
                            // A failed show doesn't block the user; the download path runs as if
                            // there were no ad.
                            override fun onRewardedAdFailedToShow(errorCode: Int) {
                                checkPermissionForReadExtertalStorage()
                            }

                            // Closing the ad before the reward is earned copies nothing, and the
                            // user has to tap again.
                            override fun onRewardedAdClosed() {
                                if (rewarded) {
                                    checkPermissionForReadExtertalStorage()
                                }
                            }

                            override fun onUserEarnedReward(reward: RewardItem) {
                                rewarded = true
                            }

                            override fun onRewardedAdOpened() {}
                        }
                        mRewardedAd.show(this@DownloadModActivity, adCallback)
                    } else {
                        checkPermissionForReadExtertalStorage()
                        Log.d("TAG", "The rewarded ad wasn't loaded yet.")
                    }
                } else {
                    checkPermissionForReadExtertalStorage()
                }
            }

        })

        findViewById<MaterialButton>(R.id.buttonRate).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                rateApp()
            }

        })


        // The listeners above only run on a later tap, so mRewardedAd is already created by the
        // time they read it.
        if (SplashScreenActivity.usingAds) {
            this.initAds()
        }
    }

    /**
     * Runtime permissions exist only from API 23, so older devices go straight to download. Both
     * read and write storage must already be granted to skip the prompt. Otherwise both are
     * requested under code 123, and the result arrives in onRequestPermissionsResult.
     */
    fun checkPermissionForReadExtertalStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val readResult = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
            val writeResult = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED) {
                this.download()
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                this.requestPermissions(arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE), 123)
            } else {
                this.requestPermissions(arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE), 123)
            }
        }else {
            download()
        }
    }

    /**
     * Only request code 123 is handled. Only grantResults[0] is checked, which is write storage
     * because it is first in the requested array. An empty array, as when the dialog is dismissed,
     * or a denial does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            123 -> {
                if (grantResults.isNotEmpty()) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        this.download()
                    }
                }
            }
        }
    }

    /**
     * Writes the raw resource to Downloads under the name from R.string.fileName.
     * FileOutputStream's default mode replaces any existing file of that name. The file is then
     * registered with the media scanner and DownloadManager before the saved toast is shown.
     */
    private fun download() {
        val path = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS
        )
        val file = File(path, this.getString(R.string.fileName))
        // Any IOException ends the copy with the not-saved toast instead of the saved one.
        try {
            // The Boolean result is ignored, since mkdirs also returns false when the folder
            // already exists; a folder that truly can't be made shows up as an IOException when
            // the file is opened.
            path.mkdirs()
            resources.openRawResource(R.raw.toy_story).use { input ->
                FileOutputStream(file).use { out ->
                    val buff = ByteArray(input.available())
                    input.read(buff)
                    out.write(buff)
                }
            }
            // The completion callback is empty; the scan only makes the new file visible to media
            // apps.
            MediaScannerConnection.scanFile(this, arrayOf(file.toString()), null
            ) { path1, uri -> }
            val manager = this.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // Lists the file as a finished download: the description is "Downloaded", the media
            // scanner may scan it, and the final true asks for a completion notification.
            manager.addCompletedDownload(
                this.getString(R.string.fileName), "Downloaded", true,
                this.getString(R.string.mimeType), file.toString(), file.length(), true
            )
            Toast.makeText(this.getApplicationContext(), R.string.saved, Toast.LENGTH_SHORT).show()
        } catch (e: IOException) {
            Toast.makeText(this.getApplicationContext(), R.string.not_saved, Toast.LENGTH_SHORT).show()
        }
    }



    /**
     * Initialises the ads SDK, then starts loading the rewarded ad. Its load callbacks are empty
     * because the click handler checks isLoaded instead. It also sets up the native banner with
     * muted video and log-only callbacks.
     */
    private fun initAds() {
        MobileAds.initialize(this, getString(R.string.admob_app_id))

        mRewardedAd = RewardedAd(this, getString(R.string.ad_id_rewarded))
        val adLoadCallback: RewardedAdLoadCallback = object : RewardedAdLoadCallback() {
            override fun onRewardedAdLoaded() {}
            override fun onRewardedAdFailedToLoad(errorCode: Int) {}
        }
        mRewardedAd.loadAd(AdRequest.Builder().build(), adLoadCallback)

        val mAdView = findViewById<NativeExpressAdView>(R.id.adView)
        mAdView.setVideoOptions(VideoOptions.Builder()
            .setStartMuted(true)
            .build())
        mAdView.setVisibility(View.VISIBLE)

        // Kept in a field because the banner's onAdLoaded uses it later to tell whether the ad had
        // video.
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

    private fun rateApp() {
        val appPackage = getPackageName()
        // The market scheme opens the store app. If no app handles it, startActivity throws
        // ActivityNotFoundException and the web page for the same package is opened instead.
        val uri = Uri.parse("market://details?id=$appPackage")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$appPackage")))
        }
    }




}
