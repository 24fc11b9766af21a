/*
 * Runs a text editor entirely inside a full-screen dialog that onCreate opens, where the user
 * types text, picks a font from the asset files, picks a color from a generated palette and cycles
 * the alignment. The handlers installed in showDialog share the selection fields
 * (selectedTypeface, selectedFontFile, selectedColor, gravityMode) and a local preview TextView,
 * and each tap updates both. Done returns the text, the color as an int, the font asset name and
 * the alignment mode as result extras, then closes the dialog and the activity. Empty text is
 * refused with a toast, and back closes everything without setting a result.
 */
package com.lanberio.voteforcongress.frameactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Layout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.adapter.FontStyleAdapter;

import java.util.ArrayList;

public class AddTextActivity extends Activity {
    ImageView keyboardButton, fontStyleButton, doneButton, colorButton;
    GridView fontGrid, colorGrid;
    InputMethodManager inputManager;
    private Dialog dialog;
    private EditText textInput;
    private ImageView gravityButton;
    private LinearLayout fontLayout, colorLayout;
    private Typeface selectedTypeface;
    /**
     * Asset file names shown in the font grid; the grid position indexes this array and the chosen
     * name is returned as font_type, so reordering it changes which font each cell applies.
     */
    String[] fontFiles = {"font22.ttf", "font23.ttf", "font24.ttf", "font25.ttf", "font26.ttf", "font28.TTF", "font30.ttf", "font31.otf", "font35.TTF", "font36.TTF",
            "font37.OTF", "font38.ttf", "font2.ttf", "font3.ttf", "font4.TTF", "font5.ttf", "font6.TTF", "font9.ttf", "font11.ttf", "font12.ttf", "font16.TTF", "font17.ttf"};
    /**
     * Opaque white. The caller receives this as "color" when no
     * swatch is tapped.
     */
    private int selectedColor = Color.WHITE;
    /**
     * Asset name of the chosen font; it keeps its initial value until a font cell is tapped.
     */
    private String selectedFontFile = "";
    /**
     * 0 center, 1 right, 2 left; advanced by the gravity button, returned as gravity, and matching
     * the index of textAlignments.
     */
    private int gravityMode = 0;
    /**
     * The text alignment for each gravityMode, sent back as "gravity".
     */
    public static final Layout.Alignment[] textAlignments = {Layout.Alignment.ALIGN_CENTER,
            Layout.Alignment.ALIGN_OPPOSITE, Layout.Alignment.ALIGN_NORMAL};
    /**
     * Side length in pixels given to both width and height of each color swatch in the color grid
     * adapter.
     */
    private static int gridItemSize = 80;

    /**
     * Converts a hue in degrees and a saturation and value in 0..1 into an opaque ARGB int, since
     * alpha is fixed at 255.
     */
    public static int hsvToColor(float h, float s, float v) {
        return Color.HSVToColor(255, new float[]{h, s, v});
    }

    /**
     * Builds the swatch list in grid order: 19 full colors (hue 0 to 360 in steps of 20), then
     * three lighter tints per hue (57), then two darker shades per hue (38), then 11 greys, 125
     * entries in all.
     */
    public static ArrayList buildColorList() {
        ArrayList<Integer> colorList = new ArrayList<Integer>();
        for (int h = 0; h <= 360; h += 20) {
            colorList.add(hsvToColor(h, 1.0f, 1.0f));
        }
        for (int h = 0; h <= 360; h += 20) {
            colorList.add(hsvToColor(h, 0.25f, 1.0f));
            colorList.add(hsvToColor(h, 0.50f, 1.0f));
            colorList.add(hsvToColor(h, 0.75f, 1.0f));
        }
        for (int h = 0; h <= 360; h += 20) {
            colorList.add(hsvToColor(h, 1.0f, 0.5f));
            colorList.add(hsvToColor(h, 1.0f, 0.25f));
        }
        // Grey scale from black to white; the 0.1f steps add up to a little over 1.0, so the
        // bound leaves room for the last one.
        for (float v = 0.0f; v <= 1.05f; v += 0.1f) {
            colorList.add(hsvToColor(0.0f, 0.0f, v));
        }
        return colorList;
    }

