/*
 * Shows a bottom-sheet dialog that sends one video to a share intent, downloading it first when
 * needed. newInstance stores the URL, video id and share target as arguments, and onCreate copies
 * them into fields. onViewCreated posts a circular reveal of the card, then calls downloadOrShare.
 * That method looks for videoId.mp4 in a folder named after the app on external storage. An
 * existing file goes straight to shareVideo; otherwise downloadVideo fetches the URL through
 * Retrofit, and an AsyncTask streams the body into that file, updating the progress views for each
 * chunk. A finished copy is shared, and a failed one shows a toast and closes the dialog.
 */
package com.lanberio.voteforcongress.fragments;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.model.StickerCounts;
import com.lanberio.voteforcongress.retrolib.APIService;
import com.lanberio.voteforcongress.retrolib.RetrofitClient;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.MyApplication;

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
import java.util.Locale;

public class DownloadDialogVideoFragment extends android.support.design.widget.BottomSheetDialogFragment {
    /**
     * One Retrofit service per fragment instance, built when the fragment object is constructed;
     * downloadVideo uses it to request the video URL.
     */
    private final APIService apiService = RetrofitClient.getRetrofit().create(APIService.class);
    @BindView(R.id.cardDownload)
    CardView cardDownload;
    @BindView(R.id.layoutProgress)
    RelativeLayout layoutProgress;
    @BindView(R.id.scene)
    ImageView scene;
    @BindView(R.id.txtSize)
    TextView txtSize;
    @BindView(R.id.splash_screen_progress_bar)
    ProgressBar splash_screen_progress_bar;
    @BindView(R.id.txtTotalSize)
    TextView txtTotalSize;
    /**
     * Set in onCreate from the host activity's Application, cast to MyApplication.
     */
    MyApplication app;
    /**
     * linkUrl, videoId and shareTarget are copied from the arguments in onCreate. videoId also
     * names the saved file, videoId + ".mp4".
     */
    private String linkUrl;
    private String videoId;
    private int shareTarget;

    /**
     * Holds the Retrofit call last enqueued by downloadVideo.
     */
    private Call<ResponseBody> downloadCall;
    /**
     * The copy loop writes these on the background thread, and the UI runnable it posts reads them
     * later, so a label may show a chunk newer than the one that posted it. Sizes are in MiB,
     * bytes divided by 1024².
     */
    private double downloadedMb;
    private double totalSizeMbExact;
    /**
     * Whole MiB of the content length, truncated: 10.9 MiB gives 10.
     */
    private int totalSizeMb;

    /**
     * Android recreates fragments through this public no-argument constructor, which is why the
     * inputs travel as arguments and not as constructor parameters.
     */
    public DownloadDialogVideoFragment() {
    }

    /**
     * Arguments are stored under "LINK", "VIDEOID" and "INDEX", and onCreate reads the same keys, so both
     * sides must change together. INDEX 1, 2 and 4 each pin the share intent to one package; any
     * other value opens an unrestricted chooser.
     */
    public static DownloadDialogVideoFragment newInstance(String url, String videoId, int index) {
        DownloadDialogVideoFragment f = new DownloadDialogVideoFragment();
        Bundle args = new Bundle();
        args.putString("LINK", url);
        args.putString("VIDEOID", videoId);
        args.putInt("INDEX", index);
        // The fragment manager keeps the arguments, so onCreate can read them again after the
        // fragment is recreated.
        f.setArguments(args);
        return f;
    }

    /**
     * Chooses between sharing and downloading by whether the target file already exists. The path
     * built here must match the one built in shareVideo and downloadVideo.
     */
    private void downloadOrShare(String linkUrl, String videoId) {
        // The folder is the external storage root plus app_name. If mkdirs cannot create it, the
        // file check fails, downloadVideo tries again, and the FileOutputStream there throws,
        // which ends in the download-failed toast.
        File appFolder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        if (!appFolder.exists()) {
            appFolder.mkdirs();
        }
        File statusFile = new File(appFolder, videoId + ".mp4");
        // An existing file is shared with no network request.
        if (statusFile.exists()) {
            shareVideo();
        } else {
            downloadVideo(linkUrl, videoId, getActivity());
        }
    }

