/*
 * Checks, through the options screen and a full recorded round, which combos each difficulty level
 * and style draws and that the session's punch and kick counts match what was shown; a second test
 * checks the left-handed videos.
 */
package com.torbelia.boxfitdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import org.junit.Test;

import java.util.List;

public class ComboRulesTest extends AppTestBase {

    @Test
    public void eachLevelAndStyleDrawsItsCombosAndCountsKicksApart() {
        int[] levels = {R.id.radio1, R.id.radio2, R.id.radio3};
        for (boolean kickboxing : new boolean[] {false, true}) {
            String tokens = "";
            for (int level = 0; level < levels.length; level++) {
                MainActivity options = options(1, 240, 60);
                if (kickboxing != ((Switch) options.findViewById(R.id.switchStyle)).isChecked()) {
                    options.findViewById(R.id.switchStyle).performClick();
                }
                options.findViewById(levels[level]).performClick();
                combosShown.clear();
                startWorkout(options);
                // Five seconds of get-ready, the whole 240-second round and a 500 ms margin, so
                // every combo of the round has been shown.
                advance(5000 + 240000 + 500);

                int longest = 0, kicks = 0, punches = 0;
                for (String combo : combosShown) {
                    for (String token : combo.split(",")) {
                        // Single-digit hits carry a leading space and the others none, so " 1,3b"
                        // splits into " 1" and "3b".
                        assertTrue(combo, token.matches(" [1-9]|1[0-2]|3b|4b"));
                        tokens += token + ",";
                    }
                    List<Integer> hits = hitsOf(combo);
                    longest = Math.max(longest, hits.size());
                    for (int hit : hits) {
                        if (hit >= 7 && hit <= 10) kicks++; else punches++;
                        assertTrue(combo, kickboxing || hit <= 6 || hit >= 13);
                    }
                }
                // Level indices 0, 1 and 2 must reach combos of at most 1, 2 and 3 hits.
                assertEquals(level + 1, longest);
                assertEquals(kicks, SessionDetails.currentNumKicks);
                assertEquals(punches, SessionDetails.currentNumPunches);
            }
            assertTrue(tokens.contains("3b") && tokens.contains("4b"));
            // Kicks, hits 7 to 10, must appear in kickboxing and never in boxing.
            assertEquals(kickboxing, tokens.matches(".*( 7| 8| 9|10),.*"));
        }
    }

    @Test
    public void leftHandedStanceShowsLeftVideos() {
        MainActivity options = options(1, 60, 60, R.id.switchStance);
        options.findViewById(R.id.radio3).performClick();
        startWorkout(options);
        // 35 seconds cover the 5-second get-ready and half the round; hit 2, for example, must
        // show two_left_mp4.
        advance(35000);
        List<Sound> hits = hitSounds();
        assertFalse(hits.isEmpty());
        for (Sound hit : hits) {
            assertEquals(HIT_WORDS[hitOf(hit) - 1] + "_left_mp4", videoName(hit));
        }
    }
}
