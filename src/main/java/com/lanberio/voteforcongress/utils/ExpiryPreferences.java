/*
 * Stores one expiry time per flag name in a private SharedPreferences file and reports whether the
 * current time has passed it.
 */
package com.lanberio.voteforcongress.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class ExpiryPreferences {

    /**
     * Static, so the first instance's context opens the file and every later instance reuses it,
     * whatever context it passes.
     */
    private static SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public ExpiryPreferences(Context context){
        if (preferences==null){
            preferences = context.getSharedPreferences("app_statusbuzz", Context.MODE_PRIVATE);
        }
    }


    public boolean isExpired(String flagName){
        // A flag that was never set reads as 0, so it counts as expired at once.
        Long expiryMillis = preferences.getLong(flagName,0);
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis() > expiryMillis;
    }


    public boolean setExpiryInHours(String flagName,float expiryTimeHours){
        Calendar calendar = Calendar.getInstance();
        // Hours are turned into ms and cast to long: 1.5 h gives 5,400,000 ms.
        calendar.setTimeInMillis(calendar.getTimeInMillis()+(long)(expiryTimeHours*60*60*1000));
        editor = preferences.edit();
        editor.putLong(flagName,calendar.getTimeInMillis());
        editor.commit();
        return true;
    }

}
