package com.lanberio.voteforcongress.stickeractivity;

import android.support.v7.app.AppCompatActivity;

/**
 * The AppCompatActivity base both sticker screens extend; the screens set their own toolbar.
 */
public abstract class BaseStickerActivity extends AppCompatActivity {
}
