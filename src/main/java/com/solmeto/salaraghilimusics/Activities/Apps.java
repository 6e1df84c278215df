/*
 * Initializes the TapsellPlus ad SDK with the key from string resources when the application
 * process starts.
 */
package com.solmeto.salaraghilimusics.Activities;

import androidx.multidex.MultiDexApplication;

import com.solmeto.salaraghilimusics.R;

import ir.tapsell.plus.TapsellPlus;

public class Apps extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        TapsellPlus.initialize(this, getResources().getString(R.string.tapsell_key));

    }

}
