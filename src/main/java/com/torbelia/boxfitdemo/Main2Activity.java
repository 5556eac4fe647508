/*
 * Runs a timed interval workout: a short get-ready countdown, then alternating rounds and breaks
 * whose lengths come from shared preferences, ending with a horn and a stats summary. onCreate
 * builds the hit tables for the chosen stance and style (sounds, videos and combos) and starts a
 * session at once. From then on a CountDownTimer with half-second ticks drives the screen: onTick
 * counts seconds, beeps, and in combo mode picks random combos; onFinish calls selectTrainingType,
 * which moves to the next phase. A combo is a list of hit numbers 1 to 14, and each number minus
 * one indexes both the sound and video lists. Per-session counters live in static SessionDetails
 * fields, which endTrainingSession adds into since-start and lifetime totals.
 */
package com.torbelia.boxfitdemo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class Main2Activity extends AppCompatActivity {

    private Button mButtonPause;
    private Button mButtonFinish;
    private TextView mTextViewRoundTime;
    private TextView mTextViewRound;
    private VideoView mVideoViewPunch;
    private ImageView mImageViewPunch;
    private TextView mTextViewComboDisplay;
    private TextView mTextViewStats;
    /**
     * Each entry is one combo as hit numbers 1 to 14, grouped by length from one to four hits.
     * oneHitLimit, twoHitLimit and threeHitLimit mark where each group ends, so any prefix up to a
     * limit holds only combos up to that length.
     */
    private ArrayList<ArrayList<Integer>> comboList =  new ArrayList<ArrayList<Integer>>();
    /**
     * Indexed by hit number minus one and filled with 14 sounds in onCreate. Hits 13 and 14 use
     * the three_body and four_body sounds and are shown as 3b and 4b.
     */
    private ArrayList<Integer> sound_list =  new ArrayList<Integer>();
    /**
     * Uses the same index as sound_list and holds the right- or left-handed set of 14 clips,
     * chosen by the stance preference.
     */
    private ArrayList<Integer> video_list =  new ArrayList<Integer>();
    /**
     * Set by the pause button. While it is true the timer is cancelled, and a running combo chain
     * stops after its current sound.
     */
    private Boolean isPaused = false;
    /**
     * Starts true so that the first selectTrainingType call after the get-ready countdown treats
     * the session as leaving a break and opens round 1.
     */
    private Boolean isResting = true;
    /**
     * Cleared by endTrainingSession. After that the pause button starts a new session instead of
     * pausing.
     */
    private Boolean sessionRunning = false;
    /**
     * Remaining time as last computed by onTick or startCountdownTimer. stopCountdownTimer turns
     * it back into intervalTime, so a resumed timer continues from the time on screen.
     */
    private int minutesRemain = 0;
    private int secondsRemain = 0;
    /**
     * Length in seconds of the next timer startCountdownTimer builds: START_DELAY_S for get-ready,
     * then the round_time or break_time preference, or the time left after a pause.
     */
    private int intervalTime = 0;
    private CountDownTimer cTimer = null;
    /**
     * True only for the first phase of a session. selectTrainingType clears it once it has started
     * the get-ready countdown.
     */
    private boolean doStartSequence = true;
    /**
     * Keeps the 10 and 5 second rest announcements out of the get-ready countdown, which also runs
     * with isResting true.
     */
    private boolean startSequenceDone = false;

    SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    public static final String MyPREFERENCES = "MyPrefs";
    private Integer totalRounds, roundNum;

    /**
     * Seconds of the get-ready countdown. roundNum is 0 during it, so onTick beeps every second.
     */
    private final int START_DELAY_S = 5;
    /**
     * Seconds left before the next combo is picked in combo mode. selectCombo sets it from the
     * combo length, and onTick decrements it once per second.
     */
    private int time_until_next_technique = 0;
    /**
     * Remaining round time in seconds at which the finishing sequence starts, when the finisher
     * preference is on.
     */
    private final int FINISH_TIME_S = 8;
    private boolean comboMode = false;
    private boolean boxingStyleEnabled = false;
    private boolean rightHanded = true;
    private String storedSetting;
    private Integer oneHitLimit, twoHitLimit, threeHitLimit;
    /**
     * Read from preferences. selectCombo treats 1 to 4 as separate levels and any other value like
     * 0.
     */
    private Integer difficultyLevel;
    private String strStance;
    private String strStyle;
    private String strFinisher;
    /**
     * Null until startTrainingSession assigns it, and onTick unboxes it, so it must be set before
     * the first tick. While it is true no combos are picked and running combo chains stop.
     */
    private Boolean finishInProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The same preferences file supplies the settings and receives the lifetime totals written
        // by endTrainingSession.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // A single editor is kept for endTrainingSession to write the totals through.
        editor = sharedpreferences.edit();
        // Missing preferences read as an empty string and as level 0. These select timer mode, the
        // kickboxing style, right-handed videos and one-hit combos.
        storedSetting = sharedpreferences.getString(getString(R.string.mode), "");
        if(storedSetting.equals(getString(R.string.mode_1)))
            comboMode = true;
        storedSetting = sharedpreferences.getString(getString(R.string.style), "");
        if(storedSetting.equals(getString(R.string.style_1)))
            boxingStyleEnabled = true;
        storedSetting = sharedpreferences.getString(getString(R.string.stance), "");
        if(storedSetting.equals(getString(R.string.stance_2)))
            rightHanded = false;
        strStyle = sharedpreferences.getString(getString(R.string.style), "");
        strStance = sharedpreferences.getString(getString(R.string.stance), "");
        strFinisher = sharedpreferences.getString(getString(R.string.finisher), "");
        difficultyLevel = sharedpreferences.getInt(getString(R.string.level),0);

        // here we create a list of sound files. the index will align with a hit type.
        sound_list.add(R.raw.one_ogg);
        sound_list.add(R.raw.two_ogg);
        sound_list.add(R.raw.three_ogg);
        sound_list.add(R.raw.four_ogg);
        sound_list.add(R.raw.five_ogg);
        sound_list.add(R.raw.six_ogg);
        sound_list.add(R.raw.seven_ogg);
        sound_list.add(R.raw.eight_ogg);
        sound_list.add(R.raw.nine_ogg);
        sound_list.add(R.raw.ten_ogg);
        sound_list.add(R.raw.eleven_ogg);
        sound_list.add(R.raw.twelve_ogg);
        sound_list.add(R.raw.three_body_ogg);
        sound_list.add(R.raw.four_body_ogg);

        // Both clip sets have 14 entries in the same hit order, so the stance changes only which
        // file plays, not the indexing.
        if(rightHanded) {
            video_list.add(R.raw.one_mp4);
            video_list.add(R.raw.two_mp4);
            video_list.add(R.raw.three_mp4);
            video_list.add(R.raw.four_mp4);
            video_list.add(R.raw.five_mp4);
            video_list.add(R.raw.six_mp4);
            video_list.add(R.raw.seven_mp4);
            video_list.add(R.raw.eight_mp4);
            video_list.add(R.raw.nine_mp4);
            video_list.add(R.raw.ten_mp4);
            video_list.add(R.raw.eleven_mp4);
            video_list.add(R.raw.twelve_mp4);
            video_list.add(R.raw.thirteen_mp4);
            video_list.add(R.raw.fourteen_mp4);
        } else  {
            video_list.add(R.raw.one_left_mp4);
            video_list.add(R.raw.two_left_mp4);
            video_list.add(R.raw.three_left_mp4);
            video_list.add(R.raw.four_left_mp4);
            video_list.add(R.raw.five_left_mp4);
            video_list.add(R.raw.six_left_mp4);
            video_list.add(R.raw.seven_left_mp4);
            video_list.add(R.raw.eight_left_mp4);
            video_list.add(R.raw.nine_left_mp4);
            video_list.add(R.raw.ten_left_mp4);
            video_list.add(R.raw.eleven_left_mp4);
            video_list.add(R.raw.twelve_left_mp4);
            video_list.add(R.raw.thirteen_left_mp4);
            video_list.add(R.raw.fourteen_left_mp4);
        }

        // Boxing style uses only hit numbers 1 to 6, 13 and 14. Its combos therefore never contain
        // the numbers 7 to 10 that getComboDisplayString counts as kicks.
        if (boxingStyleEnabled) {
            // -------------------------------------------------------------------------------------------------------------------
            // --------------------------------------------Boxing style-------------------------------------------------------
            // -------------------------------------------------------------------------------------------------------------------
            // one hit combos
            comboList.add( new ArrayList<Integer>( Arrays.asList(1)) ); //0
            comboList.add( new ArrayList<Integer>( Arrays.asList(2)) ); //1
            comboList.add( new ArrayList<Integer>( Arrays.asList(3)) ); //2
            comboList.add( new ArrayList<Integer>( Arrays.asList(4)) ); //3
            comboList.add( new ArrayList<Integer>( Arrays.asList(5)) ); //4
            comboList.add( new ArrayList<Integer>( Arrays.asList(6)) ); //5
            comboList.add( new ArrayList<Integer>( Arrays.asList(13)) ); //6
            comboList.add( new ArrayList<Integer>( Arrays.asList(14)) ); //7
            oneHitLimit = comboList.size(); // this gets the size of the combolist when only one-hit combos are in it
            // two hit combinations
            comboList.add( new ArrayList<Integer>( Arrays.asList(1,1)) ); //8
            comboList.add( new ArrayList<Integer>( Arrays.asList(1, 2)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(1,6)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(1,13)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(2, 1)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(3, 2)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(3, 4)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(3, 6)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(3,13)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(5, 6)) ); //17
            comboList.add( new ArrayList<Integer>( Arrays.asList(13, 2)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(13, 5)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(13, 6)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(13,14)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(14, 3)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(14, 4)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(14,13)) );
            twoHitLimit = comboList.size();
            // three hit combinations
            comboList.add( new ArrayList<Integer>( Arrays.asList(1, 1, 2)) ); //26
            comboList.add( new ArrayList<Integer>( Arrays.asList(1, 2, 1)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(1, 5, 2)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(2, 3, 4)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(3,13,14)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(5, 3, 2)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(5, 3, 4)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(6, 3, 2)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(13, 3, 2)) ); //34
            comboList.add( new ArrayList<Integer>( Arrays.asList(13, 14, 5)) ); //35
            threeHitLimit = comboList.size();
            // four hit combinations
            comboList.add( new ArrayList<Integer>( Arrays.asList(1, 1, 6, 3)) ); //36
            comboList.add( new ArrayList<Integer>( Arrays.asList(1, 2, 1, 2)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(1, 2, 3, 2)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(1, 2, 3, 4)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(1, 2, 3, 6)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(1, 2, 13, 2)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(1, 2, 13, 3)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(1, 2, 13, 14)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(2, 3, 3, 2)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(3, 6, 3, 2)) ); // 45
            comboList.add( new ArrayList<Integer>( Arrays.asList(3,14,13, 4)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(5, 6, 1, 2)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(5, 6, 3, 4)) );
            comboList.add( new ArrayList<Integer>( Arrays.asList(13,14,5,6 )));
        }
        else {
            // -------------------------------------------------------------------------------------------------------------------
            // -----------------------------------------Kickboxing style---------------------------------------------------
            // -------------------------------------------------------------------------------------------------------------------
            // one hit combos
            comboList.add(new ArrayList<Integer>(Arrays.asList(1))); //0
            comboList.add(new ArrayList<Integer>(Arrays.asList(2))); //1
            comboList.add(new ArrayList<Integer>(Arrays.asList(3)));
            comboList.add(new ArrayList<Integer>(Arrays.asList(4)));
            comboList.add(new ArrayList<Integer>(Arrays.asList(5))); //4
            comboList.add(new ArrayList<Integer>(Arrays.asList(6)));
            comboList.add(new ArrayList<Integer>(Arrays.asList(7))); //6
            comboList.add(new ArrayList<Integer>(Arrays.asList(8))); //7
            comboList.add(new ArrayList<Integer>(Arrays.asList(9))); //8
            comboList.add(new ArrayList<Integer>(Arrays.asList(10))); //9
            comboList.add(new ArrayList<Integer>(Arrays.asList(11))); //10
            comboList.add(new ArrayList<Integer>(Arrays.asList(12))); //11
            comboList.add(new ArrayList<Integer>(Arrays.asList(13)));
            comboList.add(new ArrayList<Integer>(Arrays.asList(14)));
            oneHitLimit = comboList.size(); // this gets the size of the combolist when only one-hit combos are in it
            // two hit combinations
            comboList.add(new ArrayList<Integer>(Arrays.asList(1, 8))); //14
            comboList.add(new ArrayList<Integer>(Arrays.asList(2, 7)));
            comboList.add(new ArrayList<Integer>(Arrays.asList(3, 7)));
            comboList.add(new ArrayList<Integer>(Arrays.asList(3, 8)));
            comboList.add(new ArrayList<Integer>(Arrays.asList(3, 10))); //18
            comboList.add(new ArrayList<Integer>(Arrays.asList(3, 12)));
            comboList.add(new ArrayList<Integer>(Arrays.asList(9, 10)));
            comboList.add(new ArrayList<Integer>(Arrays.asList(11, 12))); //21
            comboList.add(new ArrayList<Integer>(Arrays.asList(13, 10)));
            comboList.add(new ArrayList<Integer>(Arrays.asList(13, 12))); //23
            twoHitLimit = comboList.size();
            // three hit combinations
            comboList.add(new ArrayList<Integer>(Arrays.asList(1, 2, 8))); //24
            comboList.add(new ArrayList<Integer>(Arrays.asList(1, 14, 9)));
            comboList.add(new ArrayList<Integer>(Arrays.asList(2, 3, 8)));
            comboList.add(new ArrayList<Integer>(Arrays.asList(3, 2, 8))); //27
            comboList.add(new ArrayList<Integer>(Arrays.asList(3, 2, 10)));
            comboList.add(new ArrayList<Integer>(Arrays.asList(5, 9, 10)));
            comboList.add(new ArrayList<Integer>(Arrays.asList(5, 12, 7)));
            comboList.add(new ArrayList<Integer>(Arrays.asList(13, 2, 7))); //31
            threeHitLimit = comboList.size();
            // four hit combinations
            comboList.add(new ArrayList<Integer>(Arrays.asList(1, 2, 3, 8))); //32
            comboList.add(new ArrayList<Integer>(Arrays.asList(1, 6, 3, 8)));
            comboList.add(new ArrayList<Integer>(Arrays.asList(3, 2, 3, 8)));
            comboList.add(new ArrayList<Integer>(Arrays.asList(3, 4, 9, 9)));
            comboList.add(new ArrayList<Integer>(Arrays.asList(3, 4, 9, 10)));
            comboList.add(new ArrayList<Integer>(Arrays.asList(3, 14, 11, 10)));
            comboList.add(new ArrayList<Integer>(Arrays.asList(5, 2, 3, 8)));
            comboList.add(new ArrayList<Integer>(Arrays.asList(7, 2, 3, 8)));
            comboList.add(new ArrayList<Integer>(Arrays.asList(13, 14, 5, 12))); //40
        }



        mButtonPause = (Button)findViewById(R.id.buttonPause);
        mButtonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button serves three states. After a session has ended it starts a new one;
                // while a session runs it toggles between pausing (cancel the timer, keep the
                // remaining time) and resuming (build a new timer from that time).
                if(!sessionRunning) {
                    startTrainingSession();
                } else if(!isPaused) {
                    isPaused = true;
                    mButtonPause.setText("Continue...");
                    // Pausing at 01:23 stores intervalTime 83, which startCountdownTimer uses when
                    // Continue is pressed.
                    stopCountdownTimer();
                } else {
                    isPaused = false;
                    mButtonPause.setText("Pause");
                    startCountdownTimer();
                }
            }
        });

        mButtonFinish = (Button)findViewById(R.id.buttonFinish);
        mButtonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finish uses the same confirmation dialog as the back button.
                leaveRunningScreen();
            }
        });

        mTextViewRoundTime = (TextView)findViewById(R.id.textViewRoundTime);
        mTextViewRound = (TextView)findViewById(R.id.textViewRound);

        mVideoViewPunch = (VideoView)findViewById(R.id.videoViewPunch);
        mImageViewPunch = (ImageView)findViewById(R.id.imageViewPunch);

        mTextViewComboDisplay =  (TextView)findViewById(R.id.textViewComboDisplay);
        mTextViewStats = (TextView)findViewById(R.id.textViewStats);

        // The first session starts as soon as the screen is created, with no tap on the pause
        // button.
        startTrainingSession();
    }

    /**
     * Each call builds and starts a new timer for intervalTime seconds; resume works this way
     * because a cancelled timer is never restarted. minutesRemain and secondsRemain are set first
     * so the first tick's beep check sees the full interval.
     */
    void startCountdownTimer() {
        minutesRemain = intervalTime / 60;
        secondsRemain = intervalTime % 60;
        // Ticks come every 500 ms. Actions meant to run once per second are gated on the remainder
        // of millisUntilFinished.
        cTimer = new CountDownTimer(intervalTime * 1000, 500) {
            public void onTick(final long millisUntilFinished) {

                //play a beep every second if on round 0 or if in rest period and the interval has 5 or less seconds remaining.
                if (roundNum == 0 || (isResting && (minutesRemain == 0 && secondsRemain < 5)) ) {
                    // Only ticks with more than 500 ms left within the current second act, so
                    // roughly one tick in two does: 4700 acts and 4200 does not.
                    if (millisUntilFinished % 1000 > 500)
                        SoundPlayer.play(Main2Activity.this, R.raw.beep_count_ogg, null);
                }

                // Combos are scheduled only during rounds in combo mode, and not while the
                // finishing sequence plays.
                if( !isResting && comboMode && !finishInProgress) {
                    if (millisUntilFinished % 1000 > 500) {
                        // A zero counter picks a combo on this tick; a positive one counts down
                        // and picks when it reaches zero. For example, a two-hit combo at level 0
                        // sets 4, and the next combo comes four acting ticks later.
                        if (time_until_next_technique > 0) {
                            time_until_next_technique--;
                            if (time_until_next_technique == 0)
                                selectCombo();
                        }
                        else
                            selectCombo();
                    }
                }
                // Adding one second rounds the display up: 7600 ms gives 8 and shows 00:08, and
                // 65400 ms gives 66 and shows 01:06. So 00:00 is shown only by onFinish.
                minutesRemain = (int) ((millisUntilFinished / 1000 + 1) / 60);
                secondsRemain = (int) ((millisUntilFinished / 1000 + 1) % 60);
                mTextViewRoundTime.setText(String.format("%02d", minutesRemain) + ":"+String.format("%02d", secondsRemain) );
                if(comboMode) {
                    // trigger the do finishing sequence at 8 seconds remaining.
                    if (!isResting && strFinisher.equals(getString(R.string.finisher_on)) && (minutesRemain == 0) && (secondsRemain == FINISH_TIME_S)) {
                        doFinishingSequence();
                    }
                    // announce the remaining rest time at 10 and 5 seconds
                    if (startSequenceDone && isResting) {
                        if ((minutesRemain == 0) && (secondsRemain == 10)) {
                            // The 500 ms gate lets each announcement play once, even though two
                            // ticks show the same seconds value.
                            if (millisUntilFinished % 1000 > 500)
                                SoundPlayer.play(Main2Activity.this, R.raw.ten_seconds_ogg, null);
                        } else if ((minutesRemain == 0) && (secondsRemain == 5)) {
                            if (millisUntilFinished % 1000 > 500)
                                SoundPlayer.play(Main2Activity.this, R.raw.five_seconds_ogg, null);
                        }
                    }
                }
            }

            public void onFinish() {
                mTextViewRoundTime.setText("00:00");
                // Hands control back to selectTrainingType, which either starts the next phase's
                // timer or ends the session.
                selectTrainingType();
            }


        }.start();
    }

    void stopCountdownTimer() {
        // Rebuilt from the last tick's values. The leave dialog and onDestroy call this too, and
        // cTimer is null only before the first timer exists.
        intervalTime = minutesRemain * 60 + secondsRemain;
        if(cTimer != null)
            cTimer.cancel();
    }

    private void startTrainingSession() {
        // Rounds are read again at every session start, not kept from onCreate.
        totalRounds = sharedpreferences.getInt(getString(R.string.rounds), 0);
        roundNum = 0;
        SessionDetails.currentNumPunches = 0;
        SessionDetails.currentNumKicks = 0;
        // Planned workout length in seconds, not measured time: N rounds plus N-1 breaks. For
        // example, 3 rounds of 180 s with 60 s breaks give 540 + 120 = 660. Pauses and leaving
        // early do not change it.
        SessionDetails.currentTime = totalRounds * sharedpreferences.getInt(getString(R.string.round_time), 0) + (totalRounds-1) * sharedpreferences.getInt(getString(R.string.break_time), 0);
        isResting = true;
        isPaused = false;
        mButtonPause.setText("Pause");
        sessionRunning = true;
        doStartSequence = true;
        startSequenceDone = false;
        // Starts the get-ready countdown, because doStartSequence was just set.
        selectTrainingType();
        // Assigned after the timer has started. This works because CountDownTimer delivers its
        // ticks through the main thread's message queue, after this method has returned.
        finishInProgress = false;
        mTextViewStats.setVisibility(View.INVISIBLE);
        mVideoViewPunch.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the session counts to both the since-start and lifetime totals. Only the lifetime
     * totals are written to preferences; the since-start totals stay in the static fields.
     */
    private void endTrainingSession() {
        sessionRunning = false;
        SoundPlayer.play(this, R.raw.air_horn_ogg, null);
        mButtonPause.setText("Start");
        mTextViewComboDisplay.setText("");
        finishInProgress = false;
        mTextViewStats.setVisibility(View.VISIBLE);
        mVideoViewPunch.setVisibility(View.INVISIBLE);
        mImageViewPunch.setVisibility(View.INVISIBLE);
        SessionDetails.totalLifePunches += SessionDetails.currentNumPunches;
        SessionDetails.totalLifeKicks += SessionDetails.currentNumKicks;
        SessionDetails.totalLifeTime += SessionDetails.currentTime;
        SessionDetails.numPunchesSinceStart += SessionDetails.currentNumPunches;
        SessionDetails.numKicksSinceStart += SessionDetails.currentNumKicks;
        SessionDetails.timeSinceStart += SessionDetails.currentTime;
        editor.putInt(getString(R.string.total_punches), SessionDetails.totalLifePunches);
        editor.putInt(getString(R.string.total_kicks), SessionDetails.totalLifeKicks);
        editor.putInt(getString(R.string.total_time), SessionDetails.totalLifeTime);
        // commit writes synchronously before the stats are shown.
        editor.commit();
        displayStats();
    }

    /**
     * Splits each seconds total into hours, minutes and seconds: 3725 gives 1 h, 2 min, 5 s, shown
     * as "1 Hrs 02 Mins 05 Secs".
     */
    private void displayStats() {
        int lastHours = SessionDetails.currentTime / 3600;
        int lastMinutes = (SessionDetails.currentTime % 3600) / 60;
        int lastSeconds = (SessionDetails.currentTime % 3600) % 60;
        int totalSessionHours = SessionDetails.timeSinceStart / 3600;
        int totalSessionMinutes = (SessionDetails.timeSinceStart % 3600) / 60;
        int totalSessionSeconds = (SessionDetails.timeSinceStart % 3600) % 60;
        int lifeHours = SessionDetails.totalLifeTime / 3600;
        int lifeMinutes = (SessionDetails.totalLifeTime % 3600) / 60;
        int lifeSeconds = (SessionDetails.totalLifeTime % 3600) % 60;


        mTextViewStats.setText("*******Last session stats*********************\n"
                +String.format("Punches: %d ", SessionDetails.currentNumPunches)
                +String.format("Kicks: %d\n", SessionDetails.currentNumKicks)
                +String.format("Workout time: %d Hrs ", lastHours)
                +String.format("%02d Mins ", lastMinutes)
                +String.format("%02d Secs\n", lastSeconds)
                +"*******Total session stats********************\n"
                +String.format("Punches: %d ", SessionDetails.numPunchesSinceStart)
                +String.format("Kicks: %d\n", SessionDetails.numKicksSinceStart)
                +String.format("Workout time: %d Hrs ", totalSessionHours)
                +String.format("%02d Mins ", totalSessionMinutes)
                +String.format("%02d Secs\n", totalSessionSeconds)
                +"*******Lifetime stats*************************\n"
                +String.format("Punches: %d ", SessionDetails.totalLifePunches)
                +String.format("Kicks: %d\n", SessionDetails.totalLifeKicks)
                +String.format("Workout time: %d Hrs ", lifeHours)
                +String.format("%02d Mins ", lifeMinutes)
                +String.format("%02d Secs", lifeSeconds)

        );
    }

    /**
     * Phase order is get-ready, round 1, break 1, and so on up to round N, then the end. A break
     * starts only while roundNum < totalRounds, so N rounds get N-1 breaks, matching the
     * currentTime formula. With totalRounds 0, one round still runs and the session then ends.
     */
    private void selectTrainingType()
    {
        // if this is the first interval of a session, do the start sequence. Otherwise toggle between rest periods and normal training intervals.
        // if the number of training intervals is equal to totalrounds then end the session.
        if(doStartSequence) {
            doStartSequence = false;
            mTextViewRound.setText("Get ready...");
            intervalTime = START_DELAY_S;
            mTextViewRoundTime.setTextColor(getResources().getColor(R.color.lightgray));
            if(!comboMode)
                mTextViewComboDisplay.setText("****Timer mode****");
            startCountdownTimer();
        } else {
            // From here on the rest announcements in onTick may play.
            startSequenceDone = true;
            if(isResting) {
                roundNum++;
                SoundPlayer.play(this, R.raw.bell_start_round_ogg, null);
                isResting = false;
                mTextViewRound.setText("Round " + roundNum.toString() +"/" + totalRounds.toString());
                // A missing round_time preference reads as 0.
                intervalTime = sharedpreferences.getInt(getString(R.string.round_time), 0);
                mTextViewRoundTime.setTextColor(getResources().getColor(R.color.black));
                mImageViewPunch.setVisibility(View.INVISIBLE);
                startCountdownTimer();
            } else {
                if(comboMode)
                    mTextViewComboDisplay.setText("");
                // After the last round (roundNum equal to totalRounds) no break follows and the
                // session ends.
                if (roundNum < totalRounds) {
                    mVideoViewPunch.setVisibility(View.INVISIBLE);
                    mImageViewPunch.setVisibility(View.VISIBLE);
                    if(comboMode)
                        mImageViewPunch.setImageResource(R.drawable.rest_image);
                    SoundPlayer.play(this,R.raw.beep_interval_ogg,null);
                    isResting = true;
                    // A missing break_time preference reads as 0.
                    intervalTime = sharedpreferences.getInt(getString(R.string.break_time), 0);
                    mTextViewRound.setText("Break " + roundNum.toString() +"/" + totalRounds.toString());
                    mTextViewRoundTime.setTextColor(getResources().getColor(R.color.lightgray));
                    startCountdownTimer();
                } else {
                    endTrainingSession();
                }
            }
        }
    }

    /**
     * Chains up to four hits. Each sound's completion listener plays the next hit's video and
     * sound. The state flags are checked again at every link, so pausing, a break, the finishing
     * sequence or the end of the session stops the remaining hits. The first hit is not checked
     * against sessionRunning. Entries past the fourth are never played.
     */
    private void playSequentialSounds(final Integer arrayPos) {
        final int numItems = comboList.get(arrayPos).size();
        // Hit numbers start at 1 and the lists at 0, so hit 13 maps to index 12, the three_body
        // sound.
        int soundId = comboList.get(arrayPos).get(0) - 1;
        if(!finishInProgress && !isResting && !isPaused) {
            playHitVideo(soundId);
            SoundPlayer.play(Main2Activity.this, sound_list.get(soundId), new SoundPlayer.OnSoundFinishedListener() {
                @Override
                public void onFinished() {
                    if(numItems > 1 && !finishInProgress && sessionRunning && !isResting && !isPaused) {
                        int soundId = comboList.get(arrayPos).get(1) - 1;
                        playHitVideo(soundId);
                        SoundPlayer.play(Main2Activity.this, sound_list.get(soundId), new SoundPlayer.OnSoundFinishedListener() {
                            @Override
                            public void onFinished() {
                                if (numItems > 2 && !finishInProgress && sessionRunning && !isResting && !isPaused) {
                                    int soundId = comboList.get(arrayPos).get(2) - 1;
                                    playHitVideo(soundId);
                                    SoundPlayer.play(Main2Activity.this, sound_list.get(soundId), new SoundPlayer.OnSoundFinishedListener() {
                                        @Override
                                        public void onFinished() {
                                            if (numItems > 3 && !finishInProgress && sessionRunning && !isResting && !isPaused) {
                                                int soundId = comboList.get(arrayPos).get(3) - 1;
                                                playHitVideo(soundId);
                                                SoundPlayer.play(Main2Activity.this, sound_list.get(soundId), new SoundPlayer.OnSoundFinishedListener() {
                                                    @Override
                                                    public void onFinished() {
                                                        // do nothing
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Picks a random combo allowed by the difficulty level, sets the wait before the next pick,
     * shows the combo and starts its sounds.
     */
    private void selectCombo() {
        Integer limit;
        switch(difficultyLevel) {
            case 1:
                limit = twoHitLimit;
                break;
            case 2:
                limit = threeHitLimit;
                break;
            case 3:
                limit = threeHitLimit;
                break;
            case 4:
                limit = comboList.size();
                break;
            default:
                limit = oneHitLimit;
                break;

        }
        // A new Random is created on every pick.
        Random rand = new Random();

        // nextInt(limit) returns 0 to limit-1, and the combo list is ordered by length, so the
        // limit caps combo length. In kickboxing style, level 0 draws from the 14 one-hit
        // entries, level 1 from the first 24, levels 2 and 3 from the first 32, and level 4 from
        // all 41. In boxing style the same caps are 8, 25, 35 and 49.
        int listPos = rand.nextInt(limit);
        int numItems =  comboList.get(listPos).size();
        // Levels 0 to 2 wait the combo length plus 2 seconds, and levels 3 and 4 the length plus
        // 1. Levels 2 and 3 draw from the same combos, so level 3 differs only by the shorter
        // wait. For example, a four-hit combo at level 4 gives 5.
        switch(difficultyLevel) {
            case 1:
                this.time_until_next_technique = numItems + 2;
                break;
            case 2:
                this.time_until_next_technique = numItems + 2;
                break;
            case 3:
                this.time_until_next_technique = numItems + 1;
                break;
            case 4:
                this.time_until_next_technique = numItems + 1;
                break;
            default:
                this.time_until_next_technique = numItems + 2;
                break;
        }
        // getComboDisplayString also counts the hits, so each picked combo is counted here once,
        // whether or not all its sounds play.
        mTextViewComboDisplay.setText(getComboDisplayString(listPos));
        playSequentialSounds(listPos);

    }

    /**
     * Builds the combo text and, as a side effect, adds each hit to the session punch or kick
     * count.
     */
    private String getComboDisplayString(Integer listPos) {
        String strDisplay = "";
        int numItems =  comboList.get(listPos).size();
        for(int i=0;i<numItems;i++) {
            int value = comboList.get(listPos).get(i);
            if(value == 13)
                strDisplay += "3b";
            else if(value == 14)
                strDisplay += "4b";
            else
                strDisplay += String.format("%2d",value);

            if(i+1 < numItems)
                strDisplay += ",";
            // Only 7 to 10 count as kicks; every other number, including 11 to 14, counts as a
            // punch.
            if(value >= 7 && value <=10) // this is a kick
                SessionDetails.currentNumKicks++;
            else // this is  a punch
                SessionDetails.currentNumPunches++;
        }
        return strDisplay;
    }

    /**
     * hitType is zero-based, and an index past the end of the list shows no video. The clip is
     * addressed by an android.resource URI built from the package name and the raw resource id.
     */
    private void playHitVideo(Integer hitType) {
        if(hitType < video_list.size()) {
            // display a video...
            mVideoViewPunch.setVisibility(View.VISIBLE);
            mVideoViewPunch.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + video_list.get(hitType)));
            mVideoViewPunch.start();
        }
    }

    /**
     * Hides the hit video, shows the finishing image and plays two sounds one after the other.
     * Combos resume only after the second sound finishes. The guard stops a second call from
     * restarting the sequence while one is playing.
     */
    private void doFinishingSequence() {
        if(!finishInProgress) {
            finishInProgress = true;
            mVideoViewPunch.setVisibility(View.INVISIBLE);
            mImageViewPunch.setVisibility(View.VISIBLE);
            mImageViewPunch.setImageResource(R.drawable.finish_him_simple);

            SoundPlayer.play(this, R.raw.finish_him_ogg, new SoundPlayer.OnSoundFinishedListener() {
                @Override
                public void onFinished() {
                    SoundPlayer.play(Main2Activity.this, R.raw.finish_him_punches_ogg, new SoundPlayer.OnSoundFinishedListener() {
                        @Override
                        public void onFinished() {
                            finishInProgress = false;
                            // The finisher is credited as a fixed 10 punches.
                            SessionDetails.currentNumPunches += 10;
                        }
                    });
                }
            });
        }
    }

    // A rotation or the system can destroy this screen without the leave dialog, so the timer is
    // cancelled here too and cannot run on in the destroyed screen.
    @Override
    protected void onDestroy() {
        stopCountdownTimer();
        super.onDestroy();
    }

    // what to do if back button was pressed.
    @Override
    public void onBackPressed(){
        leaveRunningScreen();

    }

    /**
     * The timer keeps running while the dialog is shown, and No only closes it. Yes stores the
     * remaining time, cancels the timer, plays a sound, opens MainActivity and finishes this
     * screen.
     */
    private void leaveRunningScreen() {
        // ask user if they really want to leave running screen.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Main2Activity.this);
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                stopCountdownTimer();
                SoundPlayer.play(Main2Activity.this, R.raw.trash_bag_sound_ogg, null);
                Intent intent = new Intent(Main2Activity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.setNegativeButton("No", null);
        alertDialog.setMessage("Do you want to go back to options?");
        alertDialog.setTitle("BoxFit");
        alertDialog.show();
    }
}
