/*
 * Checks that MusicTranscoder.transcodeMusic returns true when the transcoder finishes, and false
 * when its callback reports an error or when the source is a .wav file. The trim helper runs the
 * call on a worker thread while the test thread, which is Robolectric's main looper thread, keeps
 * idling that looper. Anything the transcoder posts to the main looper can therefore run while the
 * call waits.
 */
package com.aliyun.recorder.transcode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.duanqu.transcode.NativeTranscode;
import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicTranscoderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void trimOfAnMp3ReturnsOnceTheExitIsHandledOnTheMainLooper() throws Exception {
        assertTrue(trim(new MusicTranscoder()));
    }

    @Test
    public void aTranscoderErrorIsReportedAsAFailure() throws Exception {
        MusicTranscoder transcoder = new MusicTranscoder();
        // Swaps in a stub transcoder whose start reports error -1 from a separate thread and
        // returns 0, so the start call itself does not signal the failure.
        transcoder.transcoder = new NativeTranscode() {
            private TranscodeCallback callback;

            @Override public void setCallback(TranscodeCallback callback) {
                this.callback = callback;
            }

            @Override public int start() {
                new Thread(() -> callback.onError(-1)).start();
                return 0;
            }
        };
        assertFalse(trim(transcoder));
    }

    private boolean trim(final MusicTranscoder transcoder) throws Exception {
        // The source exists but is empty; the destination file is left for the transcoder to
        // create.
        final String src = tmp.newFile("song.mp3").getPath();
        final String dst = new File(tmp.getRoot(), "cut.mp4").getPath();
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // The call runs off the test thread because it may wait on work that only runs when the
        // main looper is idled below.
        Future<Boolean> result = worker.submit(() -> transcoder.transcodeMusic(src, dst, 2, 3));
        // Polls for up to 5 s, idling the main looper about every 10 ms; if the deadline passes,
        // result.get() below still waits with no time limit.
        long deadline = System.currentTimeMillis() + 5000;
        while (!result.isDone() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        worker.shutdown();
        return result.get();
    }

    @Test
    public void nonMp3SourceIsRefused() throws Exception {
        MusicTranscoder transcoder = new MusicTranscoder();
        assertFalse(transcoder.transcodeMusic(tmp.newFile("clip.wav").getPath(),
                new File(tmp.getRoot(), "out.mp4").getPath(), 0, 1));
    }
}
