/*
 * Clicks the video player's save button for two downloads that must fail, and each time checks for
 * a "Download failed" toast, a closed "showSpeed" fragment and no started activity. The first case
 * serves a body cut short from a local socket and checks that no 77.mp4 is left in the app folder.
 * The second case replaces that folder with a one-byte file. The cases run in this order because
 * the second destroys the folder the first inspects.
 */
package com.lanberio.voteforcongress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanberio.voteforcongress.activity.VideoStatusPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 6: the video player's download dialog when the video cannot be saved. */
public class VideoDownloadTest extends AppTestBase {

    /** Opens the player on url, taps save, waits for the failure to be shown and sees the dialog closed. */
    private void saveUntilItFails(String url, String id) {
        Intent start = new Intent(app, VideoStatusPlayActivity.class).putExtra("videoPath", url).putExtra("videoid", id);
        VideoStatusPlayActivity a = Robolectric.buildActivity(VideoStatusPlayActivity.class, start).setup().get();
        // Cleared after setup, so only a toast raised by the click below can end the wait.
        ShadowToast.reset();
        a.findViewById(R.id.btnDownloadStatus).performClick();
        waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("showSpeed"));
        assertNull("nothing is shared", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aBrokenTransferOrAnUnwritableFolderKeepsNoVideoAndClosesTheDialog() throws Exception {
        // A server that promises 1 MB, sends 64 KB and hangs up.
        ServerSocket cut = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread serve = new Thread(() -> {
            try (Socket s = cut.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                // Reads the request's header lines up to the blank line that ends them, and only
                // then answers.
                while (!in.readLine().isEmpty()) { }
                OutputStream out = s.getOutputStream();
                // Declares 1048576 bytes but sends 65536; closing the socket then leaves the
                // client 983040 bytes short.
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 1048576\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.write(new byte[65536]);
                out.flush();
            } catch (Exception ignored) {
            }
        });
        serve.start();
        // The socket was bound to port 0, so the system picked the port read here.
        saveUntilItFails("http://127.0.0.1:" + cut.getLocalPort() + "/cut.mp4", "77");
        cut.close();
        assertFalse("no partial video under the final name", new File(PlayersTest.appFolder(), "77.mp4").exists());

        // The app folder is a file, so the video cannot be created in it.
        File folder = PlayersTest.appFolder();
        // A directory must be empty before File.delete can remove it.
        for (File f : folder.listFiles()) f.delete();
        folder.delete();
        // One byte written at the folder's own path, so nothing can be created beneath it.
        Files.write(folder.toPath(), new byte[]{1});
        saveUntilItFails(server().baseUrl() + "AppSetting/uploadimages/video/1011.mp4", "1011");
    }
}
