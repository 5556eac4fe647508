/*
 * Shows a help screen with the version label, a key mapping call-out numbers to strikes, notes on
 * each option, and punch, kick and workout-time stats for the last session, the total session and
 * the lifetime. The values come from static fields on SessionDetails and are read once in
 * onCreate, so the text does not update while the screen is open. Pressing back goes to
 * MainActivity.
 */
package com.torbelia.boxfitdemo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

public class HelpActivity extends AppCompatActivity {

    private TextView mTextViewHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, or they would find no
        // views.
        setContentView(R.layout.activity_help);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mTextViewHelp = (TextView) findViewById(R.id.textViewHelp);

        // The stored time is in seconds and is split into hours, minutes and seconds. For example,
        // 3725 gives 1 hour, 125 / 60 = 2 minutes and 5 seconds. Taking % 3600 and then % 60 gives
        // the same result as taking % 60 alone.
        int lastHours = SessionDetails.currentTime / 3600;
        int lastMinutes = (SessionDetails.currentTime % 3600) / 60;
        int lastSeconds = (SessionDetails.currentTime % 3600) % 60;

        // This uses the same split for the time since start, so each block below shows time in the
        // same format.
        int totalSessionHours = SessionDetails.timeSinceStart / 3600;
        int totalSessionMinutes = (SessionDetails.timeSinceStart % 3600) / 60;
        int totalSessionSeconds = (SessionDetails.timeSinceStart % 3600) % 60;

        // This uses the same split for lifetime seconds. The hours are not capped, so long totals
        // show as large hour counts.
        int lifeHours = SessionDetails.totalLifeTime / 3600;
        int lifeMinutes = (SessionDetails.totalLifeTime % 3600) / 60;
        int lifeSeconds = (SessionDetails.totalLifeTime % 3600) % 60;


String versionDisplay;

        // The demo flag picks which version string resource is shown. Only the resource differs;
        // the "Version " prefix stays the same.
        if (SessionDetails.isDemoVersion){
            versionDisplay = "Version " + this.getString(R.string.demo_version);
        }else{
            versionDisplay = "Version " + this.getString(R.string.version);
        }

        // The whole text is built as one string. Minutes and seconds are zero-padded with %02d,
        // but hours are not, so 1 hour 2 minutes 5 seconds shows as "1 Hrs 02 Mins 05 Secs".
        // String.format uses the default locale for the digits.
        mTextViewHelp.setText(
                versionDisplay + "\n" +
                        "NOTE: This app is designed for fitness purposes only, and is not intended to teach people proper technique.\n" +
                        "*******Right Handed fighter*******************" + "\n" +
                        "1=Left Jab. 2=Right Cross. " +
                        "3=Left Hook. 4=Right hook. " +
                        "5=Left Uppercut. 6=Right Uppercut. " +
                        "7=Left Kick. 8=Right Kick. " +
                        "9=Left Knee. 10=Right Knee. " +
                        "11=Left Elbow. 12 = Right Elbow. " +
                        "3b=Left Body Hook. 4b=Right Body Hook." + "\n" +
                        "*******Options Page***************************" + "\n" +
                        "Mode: Combo = punch/kick numbers are called out, Timer = no calls." + "\n" +
                        "Syle: Boxing = boxing combos, Kickboxing = kickboxing combos." + "\n" +

                        "Finisher: Set to 'On' if you want to be notified when the end of the round is near (finish opponent)." + "\n" +
                        "Rounds: Sets number of rounds." + "\n" +
                        "Round time: Time per round. " + "\n" +
                        "Break time: Time between rounds. " + "\n" +
                        "Level: Sets difficulty, by changing the available combos, and time between combos." + "\n" +
                        "*******Last session stats*********************" + "\n" +
                        String.format("Punches: %d ", SessionDetails.currentNumPunches) +
                        String.format("Kicks: %d" + "\n", SessionDetails.currentNumKicks) +
                        String.format("Workout time: %d Hrs ", lastHours) +
                        String.format("%02d Mins ", lastMinutes) +
                        String.format("%02d Secs" + "\n", lastSeconds) +
                        "*******Total session stats********************" + "\n" +

                        String.format("Punches: %d ", SessionDetails.numPunchesSinceStart) +
                        String.format("Kicks: %d" + "\n", SessionDetails.numKicksSinceStart) +
                        String.format("Workout time: %d Hrs ", totalSessionHours) +
                        String.format("%02d Mins ", totalSessionMinutes) +
                        String.format(("%02d Secs" + "\n"), totalSessionSeconds) +
                        "*******Lifetime stats*************************" + "\n" +
                        String.format("Punches: %d ", SessionDetails.totalLifePunches) +
                        String.format("Kicks: %d" + "\n", SessionDetails.totalLifeKicks) +
                        String.format("Workout time: %d Hrs ", lifeHours) +
                        String.format("%02d Mins ", lifeMinutes) +
                        String.format(("%02d Secs"), lifeSeconds));

    }

    /**
     * This overrides the default back behaviour. It opens MainActivity explicitly and then calls
     * finish(), so the help screen does not stay behind it. super.onBackPressed() is not called.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

}
}