    @SuppressLint("WrongConstant")
    private void shareVideo() {
        // Rebuilds the path from the videoId field, the same value that downloadOrShare and the
        // copy task used.
        File appFolder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        final File statusFile = new File(appFolder, videoId + ".mp4");
        // The file is scanned into the media store first, and the share intent is built only in
        // the completion callback. Null MIME types let the scanner infer the type from the .mp4
        // extension.
        MediaScannerConnection.scanFile(getActivity(), new String[]{statusFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getActivity(), "Ready to share", Toast.LENGTH_SHORT).show();
                            }
                        });
                        final String linkToApp;
                        linkToApp = "https://play.google.com/store/apps/details?id=" + AppConfig.appPackageName.toLowerCase(Locale.ENGLISH);

                        // The authority must match a FileProvider declared by the app, and the
                        // file must lie under one of its configured paths; otherwise getUriForFile
                        // throws IllegalArgumentException.
                        Uri mainUri = FileProvider.getUriForFile(getActivity(), "com.lanberio.voteforcongress.provider", statusFile);

                        // Share targets 1, 2 and 4 each restrict the intent with setPackage. Every
                        // branch dismisses the dialog before starting the chooser and shows its
                        // own toast on ActivityNotFoundException.
                        if (shareTarget == 1) {
                            try {
                                DownloadDialogVideoFragment.this.dismiss();
                                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                                whatsappIntent.setPackage("com.whatsapp");
                                whatsappIntent.setType("video/*");
                                // Lets the receiving app read the content URI handed out by the
                                // FileProvider.
                                whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, "Status App");
                                whatsappIntent.putExtra(Intent.EXTRA_TEXT, linkToApp);
                                whatsappIntent.putExtra(Intent.EXTRA_STREAM, mainUri);
                                // The intent carries the video as EXTRA_STREAM, with the store
                                // link as text and a fixed subject.
                                startActivity(Intent.createChooser(whatsappIntent, "Share Video Status"));

                            } catch (ActivityNotFoundException ex) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getActivity(), "WhatsApp not installed", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } else if (shareTarget == 2) {
                            try {
                                DownloadDialogVideoFragment.this.dismiss();
                                Intent instagramIntent = new Intent(Intent.ACTION_SEND);
                                instagramIntent.setPackage("com.instagram.android");
                                instagramIntent.setType("video/*");
                                instagramIntent.putExtra(Intent.EXTRA_SUBJECT, "Status App");
                                instagramIntent.putExtra(Intent.EXTRA_TEXT, linkToApp);
                                instagramIntent.putExtra(Intent.EXTRA_STREAM, mainUri);
                                startActivity(Intent.createChooser(instagramIntent, "Share Video Status"));

                            } catch (ActivityNotFoundException ex) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getActivity(), "Instagram not installed", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } else if (shareTarget == 4) {
                            try {
                                DownloadDialogVideoFragment.this.dismiss();
                                Intent facebookIntent = new Intent(Intent.ACTION_SEND);
                                facebookIntent.setPackage("com.facebook.katana");
                                facebookIntent.setType("video/*");
                                facebookIntent.putExtra(Intent.EXTRA_SUBJECT, "Status App");
                                facebookIntent.putExtra(Intent.EXTRA_TEXT, linkToApp);
                                facebookIntent.putExtra(Intent.EXTRA_STREAM, mainUri);
                                startActivity(Intent.createChooser(facebookIntent, "Share Video Status"));

                            } catch (ActivityNotFoundException ex) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getActivity(), "Facebook not installed", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } else {
                            try {
                                DownloadDialogVideoFragment.this.dismiss();
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("video/*");
                                intent.putExtra(Intent.EXTRA_SUBJECT, "Status App");
                                intent.putExtra(Intent.EXTRA_TEXT, linkToApp);
                                intent.putExtra(Intent.EXTRA_STREAM, mainUri);
                                startActivity(Intent.createChooser(intent, "Share Video Status"));

                            } catch (ActivityNotFoundException ex) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getActivity(), "Something wrong !", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        }
                    }
                });
    }

    /**
     * Tells the user the video was not saved and closes the dialog. Posted on the dialog's view, so
     * it runs on the UI thread after the reveal that onViewCreated posted there. Nothing is shown
     * once the dialog's view is gone.
     */
    private void showDownloadFailed() {
        final View view = getView();
        if (view == null) return;
        view.post(new Runnable() {
            public void run() {
                Toast.makeText(view.getContext(), "Download failed", Toast.LENGTH_SHORT).show();
                // dismissAllowingStateLoss lets the dialog close even after the host state has
                // been saved, where dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Posted so it runs after the first layout pass. Before that, cardDownload reports zero for
     * its edges and size, and the reveal would have no area.
     */
    private void revealCard(View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                // reveal centre: a quarter of the card's right edge, at top + bottom
                View reveal = cardDownload;
                int x = reveal.getRight() / 4;
                // Example: with the card at right 800, top 0 and bottom 600, and width 800 and
                // height 600, x is 800 / 4 = 200 and y is 0 + 600 = 600. The end radius is
                // hypot(max(200, 600), max(600, 0)) = hypot(600, 600) ≈ 848.5 px, which reaches
                // the farthest corner from that centre.
                int y = reveal.getTop() + reveal.getBottom();

                // -> Pythagoras
                float hypotenuse = (float) Math.hypot(
                        Math.max(x, reveal.getWidth() - x),
                        Math.max(y, reveal.getHeight() - y));

                // view, centerX, centerY, startRadius, endRadius
                Animator circularReveal = ViewAnimationUtils.createCircularReveal(reveal, x, y, 0, hypotenuse);

                // interpolation
                circularReveal.setInterpolator(new AccelerateDecelerateInterpolator());
                // duration of the animation
                int revealAnimationDuration =500;
                // The reveal lasts 500 ms and eases in and out.
                circularReveal.setDuration(revealAnimationDuration);
                // start the animation
                circularReveal.start();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container supplies layout params for the layout
        // attributes on the layout's root.
        View view = inflater.inflate(R.layout.fragment_download_video, null);
        // Fills the six @BindView fields; a missing id or a wrong view type throws here.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The reveal is posted before downloadOrShare runs, so any failure toast that
        // showDownloadFailed posts to the same view queues behind it.
        revealCard(view);
        downloadOrShare(linkUrl, videoId);

    }

    /**
     * Starts a request only when MyApplication reports a network. Retrofit on Android delivers
     * onResponse and onFailure on the main thread, so the blocking copy of the body is moved to an
     * AsyncTask.
     */
    public void downloadVideo(final String linkUrl, final String videoId, final Context context) {

        if (MyApplication.getInstance().isNetworkAvailable()) {
            // The URL is passed whole to downloadFileByUrl, and the call is kept in downloadCall.
            downloadCall = this.apiService.downloadFileByUrl(linkUrl);
            downloadCall.enqueue(new Callback<ResponseBody>() {
                                      @Override
                                      public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                                          // The body is copied only when this check passes;
                                          // otherwise the failure is shown and the dialog closes.
                                          if (response.isSuccessful()) {
                                              // Reading the body blocks on the network, so the
                                              // copy runs in doInBackground. execute() queues it
                                              // on AsyncTask's default serial executor.
                                              new AsyncTask<Void, Integer, Void>() {
                                                  @Override
                                                  protected Void doInBackground(Void... voids) {
                                                      // Chunks of up to 4096 bytes are read from an
                                                      // 8192-byte buffered stream.
                                                      byte[] buffer = new byte[4096];
                                                      // From here on, back or an outside tap can no longer
                                                      // cancel the dialog, though dismiss still closes it.
                                                      setCancelable(false);
                                                      double total = 0;
                                                      long contentLength = response.body().contentLength();
                                                      InputStream input = new BufferedInputStream(response.body().byteStream(), 8192);
                                                      File appFolder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
                                                      if (!appFolder.exists()) {
                                                          appFolder.mkdirs();
                                                      }
                                                      // Same path as in downloadOrShare and shareVideo.
                                                      File statusFile = new File(appFolder, videoId + ".mp4");
                                                      OutputStream output = null;
                                                      try {
                                                          // If the file cannot be opened for writing, the
                                                          // failure is shown and the task ends without
                                                          // copying.
                                                          output = new FileOutputStream(statusFile);
                                                      } catch (FileNotFoundException e) {
                                                          e.printStackTrace();
                                                          showDownloadFailed();
                                                          return null;
                                                      }
                                                      int count = 0;
                                                      // complete turns true only when read returns -1 at
                                                      // end of stream. An IOException from read or write
                                                      // skips that step and leaves it false.
                                                      boolean complete = false;

                                                      long startTime = System.currentTimeMillis();
                                                      try {
                                                          while ((count = input.read(buffer)) != -1) {
                                                              total += count;
                                                              // Example: with contentLength 10,485,760 bytes (10
                                                              // MiB) and 2,621,440 bytes read so far, totalSizeMb
                                                              // is 10 and current is Math.round(2.5) = 3. progress
                                                              // is 262,144,000 / 10,485,760 = 25, downloadedMb is
                                                              // 2.5 and totalSizeMbExact is 10.0.
                                                              totalSizeMb = (int) (contentLength / Math.pow(1024, 2));
                                                              double current = Math.round(total / Math.pow(1024, 2));
                                                              int progress = (int) ((total * 100) / contentLength);
                                                              downloadedMb = total / Math.pow(1024, 2);
                                                              totalSizeMbExact = contentLength / Math.pow(1024, 2);
                                                              long currentTime = System.currentTimeMillis() - startTime;

                                                              // Carries the total MiB, the rounded current MiB and
                                                              // the percentage in the version, sticker-count and
                                                              // preview-count fields.
                                                              StickerCounts download = new StickerCounts();
                                                              download.setVersion(totalSizeMb);
                                                              download.setStickerCount((int) current);
                                                              download.setPreviewCount(progress);

                                                              // Each chunk posts a UI update. progress is captured
                                                              // per chunk, while the MiB labels read the shared
                                                              // fields when the runnable runs. String.format
                                                              // without a Locale uses the device default, so the
                                                              // decimal separator follows the device locale.
                                                              getActivity().runOnUiThread(new Runnable() {
                                                                  public void run() {
                                                                      txtTotalSize.setText("Processing " + String.format("%.2f", downloadedMb) + "/"
                                                                              + String.format("%.2f", totalSizeMbExact) + "MB");
                                                                      txtSize.setText(String.valueOf(progress) + " %");
                                                                      splash_screen_progress_bar.setVisibility(View.VISIBLE);
                                                                      splash_screen_progress_bar.setProgress(progress);
                                                                  }
                                                              });

                                                              // The chunk is written after its progress update has
                                                              // been posted.
                                                              output.write(buffer, 0, count);
                                                          }
                                                          complete = true;
                                                      } catch (IOException e) {
                                                          e.printStackTrace();
                                                      }

                                                      // Streams are flushed and closed before shareVideo,
                                                      // so the media scan and the share see the complete
                                                      // written length. A broken read or write leaves no
                                                      // partial file under the final name.
                                                      try {
                                                          output.flush();
                                                          output.close();
                                                          input.close();
                                                          if (complete) {
                                                              shareVideo();
                                                          } else {
                                                              statusFile.delete();
                                                              showDownloadFailed();
                                                          }

                                                      } catch (IOException e) {
                                                          e.printStackTrace();
                                                      }
                                                      return null;
                                                  }

                                                  @Override
                                                  protected void onProgressUpdate(Integer... progress) {
                                                      super.onProgressUpdate(progress);
                                                      publishProgress(progress[0]);
                                                  }
                                              }.execute();
                                          } else {
                                              // Retrofit's isSuccessful is false for status codes
                                              // outside 200–299; those responses close the dialog
                                              // with the failure toast.
                                              showDownloadFailed();
                                          }
                                      }

                                      // A failed call is logged, shown, and the dialog closes.
                                      @Override
                                      public void onFailure(Call<ResponseBody> call, Throwable t) {
                                          t.printStackTrace();
                                          showDownloadFailed();
                                      }
                                  }
            );
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must be called before the dialog is created, which is why it runs here.
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
        // Requires the arguments set by newInstance; with no arguments getArguments() returns null
        // and this line throws.
        linkUrl = getArguments().getString("LINK");
        videoId = getArguments().getString("VIDEOID");
        shareTarget = getArguments().getInt("INDEX");
        // getActivity() is available here because onCreate runs only after the fragment is
        // attached.
        app = (MyApplication) getActivity().getApplication();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // scene is bound by now because onActivityCreated runs after onCreateView. Any
            // exception from Glide is swallowed, leaving the image unset.
            Glide.with(getActivity()).load(R.drawable.side_nav_bar)
                    .apply(new RequestOptions().centerCrop())
                    .into(scene);
        } catch (Exception e) {

        }

    }

    /**
     * onStart, onStop, onCancel and onDismiss only call through to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onResume() {
        super.onResume();
        // The null check skips the orientation change when getActivity() returns null. Portrait is requested
        // here and full-sensor rotation is restored in onPause.
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Requests FULL_SENSOR when the dialog pauses, not whatever orientation the activity had
     * before onResume changed it.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }
}
