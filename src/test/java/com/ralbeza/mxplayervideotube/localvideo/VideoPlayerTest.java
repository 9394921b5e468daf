/*
 * Drives the local video player and its helpers under Robolectric. video() makes an empty file
 * under the temporary folder and, when given a duration, registers that duration with
 * ShadowMediaPlayer. startPlayer() installs a create listener that gathers each player shadow into
 * the caller's list, launches VideoPlayerActivity with the playlist extras and fires the surface
 * callbacks by hand, as the display would. The activity tests then click buttons, feed hand-built
 * touch streams to onTouchEvent and wait with AppTestSupport.idleFor before checking player state.
 * VideoStream is tested alone on a plain Activity through its numeric status codes, and UserPref
 * through its list of played paths.
 */
package com.ralbeza.mxplayervideotube.localvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.ralbeza.mxplayervideotube.AppTestSupport;
import com.ralbeza.mxplayervideotube.R;
import com.ralbeza.mxplayervideotube.activity.VideoPlayerActivity;
import com.ralbeza.mxplayervideotube.util.UserPref;
import com.ralbeza.mxplayervideotube.util.VideoStream;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** The local player, VideoStream's states and the played-paths record. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * Each test gets a fresh root directory, which JUnit deletes afterwards; the video paths live
     * under it, so UserPref's existence check sees real files.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A video file on the device; the decoder knows its duration (none when durationMs < 0). */
    static String video(TemporaryFolder dir, String relPath, int durationMs) throws Exception {
        File file = new File(dir.getRoot(), relPath);
        // A path such as "Movies/a.mp4" needs its parent folder before the file can be created.
        file.getParentFile().mkdirs();
        // The file stays empty, since only its existence matters (UserPref drops paths of missing
        // files); the decoding is imitated by the registered media info.
        file.createNewFile();
        if (durationMs >= 0) {
            // The second MediaInfo argument is the preparation delay, so prepare finishes at once;
            // with no info registered, the shadow cannot load the path, which the broken.mp4 case
            // relies on.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new MediaInfo(durationMs, 0));
        }
        return file.getPath();
    }

    /** Starts the player with the caller's intent and gives it its surface, as the display does. */
    static ActivityController<VideoPlayerActivity> startPlayer(Intent intent, List<ShadowMediaPlayer> players) {
        // The listener is static, so it stays in force for every MediaPlayer created later in the
        // test; a players list that still holds one entry after several videos means the activity
        // reused a single player.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        // setup() takes the activity through create, start, postCreate and resume and makes it
        // visible.
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        SurfaceView surface = player.get().findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        // A copy of the callback list is iterated, so a callback that registers or removes a
        // callback does not break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Lets the prepare and start work queued by surfaceCreated run, so callers find the first
        // player already STARTED.
        AppTestSupport.idleFor(50);
        return player;
    }

    static void assertPlaying(ShadowMediaPlayer mp, String path) {
        // Both sides are built from the same path string, so a mismatch means the player loaded a
        // different file.
        assertEquals(DataSource.toDataSource(path), mp.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, mp.getState());
    }

    private ActivityController<VideoPlayerActivity> start(String[] list, int index, List<ShadowMediaPlayer> players) {
        // The intent carries the path at index as "uri", the whole playlist as "list", a folder
        // name and the index itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("uri", list[index]).putExtra("list", list).putExtra("folder_name", "Movies")
                .putExtra("index", index);
        return startPlayer(intent, players);
    }

    @Test
    public void buttonsPauseSkipWithWrapAndFullscreenCompletionPlaysNextAndPathsAreRecorded() throws Exception {
        String a = video(dir, "Movies/a.mp4", 4000);
        String b = video(dir, "Movies/b.mp4", 5000);
        String c = video(dir, "Movies/c.mp4", 6000);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Starting on index 2, the last entry, lets the Next click and the completion below both
        // exercise the wrap to the first entry.
        ActivityController<VideoPlayerActivity> controller = start(new String[] {a, b, c}, 2, players);
        VideoPlayerActivity act = controller.get();
        ShadowMediaPlayer mp = players.get(0);
        assertPlaying(mp, c);
        SeekBar seek = act.findViewById(R.id.seekBar);
        // The seek bar's maximum comes from the 6000 ms duration registered for c.
        assertEquals(6000, seek.getMax());
        AppTestSupport.idleFor(2000);
        // After 2000 ms of playback only 1000 is required, which leaves slack for how often the
        // bar is refreshed.
        assertTrue("seek bar follows playback: " + seek.getProgress(), seek.getProgress() >= 1000);
        Bundle state = new Bundle(); // as on rotation: the position reached is kept
        // Pause, save and resume imitate a rotation; the bundle must hold the reached position
        // under "curPos".
        controller.pause().saveInstanceState(state).resume();
        assertTrue("saved position: " + state.getInt("curPos"), state.getInt("curPos") >= 1000);

        act.findViewById(R.id.btnPlay).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, mp.getState());
        act.findViewById(R.id.btnPlay).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, mp.getState());

        // With 3 entries, Next from index 2 gives index 0 (a); Previous from 0 goes back to 2 (c).
        act.findViewById(R.id.btnNext).performClick(); // last -> first
        AppTestSupport.idleFor(50);
        assertPlaying(mp, a);
        act.findViewById(R.id.btnprevious).performClick(); // first -> last
        AppTestSupport.idleFor(50);
        assertPlaying(mp, c);
        // Changing video resets the bar to 0.
        assertEquals(0, seek.getProgress());

        // 6500 ms exceeds c's 6000 ms, so completion fires and, from index 2, the wrap gives a.
        AppTestSupport.idleFor(6500); // c ends: the list wraps to a
        assertPlaying(mp, a);
        assertEquals(1, players.size());
        // Compared as sets, so order and repeated entries don't matter; b was never played and
        // must not appear.
        assertEquals(new HashSet<>(Arrays.asList(a, c)), new HashSet<>(new UserPref(act).getSongNamesList()));

        ViewGroup.LayoutParams area = act.findViewById(R.id.layout_fullScreen).getLayoutParams();
        act.findViewById(R.id.btnFullscreen).performClick();
        // Fullscreen requests sensor landscape and stretches the player area to MATCH_PARENT; a
        // second click requests portrait and restores the earlier height.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, act.getRequestedOrientation());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, act.findViewById(R.id.layout_fullScreen).getLayoutParams().height);
        act.findViewById(R.id.btnFullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, act.getRequestedOrientation());
        assertEquals(area.height, act.findViewById(R.id.layout_fullScreen).getLayoutParams().height);

        // Back is pressed while Next's video is still preparing; after the activity is destroyed,
        // the player must no longer be STARTED.
        act.findViewById(R.id.btnNext).performClick(); // back while the next video is still being prepared
        act.onBackPressed();
        controller.pause().stop().destroy();
        AppTestSupport.idleFor(50);
        assertNotEquals(ShadowMediaPlayer.State.STARTED, mp.getState());
    }

    @Test
    public void swipesSeekOrSetBrightnessAndVolumeAndPinchZooms() throws Exception {
        // A one-hour video keeps every swipe seek well inside the video, away from both ends.
        String a = video(dir, "Movies/long.mp4", 3_600_000);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        VideoPlayerActivity act = start(new String[] {a}, 0, players).get();
        ShadowMediaPlayer shadow = players.get(0);
        // The first click pauses, so only the swipes move the position.
        act.findViewById(R.id.btnPlay).performClick(); // pause, so only swipes move the position
        int width = act.getResources().getDisplayMetrics().widthPixels;
        int height = act.getResources().getDisplayMetrics().heightPixels;

        // Horizontal swipe of 300 px to the right, started a quarter of the way across the screen.
        swipe(act, width / 4f, height / 2f, width / 4f + 300, height / 2f);
        int forward = shadow.getCurrentPositionRaw();
        assertTrue("right swipe seeks forward: " + forward, forward > 0);
        swipe(act, width / 2f, height / 2f, width / 2f - 100, height / 2f);
        assertTrue("left swipe seeks back", shadow.getCurrentPositionRaw() < forward);

        AudioManager audio = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
        // Volume is set to 1 so the brightness swipes can be shown to leave it alone.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        // At x = 10 the swipe is on the left half and travels 60% of the height upwards, enough to
        // bring brightness to 1.
        swipe(act, 10, height * 0.8f, 10, height * 0.2f); // straight up on the left half: brightness
        assertEquals(1f, act.getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        swipe(act, 10, height * 0.2f, 10, height * 0.8f); // straight down: darker
        assertEquals(0f, act.getWindow().getAttributes().screenBrightness, 0.01f);
        // -1 lets the window follow the system brightness; the check after the volume swipes
        // proves they don't touch it.
        act.getWindow().getAttributes().screenBrightness = -1f;
        swipe(act, width * 0.6f, height * 0.8f, width * 0.6f, height * 0.2f); // right half: volume
        // From volume 1, the upward swipe on the right half reaches the stream maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        swipe(act, width * 0.6f, height * 0.2f, width * 0.6f, height * 0.8f); // down: quieter
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(-1f, act.getWindow().getAttributes().screenBrightness, 0.01f);

        SurfaceView surface = act.findViewById(R.id.surfaceView);
        // The span grows from 100 to 600 px, six times its start; the scale must rise above 1 yet
        // stay at most 5.
        pinch(act, width / 2f, height / 2f, 100, 600);
        assertTrue("pinch out zooms in: " + surface.getScaleX(), surface.getScaleX() > 1f);
        assertTrue(surface.getScaleX() <= 5f);
    }

    private static void swipe(Activity act, float x1, float y1, float x2, float y2) {
        // The pause before each gesture lets work posted by the previous one finish first.
        AppTestSupport.idleFor(500);
        long t = android.os.SystemClock.uptimeMillis();
        // Events go straight to Activity.onTouchEvent, not through the view tree, so the activity
        // handles these gestures itself.
        act.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Four moves at fifths of the path, then the up event at the end point; for x from 100 to
        // 400 the moves fall at 160, 220, 280 and 340.
        for (int i = 1; i <= 4; i++) {
            act.onTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        act.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
        AppTestSupport.idleFor(50); // the seek completes
    }

    private static void pinch(Activity act, float cx, float cy, float fromSpan, float toSpan) {
        AppTestSupport.idleFor(500);
        long t = android.os.SystemClock.uptimeMillis();
        // The first finger goes down alone, at cx - span/2.
        act.onTouchEvent(twoFingers(t, t, MotionEvent.ACTION_DOWN, 1, cx, cy, fromSpan));
        // The second finger's pointer index, 1, is packed into the action's index bits.
        act.onTouchEvent(twoFingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, fromSpan));
        for (int i = 1; i <= 5; i++) {
            // Five moves spread the span linearly; from 100 to 600 that gives 200, 300, 400, 500,
            // 600.
            act.onTouchEvent(twoFingers(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, 2, cx, cy, fromSpan + (toSpan - fromSpan) * i / 5));
        }
        // Only the second finger is lifted, with the span at its final value.
        act.onTouchEvent(twoFingers(t, t + 150, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, toSpan));
    }

    private static MotionEvent twoFingers(long down, long time, int action, int count, float cx, float cy, float span) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        // The fingers sit on one horizontal line, symmetric about cx, span apart; finger i has
        // pointer id i.
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // After the coordinates come meta state, button state, x and y precision, device id, edge
        // flags, source and flags.
        return MotionEvent.obtain(down, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0x1002, 0);
    }

    @Test
    public void videoStreamStatusFollowsThePlayerAndSeeksStayWithinTheVideo() throws Exception {
        String a = video(dir, "a.mp4", 4000);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda count completions.
        int[] completed = {0};
        // as on a phone, calls in a wrong state throw IllegalStateException
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
        VideoStream stream = new VideoStream(act, () -> completed[0]++);
        SeekBar bar = new SeekBar(act);
        stream.setSeekBar(bar, 0);
        // The asserted codes are 11 when nothing plays or is loaded, 21 while playing and 31 while
        // paused; play() with nothing loaded leaves 11.
        assertEquals(11, stream.getMediaPlayerStatus());
        stream.play(); // nothing loaded yet
        assertEquals(11, stream.getMediaPlayerStatus());

        // The position is set before loading; the check after prepare expects playback to begin at
        // 1500.
        stream.setCurrentPosition(1500);
        stream.setVideoPath(Uri.parse(a));
        stream.preparePlayer();
        // Runs the queued prepare, which completes at once because the preparation delay is 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(21, stream.getMediaPlayerStatus());
        assertEquals(4000, bar.getMax());
        assertEquals(1500, stream.getCurrentPosition()); // starts where it was asked to
        stream.pause();
        assertEquals(31, stream.getMediaPlayerStatus());
        stream.play();
        assertEquals(21, stream.getMediaPlayerStatus());
        // The seek is clamped to the video: 99 999 gives 4000, the duration, and -5 gives 0.
        stream.setSeekPosition(99_999);
        assertEquals(4000, bar.getProgress());
        stream.setSeekPosition(-5);
        assertEquals(0, bar.getProgress());
        stream.stop();
        assertEquals(11, stream.getMediaPlayerStatus());
        // stop() sets the status back to 11 and the position back to 0.
        assertEquals(0, stream.getCurrentPosition());

        stream.setVideoPath(Uri.parse(a));
        stream.preparePlayer();
        // From 0, the 4000 ms video ends within 4500 ms; the callback runs once and the status
        // returns to 11.
        AppTestSupport.idleFor(4500);
        assertEquals(1, completed[0]);
        assertEquals(11, stream.getMediaPlayerStatus());

        // With no media info the path can't be loaded; play() then leaves 11, and the unchanged
        // count shows the failure was not reported as a completion.
        stream.setVideoPath(Uri.parse(video(dir, "broken.mp4", -1))); // the decoder can't open it
        stream.preparePlayer();
        AppTestSupport.idleFor(10);
        stream.play();
        assertEquals(11, stream.getMediaPlayerStatus());
        assertEquals(1, completed[0]);
    }

    @Test
    public void songNamesListKeepsOnlyPathsOfExistingFiles() throws Exception {
        UserPref pref = new UserPref(RuntimeEnvironment.getApplication());
        // With nothing stored, the list is null rather than empty.
        assertNull(pref.getSongNamesList());
        pref.setSongName(new File(dir.getRoot(), "deleted.mp4").getPath());
        pref.setPerms(1);
        // The only stored path names a file that was never created, so the list is still null.
        assertNull(pref.getSongNamesList());
        // Created without media info, since only its existence matters here.
        String kept = video(dir, "kept.mp4", -1);
        pref.setSongName(kept);
        // The deleted path is dropped and only the existing one is returned.
        assertEquals(Arrays.asList(kept), pref.getSongNamesList());
    }
}
