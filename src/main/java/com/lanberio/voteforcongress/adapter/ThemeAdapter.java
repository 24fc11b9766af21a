/*
 * Supplies rows for a filter picker. Each row decodes its theme's drawable, applies the
 * EffectFilters effect that matches its position, labels it from themeNames, and highlights the
 * selected row. Rows are tied together purely by position: themes[i], themeNames[i] and the branch
 * for i must describe the same filter, so reordering any one of them mislabels rows.
 */
package com.lanberio.voteforcongress.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.effect.EffectFilters;
import com.lanberio.voteforcongress.model.FrameThumb;

import java.util.ArrayList;

public class ThemeAdapter extends BaseAdapter {
    Context context;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called. Setting it
     * does not refresh the list; the new highlight appears only once the adapter is redrawn, for
     * example after notifyDataSetChanged.
     */
    private int selectedPosition;
    private LayoutInflater inflater;
    ArrayList<FrameThumb> themes;
    /**
     * 19 names, for positions 0 to 18. A position of 19 or more matches no branch below, so its
     * row gets no effect and its label is not set.
     */
    public String[] themeNames = new String[]{"Original", "Greyscale", "Sepia", "Bloom", "Kakao", "Old", "Moon", "Night", "Gold", "Blue", "Charm", "Happy", "Candy", "Smoky", "Green", "Toon", "Moonrise", "Midnight", "Punch"};

    public ThemeAdapter(Context context, ArrayList<FrameThumb> themes) {
        this.context = context;
        this.themes = themes;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getCount() {
        return this.themes.size();
    }

    public Object getItem(int i) {
        return this.themes.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(R.layout.frame_theme_item, null);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.img_theme);
        TextView textView = (TextView) view.findViewById(R.id.txt_name);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layLinear);
        // A fresh bitmap is decoded on every bind before the filter runs, so a recycled view never
        // carries over the previous row's effect.
        imageView.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), this.themes.get(i).getImageResId()));
        // Example: position 2 gets applySepia and the label "Sepia"; each row matches exactly one
        // of these branches.
        if (i == 0) {
            EffectFilters.applyOriginal(imageView);
            textView.setText(this.themeNames[0]);
        }
        if (i == 1) {
            EffectFilters.applyGreyscale(imageView);
            textView.setText(this.themeNames[1]);
        }
        if (i == 2) {
            EffectFilters.applySepia(imageView);
            textView.setText(this.themeNames[2]);
        }
        if (i == 3) {
            EffectFilters.applyBloom(imageView);
            textView.setText(this.themeNames[3]);
        }
        if (i == 4) {
            EffectFilters.applyKakao(imageView);
            textView.setText(this.themeNames[4]);
        }
        if (i == 5) {
            EffectFilters.applyOld(imageView);
            textView.setText(this.themeNames[5]);
        }
        if (i == 6) {
            EffectFilters.applyMoon(imageView);
            textView.setText(this.themeNames[6]);
        }
        if (i == 7) {
            EffectFilters.applyNight(imageView);
            textView.setText(this.themeNames[7]);
        }
        if (i == 8) {
            EffectFilters.applyGold(imageView);
            textView.setText(this.themeNames[8]);
        }
        if (i == 9) {
            EffectFilters.applyBlue(imageView);
            textView.setText(this.themeNames[9]);
        }
        if (i == 10) {
            EffectFilters.applyCharm(imageView);
            textView.setText(this.themeNames[10]);
        }
        if (i == 11) {
            EffectFilters.applyHappy(imageView);
            textView.setText(this.themeNames[11]);
        }
        if (i == 12) {
            EffectFilters.applyCandy(imageView);
            textView.setText(this.themeNames[12]);
        }
        if (i == 13) {
            EffectFilters.applySmoky(imageView);
            textView.setText(this.themeNames[13]);
        }
        if (i == 14) {
            EffectFilters.applyGreen(imageView);
            textView.setText(this.themeNames[14]);
        }
        if (i == 15) {
            EffectFilters.applyToon(imageView);
            textView.setText(this.themeNames[15]);
        }
        if (i == 16) {
            EffectFilters.applyMoonrise(imageView);
            textView.setText(this.themeNames[16]);
        }
        if (i == 17) {
            EffectFilters.applyMidnight(imageView);
            textView.setText(this.themeNames[17]);
        }
        if (i == 18) {
            EffectFilters.applyPunch(imageView);
            textView.setText(this.themeNames[18]);
        }
        // Position 0 matches the default selectedPosition, so before any selection the Original
        // row gets colorPrimaryDark and every other row white.
        if (i == this.selectedPosition) {
            linearLayout.setBackgroundColor(this.context.getResources().getColor(R.color.colorPrimaryDark));
        } else {
            linearLayout.setBackgroundColor(this.context.getResources().getColor(R.color.white));
        }
        return view;
    }
}
