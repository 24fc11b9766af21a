// Stand-in for FancyAlertDialog-Android 0.1 (com.github.Shashank02051997, not served; the app
// called it obfuscated as com.c.a.a.b_2): a plain Dialog with a coloured header holding the icon,
// the title, the message and two coloured buttons; build() shows it.
package com.shashank.sony.fancydialoglib;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FancyAlertDialog {

    public static class Builder {
        private final Activity activity;
        private String title, message, positiveBtnText, negativeBtnText;
        private int bgColor, pBtnColor, nBtnColor, icon;
        private Icon visibility;
        private boolean cancel;
        private FancyAlertDialogListener pListener, nListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBackgroundColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveBtnText(String positiveBtnText) {
            this.positiveBtnText = positiveBtnText;
            return this;
        }

        public Builder setPositiveBtnBackground(int pBtnColor) {
            this.pBtnColor = pBtnColor;
            return this;
        }

        public Builder setNegativeBtnText(String negativeBtnText) {
            this.negativeBtnText = negativeBtnText;
            return this;
        }

        public Builder setNegativeBtnBackground(int nBtnColor) {
            this.nBtnColor = nBtnColor;
            return this;
        }

        public Builder setAnimation(Animation animation) {
            // The choice is ignored here, so the dialog opens with the platform's default window
            // animation, whereas the library applies the chosen animation to the dialog's window.
            return this;
        }

        public Builder isCancellable(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setIcon(int icon, Icon visibility) {
            this.icon = icon;
            this.visibility = visibility;
            return this;
        }

        public Builder OnPositiveClicked(FancyAlertDialogListener pListener) {
            this.pListener = pListener;
            return this;
        }

        public Builder OnNegativeClicked(FancyAlertDialogListener nListener) {
            this.nListener = nListener;
            return this;
        }

        public FancyAlertDialog build() {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(cancel);

            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            ImageView iconView = new ImageView(activity);
            iconView.setImageResource(icon);
            iconView.setBackgroundColor(bgColor);
            iconView.setVisibility(visibility == Icon.Visible ? View.VISIBLE : View.GONE);
            root.addView(iconView);
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            root.addView(titleView);
            TextView messageView = new TextView(activity);
            messageView.setText(message);
            root.addView(messageView);

            LinearLayout buttons = new LinearLayout(activity);
            buttons.addView(button(dialog, negativeBtnText, nBtnColor, nListener));
            buttons.addView(button(dialog, positiveBtnText, pBtnColor, pListener));
            root.addView(buttons);

            dialog.setContentView(root);
            dialog.show();
            return new FancyAlertDialog();
        }

        private Button button(final Dialog dialog, String text, int color, final FancyAlertDialogListener listener) {
            Button button = new Button(activity);
            button.setText(text);
            button.setBackgroundColor(color);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.OnClick();
                    dialog.dismiss();
                }
            });
            return button;
        }
    }
}
