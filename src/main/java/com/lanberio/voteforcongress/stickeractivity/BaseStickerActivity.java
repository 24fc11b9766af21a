/*
 * Gives the sticker screens one helper that builds the pack-enabling intent and starts it for a
 * result. Its return value reports whether any activity accepted the intent.
 */
package com.lanberio.voteforcongress.stickeractivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.lanberio.voteforcongress.R;

/**
 * The AppCompatActivity base both sticker screens extend; the screens set their own toolbar.
 */
public abstract class BaseStickerActivity extends AppCompatActivity {

    /** Asks WhatsApp to add the pack; false, after a toast, when no app takes the intent. */
    protected boolean sendEnableIntent(String identifier, String title) {
        // The pack identifier and title travel as extras next to the authority, so the receiving
        // app can query this app's provider for that pack.
        final Intent intent = new Intent();
        // Action and extras follow the external sticker-enabling protocol. The app behind it
        // answers on request code 200 in onActivityResult.
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        // Must name the authority under which this app's sticker content provider is registered.
        intent.putExtra("sticker_pack_authority", "com.lanberio.voteforcongress.stickercontentprovider");
        intent.putExtra("sticker_pack_name", title);
        try {
            startActivityForResult(intent, 200);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
            return false;
        }
    }
}
