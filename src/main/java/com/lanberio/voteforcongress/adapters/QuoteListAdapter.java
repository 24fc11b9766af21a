/*
 * Shows text quotes as coloured cards with like, copy and share buttons, and uses native ad slots
 * for messages without text. Each bind turns the message's HTML into styled text and shows its
 * favourite state from StatusDbHelper. It also gives the card the next colour from a rotation kept
 * in a static field shared by all instances. Liking toggles the message id in that database,
 * copying puts the styled text on the clipboard, and sharing sends it with a store link built from
 * AppConfig.appPackageName.
 */
package com.lanberio.voteforcongress.adapters;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.fragments.ItemViewHolder;
import com.lanberio.voteforcongress.model.Message;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.MyApplication;
import com.lanberio.voteforcongress.utils.StatusDbHelper;

import java.util.ArrayList;
import java.util.List;

public class QuoteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    ArrayList<Message> quotes = new ArrayList<>();

    /**
     * Seven background colours that bind cycles through using colorIndex.
     */
    int[] colors = {Color.parseColor("#e91e63"), Color.parseColor("#2196f3"),
            Color.parseColor("#00bcd4"), Color.parseColor("#4caf50"), Color.parseColor("#ffc107"),
            Color.parseColor("#ff9800"), Color.parseColor("#ff5722")};

    int[] emptyIds = new int[0];

    static int counter;
    Context context;
    MyApplication app;

    public QuoteListAdapter(Context context, List<Message> quotes, MyApplication app) {
        // The cast requires an ArrayList; any other List implementation throws ClassCastException
        // here.
        this.quotes = (ArrayList<Message>) quotes;
        this.context = context;
        this.app = app;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }

    // Messages without text are ad slots (view type 0)
    @Override
    public int getItemViewType(int position) {
        if (quotes.get(position).getText() != null) return 1;
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always wraps a QuoteItemView.
        QuoteItemView view = (QuoteItemView) holder.itemView;
        if (holder.getItemViewType() == 1)
            view.bind(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder<>(new QuoteItemView(this, context, viewType));
    }

    private class QuoteItemView extends FrameLayout {
        RelativeLayout container;
        RelativeLayout quoteParent;
        ImageView likeIcon;
        LinearLayout likeButton;
        LinearLayout copyButton;
        LinearLayout shareButton;
        TextView quoteText;
        LinearLayout adContainer;

        public void bind(final RecyclerView.ViewHolder holder, final int position) {
            final Message message = quotes.get(position);
            // Html.fromHtml turns markup into styled spans. The copy and share listeners below
            // both reuse this Spanned.
            final Spanned quote = Html.fromHtml(message.getText());
            // A fresh StatusDbHelper is created on each bind. A stored count of 1 or more for this
            // message id shows the selected heart.
            if (new StatusDbHelper(context).getStatusCount(String.valueOf(message.getMessageId())) >= 1)
                likeIcon.setImageResource(R.drawable.fav_sel);
            else
                likeIcon.setImageResource(R.drawable.fav);
            // Cycle through the background colours, shared across all items
            if (colorIndex == colors.length - 1) {
                // The index advances before it is used and wraps from 6 to 0. Starting from the
                // default 0, binds use colours 1, 2, 3, 4, 5, 6, 0, 1 and so on. A card's colour
                // therefore depends on how many binds came before it, not on its position.
                colorIndex = 0;
                quoteParent.setBackgroundColor(colors[colorIndex]);
            } else {
                colorIndex++;
                quoteParent.setBackgroundColor(colors[colorIndex]);
            }
            quoteText.setTextColor(Color.BLACK);
            quoteText.setText(quote);

            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View v) {
                    // ClipboardManager in android.content needs API 11 (Honeycomb); below that,
                    // the copy button does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Passing the Spanned keeps its styling in the clip, for apps that paste
                        // rich text.
                        ClipData clip = ClipData.newPlainText("Copied Text", quote);
                        if (!clip.toString().equals("")) {
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(context, "Text Copied in clipboard", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    // String concatenation calls toString on the Spanned, so the shared text is
                    // plain, followed by a blank line and the store details URL for
                    // AppConfig.appPackageName.
                    i.putExtra(android.content.Intent.EXTRA_TEXT, quote + "\n\n https://play.google.com/store/apps/details?id=" + AppConfig.appPackageName);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        // The chooser asks the user for a receiving app every time. If nothing can
                        // take it, the catch shows a toast.
                        context.startActivity(Intent.createChooser(i, "Share With"));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(context, "Something wrong happended !", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatusDbHelper statusDbHelper = new StatusDbHelper(context);
                    // A count of exactly 1 counts as favourited and is removed. Any other count
                    // leads to the add branch.
                    if (statusDbHelper.getStatusCount(String.valueOf(message.getMessageId())) == 1) {
                        // If the database call reports failure, the listener returns without
                        // changing the icon or showing a toast.
                        if (statusDbHelper.removeStatus(String.valueOf(message.getMessageId()))) {
                            likeIcon.setImageResource(R.drawable.fav);
                            Toast.makeText(context, "Removed from favourite", Toast.LENGTH_SHORT).show();
                        } else
                            return;
                    } else {
                        // Stores the raw HTML text, not the styled version, along with "1" and the
                        // message id as a string.
                        if (statusDbHelper.addStatus(message.getText(), "1", String.valueOf(message.getMessageId()))) {
                            likeIcon.setImageResource(R.drawable.fav_sel);
                            Toast.makeText(context, "Added to favourite", Toast.LENGTH_SHORT).show();
                        } else
                            return;
                    }
                }
            });

        }

        /**
         * Type 1 inflates item_text_status and looks up every card control. Any other type
         * inflates the ad layout and requests its native ad immediately.
         */
        public QuoteItemView(QuoteListAdapter aThis, Context context, int viewType) {
            super(context);
            if(viewType == 1) {
                inflate(context, R.layout.item_text_status, this);
                quoteParent = (RelativeLayout) findViewById(R.id.quotes_parent_view);
                container = (RelativeLayout) findViewById(R.id.container);
                likeIcon = (ImageView) findViewById(R.id.list_item_quote_like_imageview);
                likeButton = (LinearLayout) findViewById(R.id.list_item_quote_like);
                copyButton = (LinearLayout) findViewById(R.id.list_item_quote_copy);
                shareButton = (LinearLayout) findViewById(R.id.list_item_quote_share);
                quoteText = (TextView) findViewById(R.id.textView);
            }else{
                inflate(context, R.layout.list_item_native_ads, this);
                adContainer = (LinearLayout) findViewById(R.id.mainContainer);
                adContainer.setVisibility(VISIBLE);
                TextView bg = (TextView) findViewById(R.id.temp_bg);
                app.showNativeAd(null, bg, context, adContainer);
            }
        }
    }

    /**
     * Static, so the rotation is shared by every adapter instance and lasts for the whole process.
     * A new adapter carries on from where the last bind left off.
     */
    static int colorIndex;
}