    /**
     * Builds, wires and shows the whole UI; onCreate calls it once, and every listener below reads
     * or writes the shared selection fields.
     */
    protected void showDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.frame_text_layout);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard up as the dialog opens, with textInput taking focus just below, so
        // typing can start at once.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Receives the same typeface, color and gravity as textInput on each change made below.
        final TextView previewText = new TextView(this);

        textInput = (EditText) dialog.findViewById(R.id.edittext);
        textInput.requestFocus();

        fontLayout = (LinearLayout) dialog.findViewById(R.id.lyfontlist);
        // Both option panels start hidden; the font and color buttons each open one and close the
        // other.
        fontLayout.setVisibility(View.GONE);

        fontGrid = (GridView) dialog.findViewById(R.id.gvfontlist);
        fontGrid.setAdapter(new FontStyleAdapter(AddTextActivity.this, fontFiles));
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A Typeface is loaded from assets on each tap, and the position indexes
                // fontFiles, the same array the adapter shows, so the cell and the file always
                // match.
                selectedTypeface = Typeface.createFromAsset(AddTextActivity.this.getAssets(), fontFiles[position]);
                textInput.setTypeface(selectedTypeface);
                selectedFontFile = fontFiles[position];

                previewText.setTypeface(selectedTypeface);
            }
        });

        colorLayout = (LinearLayout) dialog.findViewById(R.id.lycolorlist);
        colorLayout.setVisibility(View.GONE);

        colorGrid = (GridView) dialog.findViewById(R.id.gvcolorlist);
        final ArrayList colorList = buildColorList();
        colorGrid.setAdapter(new ArrayAdapter<Integer>(getApplicationContext(), android.R.layout.simple_list_item_1, colorList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the stock one-line list item as a swatch: its background takes the color
                // and its text is cleared.
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setBackgroundColor((Integer) colorList.get(position));
                textView.setText("");
                // Fresh grid params are set first so the cast on the next line always finds
                // AbsListView params, whatever the recycled view held; width and height are then
                // fixed at gridItemSize.
                textView.setLayoutParams(new GridView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) textView.getLayoutParams();
                layoutParams.width = gridItemSize;
                layoutParams.height = gridItemSize;
                textView.setLayoutParams(layoutParams);
                textView.requestLayout();
                return textView;
            }
        });
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The items are the boxed Integers from buildColorList, unboxed here into an ARGB
                // int.
                selectedColor = (int) parent.getItemAtPosition(position);
                textInput.setTextColor(selectedColor);

                previewText.setTextColor(selectedColor);
            }
        });

        keyboardButton = (ImageView) dialog.findViewById(R.id.iv_keyboard);
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Brings the keyboard back and closes both panels, so the keyboard and a panel are
                // not shown together.
                imm.showSoftInput(textInput, InputMethodManager.SHOW_FORCED);
                fontLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
            }
        });

        fontStyleButton = (ImageView) dialog.findViewById(R.id.iv_fontstyle);
        fontStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontLayout.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.GONE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard so it does not cover the font panel just opened.
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            }
        });

        colorButton = (ImageView) dialog.findViewById(R.id.iv_color);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard so it does not cover the color panel.
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

                colorLayout.setVisibility(View.VISIBLE);
                fontLayout.setVisibility(View.GONE);
            }
        });

        gravityButton = (ImageView) dialog.findViewById(R.id.iv_gravity);
        gravityButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cycles center -> right -> left -> center
                if (gravityMode == 0) {
                    gravityMode = 1;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.mipmap.frame_alignright));
                    textInput.setGravity(Gravity.RIGHT);

                    previewText.setGravity(Gravity.RIGHT);
                } else if (gravityMode == 1) {
                    gravityButton.setImageDrawable(getResources().getDrawable(R.mipmap.frame_alignleft));
                    textInput.setGravity(Gravity.LEFT);

                    previewText.setGravity(Gravity.LEFT);

                    gravityMode = 2;
                } else if (gravityMode == 2) {
                    gravityMode = 0;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.mipmap.frame_aligncenter));
                    textInput.setGravity(Gravity.CENTER);

                    previewText.setGravity(Gravity.CENTER);
                }
            }
        });

        doneButton = (ImageView) dialog.findViewById(R.id.iv_done);

        final TextView frameText = (TextView) dialog.findViewById(R.id.txtEnteredText);
        frameText.setDrawingCacheEnabled(true);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first, whether or not the text is then accepted.
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                String enteredText = textInput.getText().toString();
                // Only an empty string is refused; the dialog then stays open for more typing.
                if (enteredText.isEmpty()) {
                    Toast.makeText(AddTextActivity.this, "Text empty", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    // Extras for the caller: text as typed, color as an ARGB int, font_type as the
                    // asset name, gravity as 0, 1 or 2.
                    intent.putExtra("text", enteredText);
                    intent.putExtra("color", selectedColor);
                    intent.putExtra("font_type", selectedFontFile);
                    intent.putExtra("gravity", gravityMode);

                    // Dismiss comes before finish so the dialog window
                    // is not left attached to a finishing activity.
                    setResult(RESULT_OK, intent);
                    dialog.dismiss();
                    finish();
                }
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Acting only on an uncancelled ACTION_UP handles one
                // press exactly once.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && !event.isCanceled()) {
                    // Closes the dialog and the activity without calling setResult, so the caller
                    // gets the default cancelled result.
                    dialog.cancel();
                    finish();
                    return true;
                }
                return false;
            }
        });
        dialog.show();

        // After show(), the current window attributes are copied and width and height set to
        // MATCH_PARENT, so the dialog covers the screen over its transparent background.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void onBackPressed() {
        // Handles back when the activity, not the dialog, receives the key; finish follows the
        // default handling.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No content view is set; the dialog built here is the whole UI.
        showDialog();
    }
}
