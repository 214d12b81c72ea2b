/*
 * Application subclass that, when the process starts, activates AppMetrica with the API key from
 * resources and turns on automatic activity tracking.
 */
package com.solrovex.toystoryturry

import android.app.Application

import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class YandexAppMetrica: Application(){
    override fun onCreate() {
        super.onCreate()
        val config = YandexMetricaConfig.newConfigBuilder(getString(R.string.appmetrica_api_key)).build()
        YandexMetrica.activate(applicationContext, config)
        YandexMetrica.enableActivityAutoTracking(this)
    }
}
