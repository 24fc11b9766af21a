/*
 * Feeds a RecyclerView of frames. Rows whose frame has a URL show a thumbnail with a download
 * icon, and all other rows inflate a native-ad layout. Tapping a frame row either passes the
 * cached file's path to the ImagePickListener, or fetches the file with Retrofit and lets
 * DownloadTask write it to the app's files directory and then pick it. Whether that file exists is
 * the only cache marker: both bind and DownloadTask build its name with cacheFileName.
 */
package com.lanberio.voteforcongress.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.fragments.ItemViewHolder;
import com.lanberio.voteforcongress.listener.ImagePickListener;
import com.lanberio.voteforcongress.model.Frame;
import com.lanberio.voteforcongress.retrolib.APIService;
import com.lanberio.voteforcongress.retrolib.ServiceFactory;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.DialogUtils;
import com.lanberio.voteforcongress.utils.MyApplication;

import okhttp3.ResponseBody;
import org.apache.commons.io.FilenameUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    DownloadTask downloadTask;
    MyApplication app;
    private Call<ResponseBody> downloadCall;
    private final Context context;
    String cachePrefix;
    ArrayList<Frame> frames;
    ImagePickListener listener;
    /**
     * These three progress figures are written by DownloadTask on its background thread as bytes
     * arrive.
     */
    double totalSizeMbExact;
    int totalSizeMb;
    double downloadedMb;
    private final APIService apiService = ServiceFactory.createService(APIService.class, AppConfig.baseUrl);

    public FrameAdapter(Context context, ArrayList<Frame> frames, MyApplication myApplication, ImagePickListener imagePickListener, String cachePrefix) {
        this.context = context;
        this.frames = frames;
        this.app = myApplication;
        this.listener = imagePickListener;
        this.cachePrefix = cachePrefix;
    }

    /**
     * Example: prefix "love" and URL ".../frames/f1.png" give "love_f1.png". bind checks for this
     * name and DownloadTask writes to it, so both sides see the same file.
     */
    public String cacheFileName(String url) {
        return this.cachePrefix + "_" + FilenameUtils.getName(url);
    }

    /**
     * Only a successful response hands off to DownloadTask, which writes the file and dismisses
     * the dialog; onFailure and an unsuccessful response dismiss it here.
     */
    public void startDownload(String fileUrl,ImageView downloadImage) {
        // The dialog opens before the request is made, so every path out of the call has to
        // dismiss it.
        DialogUtils.showProgressDialogWithMessage(this.context, "Downloading Frame Data. Please wait...", true);
        this.downloadCall = this.apiService.downloadFileByUrl(fileUrl);
        this.downloadCall.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    FrameAdapter.this.downloadTask = new DownloadTask();
                    // The response, URL and icon go in as params[0], [1] and [2]; doInBackground
                    // casts them back in that order.
                    FrameAdapter.this.downloadTask.execute(response, fileUrl,downloadImage);
                } else {
                    DialogUtils.dismissProgressDialog(FrameAdapter.this.context);
                }
            }

            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                throwable.printStackTrace();
                DialogUtils.dismissProgressDialog(FrameAdapter.this.context);
            }
        });
    }

    public int getItemCount() {
        return this.frames.size();
    }

    /**
     * Type 1 marks a frame row and 0 an ad row. onCreateViewHolder passes this value to
     * FrameItemView, which inflates a different layout for each.
     */
    public int getItemViewType(int position) {
        if (this.frames.get(position).getFrameUrl() != null) {
            return 1;
        }
        return 0;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameItemView itemview = (FrameItemView) holder.itemView;
        // Ad rows need no binding, because their content is set up once in the FrameItemView
        // constructor.
        if (holder.getItemViewType() == 1) {
            itemview.bind(holder, position);
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // onBindViewHolder casts holder.itemView back to FrameItemView and relies on the holder
        // wrapping that view.
        return new ItemViewHolder(new FrameItemView(this,this.context, viewType));
    }

    /**
     * Raw AsyncTask, so its parameters arrive untyped and are cast inside doInBackground.
     */
    private class DownloadTask extends AsyncTask {
        protected void onProgress(Integer... values) {
            super.onProgressUpdate(values);
            publishProgress(new Integer[]{values[0]});
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onProgress((Integer[]) values);
        }

        protected Object doInBackground(Object[] params) {

                String fileUrl = (String) params[1];
                Response response = (Response) params[0];
                OutputStream outputStream = null;
                InputStream inputStream = null;
                double downloadedByte = 0.0d;
                byte[] data = new byte[4096];

                // OkHttp reports -1 here when the length is unknown. Example: 3,145,728 bytes
                // gives totalSizeMb 3 and totalSizeMbExact 3.0, and after 1,048,576 bytes have
                // been read downloadedMb is 1.0.
                long fileSize = ((ResponseBody) response.body()).contentLength();
                ImageView downloadImage = (ImageView) params[2];


                inputStream = new BufferedInputStream(((ResponseBody) response.body()).byteStream(), 8192);
                String backgroundPath = "/" + FrameAdapter.this.context.getResources().getString(R.string.app_name);
                File file = new File(context.getFilesDir() + backgroundPath);
                if (!file.exists()) {
                    file.mkdirs();
                }

                // The name comes from cacheFileName, so bind's existence check finds this file on
                // later binds.
                File outputFile = new File(FrameAdapter.this.context.getFilesDir(), cacheFileName(fileUrl));

                try{
                    outputStream = new FileOutputStream(outputFile);
                }
                catch (FileNotFoundException e){
                    e.printStackTrace();
                }
                // Each pass reads at most 4096 bytes from the 8192-byte buffered stream and ends
                // when read returns -1.
                while (true) {
                    try {
                        int bytesRead = inputStream.read(data);
                        if (bytesRead == -1) {
                            break;
                        }
                        // Cancellation is checked after a read and before the write. The partial
                        // file is deleted so it is never mistaken for a cached frame.
                        if (isCancelled()) {

                            if (outputFile.exists()) {
                                outputFile.delete();
                            }
                            break;
                        }
                        downloadedByte += bytesRead;
                        totalSizeMb = (int) (fileSize / Math.pow(1024.0d, 2.0d));
                        downloadedMb = downloadedByte / Math.pow(1024.0d, 2.0d);
                        totalSizeMbExact = fileSize / Math.pow(1024.0d, 2.0d);

                        ((Activity) FrameAdapter.this.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        // The chunk is written only after the progress fields for it have been
                        // updated.
                        outputStream.write(data, 0, bytesRead);
                    }
                    catch (IOException e){

                        e.printStackTrace();
                        // A dropped connection leaves a partial file; it is deleted like a
                        // cancelled one so bind will not treat it as cached.
                        outputFile.delete();
                        break;
                    }

                }
                try{
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    DialogUtils.dismissProgressDialog(FrameAdapter.this.context);
                    // A failed or cancelled download left no file: the icon stays and no frame
                    // is picked.
                    if (!outputFile.exists()) {
                        return null;
                    }
                    ((Activity) FrameAdapter.this.context).runOnUiThread(() -> downloadImage.setVisibility(View.GONE) );
                    listener.onImagePicked(outputFile.getAbsolutePath());
                }
                catch (IOException e){
                    e.printStackTrace();
                }
            return null;
        }

    }

    private class FrameItemView extends FrameLayout {
        ImageView thumbnail;
        ImageView downloadIcon;
        LinearLayout container;

        /**
         * i is the view type. 1 inflates the frame layout and sets thumbnail and downloadIcon; any
         * other value inflates the ad layout and leaves those two null.
         */
        public FrameItemView(FrameAdapter frameAdapter, Context context, int i) {
            super(context);
            if (i == 1) {
                inflate(context, R.layout.frame_item_frame, this);
                this.thumbnail = (ImageView) findViewById(R.id.imgThumbnail);
                this.downloadIcon = (ImageView) findViewById(R.id.frame_download_icon);


            }
            else {
                // Rows without a frame URL show a native ad
                inflate(context, R.layout.list_item_native_ads,this);
                container = (LinearLayout) findViewById(R.id.mainContainer);
                container.setVisibility(View.VISIBLE);
                TextView tempTxt = (TextView) findViewById(R.id.temp_bg);
                // The ad is placed into container, which has just been made visible to hold it.
                app.showNativeBanner(null,tempTxt,context,container);
            }
        }

        public void bind(RecyclerView.ViewHolder holder, int i) {
            final Frame frame = frames.get(i);
            try {
                Glide.with(context).load(frame.getThumbUrl()).into(this.thumbnail);
            } catch (Exception e) {
            }
            // Built from the same cacheFileName as DownloadTask, so a frame downloaded in an
            // earlier session hides its icon at once.
            final File frameFile = new File(context.getFilesDir(), cacheFileName(frame.getFrameUrl()));
            if (frameFile.exists()) {
                this.downloadIcon.setVisibility(View.GONE);
            } else {
                this.downloadIcon.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        // The file is checked again at click time, so a download that finished
                        // after bind is picked without fetching it again.
                        if (frameFile.exists()) {
                            listener.onImagePicked(frameFile.getAbsolutePath());
                        } else {
                            // downloadIcon is passed along so DownloadTask can hide it once the
                            // file has been written.
                            startDownload(frame.getFrameUrl(),downloadIcon);
                        }
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
