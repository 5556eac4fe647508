/*
 * Runs workouts started from the options screen under a stepped clock and checks what the workout
 * screen shows and plays: round and break labels, break calls, combo calls with their videos, the
 * finisher, pausing, leaving, and the lifetime totals written to preferences. Timings assume a
 * 5-second get-ready before round 1 and keep margins of 100 to 500 ms around each boundary, since
 * advance moves in 13 ms steps.
 */
package com.torbelia.boxfitdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

public class WorkoutScreenTest extends AppTestBase {

    static boolean visible(Main2Activity workout, int id) {
        return workout.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static int imageShown(Main2Activity workout) {
        // Gives the resource id that the punch image's drawable was created from.
        return shadowOf(((ImageView) workout.findViewById(R.id.imageViewPunch)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void timedWorkoutRunsRoundsAndBreaksThenAddsToLifetimeTotals() {
        // Seeded lifetime totals: 1 hour and 4 kicks, and none for punches.
        prefs().edit().putInt("total_time", 3600).putInt("total_kicks", 4).commit();
        Main2Activity workout = startWorkout(options(2, 10, 5));
        // Two 10-second rounds with a 5-second break: round 1 runs from 5 to 15 s, the break to 20
        // s and round 2 to 30 s.
        advance(4900);
        assertEquals("Get ready...", text(workout, R.id.textViewRound));
        advance(200);
        assertEquals("Round 1/2", text(workout, R.id.textViewRound));
        advance(9800);
        assertEquals("Round 1/2", text(workout, R.id.textViewRound));
        advance(200);
        assertEquals("Break 1/2", text(workout, R.id.textViewRound));
        advance(5000);
        assertEquals("Round 2/2", text(workout, R.id.textViewRound));
        assertFalse(visible(workout, R.id.textViewStats));
        advance(10000);
        assertEquals("Round 2/2", text(workout, R.id.textViewRound));
        assertEquals("00:00", text(workout, R.id.textViewRoundTime));
        assertTrue(visible(workout, R.id.textViewStats));
        assertEquals(1, played(R.raw.air_horn_ogg));
        assertEquals("Start", text(workout, R.id.buttonPause));

        // 3600 plus the two rounds and the break, 10 + 5 + 10, gives 3625; the get-ready time is
        // not counted.
        assertEquals(3625, prefs().getInt("total_time", 0));
        assertTrue(SessionDetails.currentNumPunches > 0);
        assertEquals(SessionDetails.currentNumPunches, prefs().getInt("total_punches", -1));
        assertEquals(4 + SessionDetails.currentNumKicks, prefs().getInt("total_kicks", -1));
        assertTrue(text(workout, R.id.textViewStats).endsWith("Workout time: 1 Hrs 00 Mins 25 Secs"));
    }

    @Test
    public void comboModeCallsHitsOneAfterAnotherWithTheirVideosAndTimerModeCallsNone() {
        // Timer mode: the display shows a starred line, which the recorder skips, and no hit is
        // called.
        Main2Activity workout = startWorkout(options(1, 10, 60, R.id.switchMode));
        advance(8000);
        assertEquals("****Timer mode****", text(workout, R.id.textViewComboDisplay));
        advance(8000);
        assertEquals("Start", text(workout, R.id.buttonPause));
        assertTrue(combosShown.isEmpty());
        assertTrue(hitSounds().isEmpty());

        // The saved switch comes back checked, so clicking it again returns to combo mode.
        MainActivity options = options(1, 60, 60, R.id.switchMode);
        options.findViewById(R.id.radio3).performClick();
        startWorkout(options);
        advance(35000);
        List<Integer> shown = new ArrayList<>();
        for (String combo : combosShown) {
            shown.addAll(hitsOf(combo));
        }
        List<Sound> hits = hitSounds();
        assertTrue(combosShown.size() >= 5);
        assertTrue(shown.size() > combosShown.size());
        // Calls may lag the shown hits, so up to two of the last hits shown may still be unheard
        // at 35 s.
        assertTrue(hits.size() > shown.size() - 3);
        for (int i = 0; i < hits.size(); i++) {
            Sound hit = hits.get(i);
            // The i-th call names the i-th hit shown and shows its right-handed video, such as
            // two_mp4 for hit 2.
            assertEquals((int) shown.get(i), hitOf(hit));
            assertEquals(HIT_WORDS[hitOf(hit) - 1] + "_mp4", videoName(hit));
            // Calls are at least one 1100 ms clip apart, so none cuts into the one before.
            assertTrue(i == 0 || hit.at - hits.get(i - 1).at >= CLIP_MS);
        }
    }

    @Test
    public void finisherStopsCombosAtEightSecondsAndCountsTenPunches() {
        Main2Activity workout = startWorkout(options(1, 15, 60, R.id.switchFinisher));
        advance(5000);
        // Each advance(1) moves the clock one 13 ms step, so the loop stops on the first tick that
        // shows 00:08.
        while (!text(workout, R.id.textViewRoundTime).equals("00:08")) {
            advance(1);
        }
        assertTrue(visible(workout, R.id.imageViewPunch));
        assertEquals(R.drawable.finish_him_simple, imageShown(workout));
        assertEquals(1, played(R.raw.finish_him_ogg));
        long start = SystemClock.uptimeMillis();
        int punches = SessionDetails.currentNumPunches;
        int hits = hitSounds().size();

        while (SessionDetails.currentNumPunches == punches) {
            advance(1);
        }
        // The ten finisher punches arrive in one batch, at least two clip lengths, 2200 ms, after
        // 00:08 appeared, and no hit call is made meanwhile.
        assertEquals(punches + 10, SessionDetails.currentNumPunches);
        assertTrue(SystemClock.uptimeMillis() - start >= 2 * CLIP_MS);
        assertEquals(1, played(R.raw.finish_him_punches_ogg));
        assertEquals(hits, hitSounds().size());
    }

    @Test
    public void breakShowsRestImageAndCallsTenAndFiveSeconds() {
        Main2Activity workout = startWorkout(options(2, 5, 15));
        // Get-ready and the 5-second round end at 10 s, so at 11 s the 15-second break is 1 s in.
        advance(5000 + 5000 + 1000);
        assertEquals("Break 1/2", text(workout, R.id.textViewRound));
        assertTrue(visible(workout, R.id.imageViewPunch));
        assertFalse(visible(workout, R.id.videoViewPunch));
        assertEquals(R.drawable.rest_image, imageShown(workout));
        assertEquals(0, played(R.raw.ten_seconds_ogg));
        // At 16 s fewer than ten break seconds remain, so the ten-second call has played; at 21 s
        // fewer than five remain.
        advance(5000);
        assertEquals(1, played(R.raw.ten_seconds_ogg));
        assertEquals(0, played(R.raw.five_seconds_ogg));
        advance(5000);
        assertEquals(1, played(R.raw.five_seconds_ogg));
    }

    @Test
    public void pauseStopsClockAndCallsContinueResumesAndAfterTheEndStartsAgain() {
        Main2Activity workout = startWorkout(options(1, 20, 60));
        View button = workout.findViewById(R.id.buttonPause);
        advance(5000 + 5000);
        button.performClick();
        assertEquals("Continue...", text(workout, R.id.buttonPause));
        String shownTime = text(workout, R.id.textViewRoundTime);
        int soundCount = sounds.size();
        advance(10000);
        assertEquals(shownTime, text(workout, R.id.textViewRoundTime));
        assertEquals(soundCount, sounds.size());

        button.performClick();
        assertEquals("Pause", text(workout, R.id.buttonPause));
        advance(1100);
        // The shown time is mm:ss; for 00:15, one second after resuming must show 00:14, and 14.5
        // s more ends the round.
        int left = Integer.parseInt(shownTime.substring(3)) - 1;
        assertEquals(String.format("00:%02d", left), text(workout, R.id.textViewRoundTime));
        advance(left * 1000 + 500);
        assertEquals("Start", text(workout, R.id.buttonPause));

        button.performClick();
        assertEquals("Get ready...", text(workout, R.id.textViewRound));
        assertEquals("Pause", text(workout, R.id.buttonPause));
        assertFalse(visible(workout, R.id.textViewStats));
    }

    @Test
    public void finishAndBackAskBeforeLeavingForOptionsAndADestroyedScreenStopsItsTimer() {
        Main2Activity workout = startWorkout(options(1, 60, 60));
        advance(7000);
        workout.findViewById(R.id.buttonFinish).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to go back to options?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        String time = text(workout, R.id.textViewRoundTime);
        advance(2000);
        // Declining keeps the screen running, so its clock still moves.
        assertFalse(time.equals(text(workout, R.id.textViewRoundTime)));
        assertFalse(workout.isFinishing());

        workout.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        follow(workout, MainActivity.class);
        time = text(workout, R.id.textViewRoundTime);
        advance(2000);
        // Once the screen has left for options its clock no longer moves.
        assertEquals(time, text(workout, R.id.textViewRoundTime));

        // A screen built without an intent and then recreated: the old instance's timer must stay
        // at get-ready while the new one reaches round 1.
        ActivityController<Main2Activity> rotated = Robolectric.buildActivity(Main2Activity.class).setup();
        Main2Activity destroyed = rotated.get();
        rotated.recreate();
        advance(6000);
        assertEquals("Get ready...", text(destroyed, R.id.textViewRound));
        assertEquals("Round 1/1", text(rotated.get(), R.id.textViewRound));
    }
}
