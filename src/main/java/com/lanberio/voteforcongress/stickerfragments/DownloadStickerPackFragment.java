/*
 * Downloads and unpacks one sticker pack behind a horizontal progress dialog. The network call
 * starts in onCreate, before the dialog is shown. A successful response hands its body to
 * SaveTask, which writes and extracts the archive off the main thread and publishes percentages to
 * the dialog. Every outcome ends in finish, which either refreshes a Refreshable host or shows a
 * failure toast, and then dismisses the dialog.
 */
package com.lanberio.voteforcongress.stickerfragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.lanberio.voteforcongress.listeners.Refreshable;
import com.lanberio.voteforcongress.retrolib.APIService;
import com.lanberio.voteforcongress.retrolib.ServiceFactory;
import com.lanberio.voteforcongress.utils.AppConfig;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Progress dialog that downloads a pack's zip to files/stickers_asset/<identifier>.zip, unpacks it
 * into files/stickers_asset/<identifier>/ for the content provider, then asks the screen that
 * opened it to refresh.
 */
public class DownloadStickerPackFragment extends DialogFragment {
    private String zipLink;
    private String identifier;
    private File packsDirectory;
    private ProgressDialog progressDialog;

    /**
     * The link and identifier are stored in the arguments bundle, so they are available again when
     * the fragment is recreated.
     */
    public static DownloadStickerPackFragment newInstance(String zipLink, String identifier) {
        DownloadStickerPackFragment f = new DownloadStickerPackFragment();
        Bundle args = new Bundle();
        args.putString("LINK", zipLink);
        args.putString("IDENTIFIER", identifier);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        zipLink = getArguments().getString("LINK");
        identifier = getArguments().getString("IDENTIFIER");
        packsDirectory = new File(getContext().getFilesDir() + "/stickers_asset");
        APIService apiService = ServiceFactory.createService(APIService.class, AppConfig.baseUrl);
        apiService.downloadFileByUrl(zipLink).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // A success status still requires the body to be saved. Any other status, like
                    // a network failure below, ends as a failed download.
                    new SaveTask(response.body()).execute();
                } else {
                    finish(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                finish(false);
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Downloading stickers...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        return progressDialog;
    }

    /**
     * Closes the dialog and, after a good download, tells the host to re-check its buttons.
     */
    private void finish(boolean saved) {
        // With no attached activity, the outcome is dropped without a toast or refresh, but the
        // dialog is still dismissed.
        if (getActivity() != null) {
            if (saved && getActivity() instanceof Refreshable) {
                ((Refreshable) getActivity()).refresh();
            } else if (!saved) {
                Toast.makeText(getActivity(), "Download failed", Toast.LENGTH_SHORT).show();
            }
        }
        // The state-loss variant lets the dismissal go through even when it arrives after the host
        // has saved its state.
        dismissAllowingStateLoss();
    }

    /**
     * Writes the body to the zip file off the UI thread, publishing the percent done, then unpacks
     * each entry by its file name into the pack's folder. A failed download leaves no zip behind.
     */
    private class SaveTask extends AsyncTask<Void, Integer, Boolean> {
        private final ResponseBody body;

        SaveTask(ResponseBody body) {
            this.body = body;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            packsDirectory.mkdirs();
            File zipFile = new File(packsDirectory, identifier + ".zip");
            try {
                // Progress is only published when the server reports a length. With an unknown
                // length (−1), the bar stays at 0 while the file still downloads.
                long contentLength = body.contentLength();
                try (InputStream input = body.byteStream(); OutputStream output = new FileOutputStream(zipFile)) {
                    byte[] buffer = new byte[4096];
                    long total = 0;
                    int count;
                    while ((count = input.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                        total += count;
                        if (contentLength > 0) {
                            // The long product avoids int overflow on large files: 2,500,000 of
                            // 5,000,000 bytes gives 250,000,000 / 5,000,000 = 50.
                            publishProgress((int) (total * 100 / contentLength));
                        }
                    }
                }
                File packFolder = new File(packsDirectory, identifier);
                packFolder.mkdirs();
                try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
                    ZipEntry entry;
                    while ((entry = zip.getNextEntry()) != null) {
                        if (entry.isDirectory()) continue;
                        // Only the last name of each entry path is used. Entries in subfolders are
                        // therefore written flat into the pack folder, and two entries with the
                        // same file name overwrite each other.
                        try (OutputStream output = new FileOutputStream(new File(packFolder, new File(entry.getName()).getName()))) {
                            // The copy ends at the end of the current entry, and the zip stream
                            // stays open for the next getNextEntry.
                            IOUtils.copy(zip, output);
                        }
                    }
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                // A failure during unpacking also deletes the zip, but files already extracted
                // into the pack folder remain.
                zipFile.delete();
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (progressDialog != null) {
                progressDialog.setProgress(progress[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            finish(saved);
        }
    }
}
