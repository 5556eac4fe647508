package com.torbelia.boxfitdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app's screens under Robolectric and records every sound that the app plays, with the
 * video that the workout screen shows at that moment.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Every clip lasts this long; longer than a second, as the finisher's sounds are on a device. */
    static final int CLIP_MS = 1100;
    static final String[] HIT_WORDS = {"one", "two", "three", "four", "five", "six", "seven",
            "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen"};

    /** A sound that was played: the player, its time and the workout screen's video then. */
    static class Sound {
        ShadowMediaPlayer player;
        long at;
        String video;
    }

    final List<Sound> sounds = new ArrayList<>();
    final List<String> combosShown = new ArrayList<>();
    VideoView video;

    @Before
    public void resetProcess() {
        assertTrue(SessionDetails.isDemoVersion);
        SessionDetails.totalLifePunches = 0;
        SessionDetails.totalLifeKicks = 0;
        SessionDetails.totalLifeTime = 0;
        SessionDetails.currentNumPunches = 0;
        SessionDetails.currentNumKicks = 0;
        SessionDetails.currentTime = 0;
        SessionDetails.numPunchesSinceStart = 0;
        SessionDetails.numKicksSinceStart = 0;
        SessionDetails.timeSinceStart = 0;
        SessionDetails.introPlayed = false;
        SoundPlayer.currentPlayers.clear();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            Sound sound = new Sound();
            sound.player = shadow;
            sound.at = SystemClock.uptimeMillis();
            sound.video = video == null ? null : shadowOf(video).getVideoURIString();
            sounds.add(sound);
        });
    }

    Context context() {
        return RuntimeEnvironment.getApplication();
    }

    SharedPreferences prefs() {
        return context().getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    String string(int id) {
        return context().getString(id);
    }

    MainActivity options() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Sets rounds, round and break time in seconds (multiples of 5) with the buttons, and clicks the switches. */
    MainActivity options(int rounds, int roundTime, int breakTime, int... switches) {
        MainActivity options = options();
        setTo(options, R.id.textViewRounds, R.id.imageButtonRoundMinus, R.id.imageButtonRoundPlus, rounds, 1);
        setTo(options, R.id.textViewRoundTime, R.id.imageButtonRoundTimeMinus, R.id.imageButtonRoundTimePlus, roundTime, 5);
        setTo(options, R.id.textViewBreakTime, R.id.imageButtonBreakTimeMinus, R.id.imageButtonBreakTimePlus, breakTime, 5);
        for (int id : switches) {
            options.findViewById(id).performClick();
        }
        return options;
    }

    static void setTo(MainActivity options, int shownId, int minusId, int plusId, int value, int step) {
        String[] shown = text(options, shownId).split(":");
        int current = shown.length == 1 ? Integer.parseInt(shown[0])
                : Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1]);
        press(options.findViewById(current > value ? minusId : plusId), Math.abs(current - value) / step);
    }

    /** Asserts that from started the given screen and finished, then starts that screen. */
    <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertTrue(from.isFinishing());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Presses start on the options screen and records what the workout screen shows. */
    Main2Activity startWorkout(MainActivity options) {
        idle(1000); // lets the switches' animations end before the workout's timer starts
        options.findViewById(R.id.buttonStart).performClick();
        Main2Activity workout = follow(options, Main2Activity.class);
        video = workout.findViewById(R.id.videoViewPunch);
        ((TextView) workout.findViewById(R.id.textViewComboDisplay)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && !s.toString().startsWith("*")) {
                    combosShown.add(s.toString());
                }
            }
        });
        return workout;
    }

    static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Holds a button down for the given time, then releases it. */
    static void hold(View view, long ms) {
        touch(view, MotionEvent.ACTION_DOWN);
        idle(ms);
        touch(view, MotionEvent.ACTION_UP);
    }

    /** Runs what is due within the given time, each task on time. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void press(View view, int times) {
        for (int i = 0; i < times; i++) {
            hold(view, 0);
        }
    }

    /** Advances the clock in small odd steps, so that timer ticks arrive a little late, as on a device. */
    static void advance(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 13);
            ShadowLooper.idleMainLooper();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int played(int resource) {
        int count = 0;
        for (Sound sound : sounds) {
            if (sound.player.getSourceResId() == resource) {
                count++;
            }
        }
        return count;
    }

    /** The hit number whose call a sound is, or 0. */
    int hitOf(Sound sound) {
        String name = context().getResources().getResourceEntryName(sound.player.getSourceResId());
        if (name.equals("three_body_ogg")) return 13;
        if (name.equals("four_body_ogg")) return 14;
        for (int hit = 1; hit <= 12; hit++) {
            if (name.equals(HIT_WORDS[hit - 1] + "_ogg")) return hit;
        }
        return 0;
    }

    List<Sound> hitSounds() {
        List<Sound> hits = new ArrayList<>();
        for (Sound sound : sounds) {
            if (hitOf(sound) > 0) {
                hits.add(sound);
            }
        }
        return hits;
    }

    /** The raw resource name of the video that a sound's hit showed. */
    String videoName(Sound sound) {
        int id = Integer.parseInt(Uri.parse(sound.video).getLastPathSegment());
        return context().getResources().getResourceEntryName(id);
    }

    /** The hit numbers of a shown combo, such as " 1,3b". */
    static List<Integer> hitsOf(String combo) {
        List<Integer> hits = new ArrayList<>();
        for (String part : combo.split(",")) {
            String hit = part.trim();
            hits.add(hit.equals("3b") ? 13 : hit.equals("4b") ? 14 : Integer.parseInt(hit));
        }
        return hits;
    }
}
