/*
 * A started, unbound service that registers one LocationListener with the system LocationManager
 * and keeps it until the service is destroyed. onStartCommand calls startUpdates on every start. A
 * successful registration is remembered in locationManager, so later starts do not register again,
 * and onDestroy removes it. Received locations are only written to the log.
 */
package com.ralberia.app51718.services

import android.Manifest
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.IBinder
import android.os.Looper
import android.util.Log

import androidx.core.content.ContextCompat

/**
 * Started service that listens for location updates while it runs (started by LoginActivity). It
 * stops itself when no location permission is granted or no provider is available.
 */
class LocationService : Service() {
    private var locationManager: LocationManager? = null

    private val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            Log.d(TAG, "location " + location.latitude + "," + location.longitude)
        }
    }

    /**
     * Returning null refuses every bind, so the service can only be started.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!startUpdates()) {
            // stopSelf(startId) stops the service only if this is the most recent start;
            // START_NOT_STICKY keeps the system from recreating it.
            stopSelf(startId)
            return START_NOT_STICKY
        }
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY
    }

    private fun startUpdates(): Boolean {
        // The service is already registered, so a repeated start keeps the updates already
        // running.
        if (locationManager != null) return true
        val fine = granted(Manifest.permission.ACCESS_FINE_LOCATION)
        if (!fine && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) return false
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        val provider = when {
            // GPS is chosen only with fine permission and while it is enabled; otherwise the
            // network provider is used if enabled. With only coarse permission and both providers
            // on, network is picked.
            fine && manager.isProviderEnabled(LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
            else -> return false
        }
        return try {
            // Updates are requested with a minimum of 10 000 ms and 10 m between them, and are
            // delivered on the main looper, so the listener runs on the main thread.
            manager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, UPDATE_DISTANCE_M, listener, Looper.getMainLooper())
            locationManager = manager
            true
        } catch (e: SecurityException) {
            Log.e(TAG, "location updates refused", e)
            false
        }
    }

    private fun granted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

    override fun onDestroy() {
        // Removing the listener here ends the updates that startUpdates registered.
        locationManager?.removeUpdates(listener)
        locationManager = null
        super.onDestroy()
    }

    companion object {
        private const val TAG = "LocationService"
        private const val UPDATE_INTERVAL_MS = 10_000L
        private const val UPDATE_DISTANCE_M = 10f
    }
}
