/*
 * Drives the options screen through its views and menu, checking the launcher, the one-time intro,
 * each switch and level, and the hold-to-repeat steppers with their demo caps, then reads what the
 * shared preferences hold and what a fresh screen restores. Help's statistics are checked against
 * seeded preferences and SessionDetails fields. Each options() call builds a new screen in the
 * same process.
 */
package com.torbelia.boxfitdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OptionsScreenTest extends AppTestBase {

    @Test
    public void launcherIsOptionsScreenAndIntroPlaysOncePerProcess() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds, which the help screen's lifetime line
        // must show.
        prefs().edit().putInt("total_punches", 12).putInt("total_kicks", 3).putInt("total_time", 3725).commit();

        MainActivity options = options();
        assertEquals(1, played(R.raw.starting_track_ogg));
        // A second options screen in the same process must not replay the intro, as the count
        // stays at 1.
        options = options();
        assertEquals(1, played(R.raw.starting_track_ogg));

        assertTrue(shadowOf(options).clickMenuItem(R.id.action_settings));
        String help = text(follow(options, HelpActivity.class), R.id.textViewHelp);
        assertTrue(help, help.endsWith("Lifetime stats*************************\n"
                + "Punches: 12 Kicks: 3\nWorkout time: 1 Hrs 02 Mins 05 Secs"));
    }

    @Test
    public void switchesStartAtFirstValueAreSavedAndRestored() {
        // Each row: the switch, the string whose text is its preference key, its first and second
        // saved values, and the labels for the first and second positions.
        int[][] switches = {
                {R.id.switchMode, R.string.mode, R.string.mode_1, R.string.mode_2, R.id.textViewMode1, R.id.textViewMode2},
                {R.id.switchStyle, R.string.style, R.string.style_1, R.string.style_2, R.id.textViewStyle1, R.id.textViewStyle2},
                {R.id.switchStance, R.string.stance, R.string.stance_1, R.string.stance_2, R.id.textViewStance1, R.id.textViewStance2},
                {R.id.switchFinisher, R.string.finisher, R.string.finisher_off, R.string.finisher_on, R.id.textViewFinisher1, R.id.textView1Finisher2}};
        int white = context().getResources().getColor(R.color.white);
        int gray = context().getResources().getColor(R.color.lightgray);

        MainActivity options = options();
        for (int[] s : switches) {
            assertFalse(((Switch) options.findViewById(s[0])).isChecked());
            // The first value is already stored before any click, so creating the screen writes
            // it.
            assertEquals(string(s[2]), prefs().getString(string(s[1]), ""));
            assertEquals(white, ((TextView) options.findViewById(s[4])).getCurrentTextColor());
            assertEquals(gray, ((TextView) options.findViewById(s[5])).getCurrentTextColor());
            options.findViewById(s[0]).performClick();
            assertEquals(string(s[3]), prefs().getString(string(s[1]), ""));
        }

        // A fresh screen reads the saved second values back: every switch checked and the label
        // colours swapped.
        MainActivity restarted = options();
        for (int[] s : switches) {
            assertTrue(((Switch) restarted.findViewById(s[0])).isChecked());
            assertEquals(gray, ((TextView) restarted.findViewById(s[4])).getCurrentTextColor());
            assertEquals(white, ((TextView) restarted.findViewById(s[5])).getCurrentTextColor());
        }
    }

    @Test
    public void roundsStepRepeatWhenHeldUntilReleaseOrCancelStayWithinLimitsAndAreSaved() {
        MainActivity options = options();
        View plus = options.findViewById(R.id.imageButtonRoundPlus);
        View minus = options.findViewById(R.id.imageButtonRoundMinus);

        press(plus, 2);
        press(minus, 1);
        // From 1, two presses up and one down leave 2; three more down stop at the lower limit of
        // 1.
        assertEquals("2", text(options, R.id.textViewRounds));
        press(minus, 3);
        assertEquals("1", text(options, R.id.textViewRounds));

        // Held for 1025 ms: one step for the press and repeats every 50 ms from 500 ms, eleven up
        // to 1000 ms, so 1 becomes 13; the extra 25 ms keeps the last repeat off the boundary.
        hold(plus, 500 + 10 * 50 + 25);
        assertEquals("13", text(options, R.id.textViewRounds));
        // Once released, the repeat has stopped, so time passing changes nothing.
        advance(1000);
        assertEquals("13", text(options, R.id.textViewRounds));
        touch(minus, MotionEvent.ACTION_DOWN);
        idle(500 + 25);
        // A cancel ends the repeat as a release does: 13 falls by the press and the repeat at 500
        // ms to 11.
        touch(minus, MotionEvent.ACTION_CANCEL);
        idle(1000);
        assertEquals("11", text(options, R.id.textViewRounds));

        // Six seconds would step far past 99, so the value stops at the cap and the demo's
        // purchase toast appears.
        hold(plus, 6000);
        assertEquals("99", text(options, R.id.textViewRounds));
        assertEquals(string(R.string.demo_purchase_rounds), ShadowToast.getTextOfLatestToast());
        assertEquals(99, prefs().getInt("rounds", 0));
        assertEquals("99", text(options(), R.id.textViewRounds));
    }

    @Test
    public void roundAndBreakTimesStepByFiveSecondsWithinLimitsAndAreSavedOnReleaseOrCancel() {
        // Each row: minus and plus buttons, the mm:ss display, the string whose text is the
        // preference key, and the demo toast shown at the cap.
        int[][] times = {
                {R.id.imageButtonRoundTimeMinus, R.id.imageButtonRoundTimePlus, R.id.textViewRoundTime, R.string.round_time, R.string.demo_purchase_round_time},
                {R.id.imageButtonBreakTimeMinus, R.id.imageButtonBreakTimePlus, R.id.textViewBreakTime, R.string.break_time, R.string.demo_purchase_break_time}};
        MainActivity options = options();
        for (int[] t : times) {
            View minus = options.findViewById(t[0]);
            View plus = options.findViewById(t[1]);
            assertEquals("01:00", text(options, t[2]));
            press(plus, 1);
            assertEquals("01:05", text(options, t[2]));
            assertEquals(65, prefs().getInt(string(t[3]), 0));

            touch(minus, MotionEvent.ACTION_DOWN);
            // The preference keeps 65 during the hold; saving waits for the release.
            advance(1500);
            assertEquals(65, prefs().getInt(string(t[3]), 0));
            touch(minus, MotionEvent.ACTION_UP);
            // From 65 s, twelve 5-second steps reach the 5-second floor, and a 1.5 s hold gives
            // more than twelve, so it stops at 00:05.
            assertEquals("00:05", text(options, t[2]));
            assertEquals(5, prefs().getInt(string(t[3]), 0));
            touch(plus, MotionEvent.ACTION_DOWN);
            idle(500 + 25);
            touch(plus, MotionEvent.ACTION_CANCEL);
            idle(1000);
            // The press and the 500 ms repeat add two 5-second steps, 5 to 15, and the cancel
            // saves them.
            assertEquals("00:15", text(options, t[2]));
            assertEquals(15, prefs().getInt(string(t[3]), 0));

            // From 15 s, 717 steps reach 3600 s; the 36.5 s hold gives 1 + 721, so it stops at
            // 60:00.
            hold(plus, 500 + 720 * 50);
            assertEquals("60:00", text(options, t[2]));
            assertEquals(string(t[4]), ShadowToast.getTextOfLatestToast());
            assertEquals(3600, prefs().getInt(string(t[3]), 0));
        }
    }

    @Test
    public void demoRefusesTheTwoUpperLevels() {
        MainActivity options = options();
        RadioGroup levels = options.findViewById(R.id.radioGroupDifficulty);
        assertEquals(R.id.radio1, levels.getCheckedRadioButtonId());

        options.findViewById(R.id.radio2).performClick();
        // Levels are saved as zero-based indices: radio2 is 1, radio3 is 2.
        assertEquals(1, prefs().getInt("level", -1));
        options.findViewById(R.id.radio3).performClick();
        assertEquals(2, prefs().getInt("level", -1));

        for (int refused : new int[] {R.id.radio4, R.id.radio5}) {
            // Clearing toasts makes the assertion see only the toast from this click.
            ShadowToast.reset();
            options.findViewById(refused).performClick();
            assertEquals(string(R.string.demo_purchase_levels), ShadowToast.getTextOfLatestToast());
            assertEquals(R.id.radio3, levels.getCheckedRadioButtonId());
            assertEquals(2, prefs().getInt("level", -1));
        }
        options.findViewById(R.id.radio1).performClick();
        assertEquals(0, prefs().getInt("level", -1));
        // A fresh screen restores the saved level 0 as radio1.
        assertEquals(R.id.radio1, ((RadioGroup) options().findViewById(R.id.radioGroupDifficulty)).getCheckedRadioButtonId());
    }

    @Test
    public void startOpensWorkoutScreen() {
        Main2Activity workout = startWorkout(options());
        assertEquals("Get ready...", text(workout, R.id.textViewRound));
    }

    @Test
    public void menuOpensHelpWithVersionAndStatsAndBackReturns() {
        // The current fields feed the last-session lines and the since-start fields the
        // total-session lines.
        SessionDetails.currentNumPunches = 7;
        SessionDetails.currentNumKicks = 2;
        SessionDetails.currentTime = 59;
        SessionDetails.numPunchesSinceStart = 30;
        SessionDetails.numKicksSinceStart = 4;
        SessionDetails.timeSinceStart = 3600;
        // 90061 seconds is 25 hours, 1 minute and 1 second; 3600 is exactly 1 hour.
        prefs().edit().putInt("total_punches", 500).putInt("total_kicks", 40).putInt("total_time", 90061).commit();
        MainActivity options = options();

        assertTrue(shadowOf(options).clickMenuItem(R.id.action_settings));
        HelpActivity help = follow(options, HelpActivity.class);
        String text = text(help, R.id.textViewHelp);
        assertTrue(text, text.startsWith("Version " + string(R.string.demo_version) + "\n"));
        assertTrue(text, text.endsWith("Last session stats*********************\n"
                + "Punches: 7 Kicks: 2\nWorkout time: 0 Hrs 00 Mins 59 Secs\n"
                + "*******Total session stats********************\n"
                + "Punches: 30 Kicks: 4\nWorkout time: 1 Hrs 00 Mins 00 Secs\n"
                + "*******Lifetime stats*************************\n"
                + "Punches: 500 Kicks: 40\nWorkout time: 25 Hrs 01 Mins 01 Secs"));

        help.onBackPressed();
        follow(help, MainActivity.class);
    }
}
