/*
 * Provides a settings screen for a training session: four two-way switches, a round count, round
 * and break durations, a difficulty group and a start button. In onCreate each control is read
 * from one private SharedPreferences file and drawn, and only then gets its listener, so restoring
 * the screen writes nothing back. Later changes go through one shared editor. Each hold-to-repeat
 * plus or minus button takes one step on ACTION_DOWN and posts a Runnable on mHandler, which
 * reposts itself until release or cancel removes it. When SessionDetails.isDemoVersion is set, a
 * toast appears at the caps and for the top two levels, and those levels are refused. Start and
 * the settings menu item each open another activity and finish this one.
 */
package com.torbelia.boxfitdemo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity {
    /**
     * Name of the private preferences file that every setting on this screen is read from and
     * written to.
     */
    public static final String MyPREFERENCES = "MyPrefs";

    /**
     * Made once in onCreate and reused by showToastMessage, so each message replaces the text of
     * the same toast.
     */
    Toast myToast;

    private Switch mSwitchStyle;
    private Switch mSwitchStance;
    private Switch mSwitchMode;
    private Switch mSwitchFinisher;

    private TextView mTextViewSwitchOff;
    private TextView mTextViewSwitchOn;

    private RadioGroup mRadioGroupLevel;

    private TextView mTextViewRounds;
    /**
     * Overwritten with 99 in onCreate before any button can be pressed, so the round count runs
     * from 1 to 99.
     */
    private Integer max_rounds = 100;
    private Integer numRounds = 0;

    private TextView mTextViewRoundTime;
    private TextView mTextViewBreakTime;

    /**
     * Break and round lengths are in seconds. They are kept in these fields while a button is held
     * and reach the preferences only on release or cancel.
     */
    private Integer breakTime = 0;
    private Integer roundTime = 0;
    /**
     * Set to 3600 in onCreate. It is the ceiling for both round time and break time.
     */
    private Integer max_round_time;
    /**
     * Step in seconds for each change to round or break time, and also the floor, since a
     * decrement needs a value above this.
     */
    private final int round_time_increments = 5;

    private Integer difficultyLevel = 0;

    private ImageButton mImageButtonRoundPlus;
    private ImageButton mImageButtonRoundMinus;
    private ImageButton mImageButtonRoundTimePlus;
    private ImageButton mImageButtonRoundTimeMinus;
    private ImageButton mImageButtonBreakTimePlus;
    private ImageButton mImageButtonBreakTimeMinus;

    /**
     * Milliseconds before auto-repeat begins after ACTION_DOWN. The repeat delay below is the gap
     * between later steps.
     */
    private final Integer btn_press_first_delay = 500;
    private final Integer btn_press_repeat_delay = 50;

    private Button mStartButton;
    /**
     * Created when the activity is constructed, so its runnables run on that thread's looper, the
     * same thread that handles the touch events and updates the views.
     */
    private Handler mHandler = new Handler();

    SharedPreferences sharedpreferences;
    /**
     * The single editor shared by every write on this screen. Anything put on it and not yet
     * committed is written by the next commit from any control.
     */
    private SharedPreferences.Editor editor;

    /**
     * Auto-repeat for a held button. After the 500 ms first delay, each run changes the value by
     * one step and reposts itself 50 ms later, about 20 steps a second, until ACTION_UP or
     * ACTION_CANCEL removes it.
     */
    Runnable breakTimePlusRunnable = new Runnable() {
        public void run() {
            incBreakTime();
            mHandler.postDelayed(breakTimePlusRunnable, btn_press_repeat_delay); //delay in ms == delay between calls
        }
    };

    /**
     * The other five runnables follow the same pattern as the one above, each bound to its own inc
     * or dec method.
     */
    Runnable breakTimeMinusRunnable = new Runnable() {
        public void run() {
            decBreakTime();
            mHandler.postDelayed(breakTimeMinusRunnable, btn_press_repeat_delay); //delay in ms == delay between calls
        }
    };

    Runnable roundTimePlusRunnable = new Runnable() {
        public void run() {
            incRoundTime();
            mHandler.postDelayed(roundTimePlusRunnable, btn_press_repeat_delay); //delay in ms == delay between calls
        }
    };

    Runnable roundTimeMinusRunnable = new Runnable() {
        public void run() {
            decRoundTime();
            mHandler.postDelayed(roundTimeMinusRunnable, btn_press_repeat_delay); //delay in ms == delay between calls
        }
    };

    Runnable roundPlusRunnable = new Runnable() {
        public void run() {
            incRounds();
            mHandler.postDelayed(roundPlusRunnable, btn_press_repeat_delay); //delay in ms == delay between calls

        }
    };

    Runnable roundMinusRunnable = new Runnable() {
        public void run() {
            decRounds();
            mHandler.postDelayed(roundMinusRunnable, btn_press_repeat_delay); //delay in ms == delay between calls

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Plays the intro track only while the SessionDetails flag is false. The flag is set
        // first, so later onCreate calls skip the sound while the flag stays set.
        if(!SessionDetails.introPlayed){
            SessionDetails.introPlayed = true;

            SoundPlayer.play(this,R.raw.starting_track_ogg,null);
        }

        // These limits are set here rather than in the field initialisers. They must be in place
        // before the touch listeners below can call the inc methods.
        max_rounds = 99;
        max_round_time = 3600;

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Setup the switches
        mSwitchStyle = (Switch) findViewById(R.id.switchStyle);
        mSwitchStance = (Switch) findViewById(R.id.switchStance);
        mSwitchMode = (Switch) findViewById(R.id.switchMode);
        mSwitchFinisher = (Switch) findViewById(R.id.switchFinisher);

         // All four switch blocks below follow the same order: read the stored string, set the
         // switch, colour its labels, then attach the listener. Because the listener comes after
         // setChecked, restoring state does not trigger a write.
         sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

         editor = sharedpreferences.edit();

        String strCurrentValue;

        // An empty string means no value has been stored yet; setupSwitch treats it as the
        // unchecked default.
        strCurrentValue = sharedpreferences.getString(getString(R.string.mode), "");
        setupSwitch(mSwitchMode,getString(R.string.mode),strCurrentValue,getString(R.string.mode_1));

        mTextViewSwitchOff = (TextView) findViewById(R.id.textViewMode1);
        mTextViewSwitchOn = (TextView) findViewById(R.id.textViewMode2);

        updateSwitchTextViews(mSwitchMode, mTextViewSwitchOff, mTextViewSwitchOn);

        // On a change this stores the matching string, mode_2 when checked and mode_1 when not, so
        // the stored value stays one that setupSwitch can map back.
        mSwitchMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String selectedValue;
                if(isChecked) {
                    selectedValue = getString(R.string.mode_2);
                }
                else{
                    selectedValue = getString(R.string.mode_1);
                }

                // The two label fields are shared by all four switches and end up pointing at the
                // last pair set up in onCreate, so each listener has to look up its own pair again
                // before recolouring.
                mTextViewSwitchOff = (TextView) findViewById(R.id.textViewMode1);
                mTextViewSwitchOn = (TextView) findViewById(R.id.textViewMode2);
                updateSwitchTextViews(mSwitchMode,mTextViewSwitchOff,mTextViewSwitchOn);

                // Unlike the time buttons, a switch change is committed at once.
                editor.putString(getString(R.string.mode), selectedValue);
                editor.commit();
            }
        });

        // Same steps as the mode switch, using the style keys and labels.
        strCurrentValue = sharedpreferences.getString(getString(R.string.style), "");
        setupSwitch(mSwitchStyle,getString(R.string.style),strCurrentValue,getString(R.string.style_1));

        mTextViewSwitchOff = (TextView) findViewById(R.id.textViewStyle1);
        mTextViewSwitchOn = (TextView) findViewById(R.id.textViewStyle2);

        updateSwitchTextViews(mSwitchStyle, mTextViewSwitchOff, mTextViewSwitchOn);

        mSwitchStyle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String selectedValue;

                if(isChecked) {
                    selectedValue = getString(R.string.style_2);
                }
                else{
                    selectedValue = getString(R.string.style_1);
                }

                mTextViewSwitchOff = (TextView) findViewById(R.id.textViewStyle1);
                mTextViewSwitchOn = (TextView) findViewById(R.id.textViewStyle2);
                updateSwitchTextViews(mSwitchStyle,mTextViewSwitchOff,mTextViewSwitchOn);

                editor.putString(getString(R.string.style), selectedValue);
                editor.commit();
            }
        });

        // Same steps again, for the stance switch.
        strCurrentValue = sharedpreferences.getString(getString(R.string.stance), "");
        setupSwitch(mSwitchStance,getString(R.string.stance),strCurrentValue,getString(R.string.stance_1));

        mTextViewSwitchOff = (TextView) findViewById(R.id.textViewStance1);
        mTextViewSwitchOn = (TextView) findViewById(R.id.textViewStance2);

        updateSwitchTextViews(mSwitchStance, mTextViewSwitchOff, mTextViewSwitchOn);

        mSwitchStance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String selectedValue;
                if(isChecked) {
                    selectedValue = getString(R.string.stance_2);
                }
                else{
                    selectedValue = getString(R.string.stance_1);
                }

                mTextViewSwitchOff = (TextView) findViewById(R.id.textViewStance1);
                mTextViewSwitchOn = (TextView) findViewById(R.id.textViewStance2);
                updateSwitchTextViews(mSwitchStance,mTextViewSwitchOff,mTextViewSwitchOn);

                editor.putString(getString(R.string.stance), selectedValue);
                editor.commit();

            }
        });

        // The finisher switch uses finisher_off as its unchecked default and finisher_on when
        // checked.
        strCurrentValue = sharedpreferences.getString(getString(R.string.finisher), "");
        setupSwitch(mSwitchFinisher,getString(R.string.finisher),strCurrentValue,getString(R.string.finisher_off));

        mTextViewSwitchOff = (TextView) findViewById(R.id.textViewFinisher1);
        mTextViewSwitchOn = (TextView) findViewById(R.id.textView1Finisher2);

        updateSwitchTextViews(mSwitchFinisher, mTextViewSwitchOff, mTextViewSwitchOn);

        mSwitchFinisher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String selectedValue;

                if(isChecked) {
                    selectedValue = getString(R.string.finisher_on);
                }
                else{
                    selectedValue = getString(R.string.finisher_off);
                }

                mTextViewSwitchOff = (TextView) findViewById(R.id.textViewFinisher1);
                mTextViewSwitchOn = (TextView) findViewById(R.id.textView1Finisher2);
                updateSwitchTextViews(mSwitchFinisher,mTextViewSwitchOff,mTextViewSwitchOn);

                editor.putString(getString(R.string.finisher), selectedValue);
                editor.commit();
            }
        });

        /////////////////////////////////////////////////////////////////////////////

        mTextViewRounds = (TextView) findViewById(R.id.textViewRounds);

        // A stored 0 can only mean the key is absent, since decRounds never goes below 1. The
        // default of 1 is then written so that the key exists.
        numRounds = sharedpreferences.getInt(getString(R.string.rounds), 0);
        if(numRounds==0)
        {
            numRounds=1; //default number of rounds
            editor.putInt(getString(R.string.rounds), numRounds);
            editor.commit();
        }

        mTextViewRounds.setText(numRounds.toString());

        mImageButtonRoundPlus = (ImageButton) findViewById(R.id.imageButtonRoundPlus);
        // Returning true for ACTION_DOWN keeps the later ACTION_UP and ACTION_CANCEL events of the
        // same gesture coming to this listener. Those events remove the repeating runnable.
        mImageButtonRoundPlus.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        {
                            incRounds();
                            // The first step has already happened on DOWN. The runnable starts 500
                            // ms later and then steps every 50 ms. A tap shorter than 500 ms
                            // therefore gives exactly one step.
                            mHandler.postDelayed(roundPlusRunnable, btn_press_first_delay);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        {
                            mHandler.removeCallbacks(roundPlusRunnable);
                        }
                        break;
                    default:
                        // Only ACTION_DOWN, ACTION_CANCEL and ACTION_UP are consumed, and a cancel
                        // removes the pending repeat as a release does.
                        return false;
                }
                return true;
            }
        });
        mImageButtonRoundMinus = (ImageButton) findViewById(R.id.imageButtonRoundMinus);
        mImageButtonRoundMinus.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    {
                        // The order is reversed from the plus button, but the effect is the same:
                        // one step now and repeats after the first delay.
                        mHandler.postDelayed(roundMinusRunnable, btn_press_first_delay);
                        decRounds();
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    {
                        mHandler.removeCallbacks(roundMinusRunnable);
                    }
                    break;
                    default:
                        return false;
                }
                return true;
            }
        });

        /////////////////////////////////////////////////////////////////////////////

        mTextViewRoundTime = (TextView) findViewById(R.id.textViewRoundTime);

        // As with rounds, 0 is the absence marker. decRoundTime keeps the value at 5 or more, so a
        // stored time is never 0.
        roundTime = sharedpreferences.getInt(getString(R.string.round_time), 0);
        if(roundTime==0)
        {
            roundTime = 60; //default round time
            editor.putInt(getString(R.string.round_time), roundTime);
            editor.commit();
        }

        // Draws the restored value. For example 60 shows "01:00".
        updateSetRoundTime(roundTime);

        mImageButtonRoundTimePlus = (ImageButton) findViewById(R.id.imageButtonRoundTimePlus);
        mImageButtonRoundTimePlus.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    {
                        incRoundTime();
                        mHandler.postDelayed(roundTimePlusRunnable, btn_press_first_delay);
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    {
                        // Round time is committed only on release or cancel. While the button is
                        // held, the repeated steps change only the field and the display.
                        editor.putInt(getString(R.string.round_time), roundTime);
                        editor.commit();
                        mHandler.removeCallbacks(roundTimePlusRunnable);
                    }
                    break;
                    default:
                        return false;
                }
                return true;
            }
        });
        mImageButtonRoundTimeMinus = (ImageButton) findViewById(R.id.imageButtonRoundTimeMinus);
        mImageButtonRoundTimeMinus.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    {
                        decRoundTime();
                        mHandler.postDelayed(roundTimeMinusRunnable, btn_press_first_delay);
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    {
                        editor.putInt(getString(R.string.round_time), roundTime);
                        editor.commit();
                        mHandler.removeCallbacks(roundTimeMinusRunnable);
                    }
                    break;
                    default:
                        return false;
                }
                return true;
            }
        });

        /////////////////////////////////////////////////////////////////////////////

        mTextViewBreakTime = (TextView) findViewById(R.id.textViewBreakTime);

        // Break time uses the same absence check and the same 60-second default as round time.
        breakTime = sharedpreferences.getInt(getString(R.string.break_time), 0);
        if(breakTime==0)
        {
            breakTime = 60; //default break time
            editor.putInt(getString(R.string.break_time), breakTime);
            editor.commit();
        }

        updateSetBreakTime(breakTime);

        mImageButtonBreakTimePlus = (ImageButton) findViewById(R.id.imageButtonBreakTimePlus);
        mImageButtonBreakTimePlus.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    {
                        incBreakTime();
                        mHandler.postDelayed(breakTimePlusRunnable, btn_press_first_delay);
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    {
                        // Break time is committed only on release or cancel, in the same way as
                        // round time.
                        editor.putInt(getString(R.string.break_time), breakTime);
                        editor.commit();
                        mHandler.removeCallbacks(breakTimePlusRunnable);
                    }
                    break;
                    default:
                        return false;
                }
                return true;
            }
        });
        mImageButtonBreakTimeMinus = (ImageButton) findViewById(R.id.imageButtonBreakTimeMinus);
        mImageButtonBreakTimeMinus.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    {
                        decBreakTime();
                        mHandler.postDelayed(breakTimeMinusRunnable, btn_press_first_delay);
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    {
                        editor.putInt(getString(R.string.break_time), breakTime);
                        editor.commit();
                        mHandler.removeCallbacks(breakTimeMinusRunnable);
                    }
                    break;
                    default:
                        return false;
                }
                return true;
            }
        });

        /////////////////////////////////////////////////////////////////////////////

        mRadioGroupLevel = (RadioGroup) findViewById(R.id.radioGroupDifficulty);

        // Levels are stored as 0 to 4, and a missing key gives 0, the first button.
        difficultyLevel = sharedpreferences.getInt(getString(R.string.level), 0);

        // Called before the listener is attached, so restoring the level does not run the demo
        // check. It does commit the level again.
        selectRadioGroupOption(difficultyLevel);

        // Maps the checked button to a level: radio1 (through the default case) to 0, radio2 to 1,
        // radio3 to 2, radio4 to 3, radio5 to 4.
        mRadioGroupLevel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId){
                    case R.id.radio2:
                        selectRadioGroupOption(1);
                        break;
                    case R.id.radio3:
                        selectRadioGroupOption(2);
                        break;
                    case R.id.radio4:
                        // In demo mode, levels 3 and 4 are refused. The stored level is read back
                        // and its button is checked again, which reaches this listener a second
                        // time and writes that same level. A toast then explains the refusal.
                        if(SessionDetails.isDemoVersion) {
                            difficultyLevel = sharedpreferences.getInt(getString(R.string.level), 0);
                            selectRadioGroupOption(difficultyLevel);
                            showToastMessage(getString(R.string.demo_purchase_levels));
                        }
                        else{
                            selectRadioGroupOption(3);
                        }
                        break;
                    case R.id.radio5:
                        if(SessionDetails.isDemoVersion) {
                            difficultyLevel = sharedpreferences.getInt(getString(R.string.level), 0);
                            selectRadioGroupOption(difficultyLevel);
                            showToastMessage(getString(R.string.demo_purchase_levels));
                        }
                        else{
                            selectRadioGroupOption(4);
                        }
                        break;
                    // Covers radio1 and any other id, storing level 0.
                    default:
                        selectRadioGroupOption(0);
                        break;
                }
            }
        });

        mStartButton =(Button) findViewById(R.id.buttonStart);
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every setting on this screen has already been committed by the time it finishes
                // here; the times were committed on button release or cancel.
                Intent intent = new Intent(MainActivity.this,Main2Activity.class);
                startActivity(intent);
                // finish removes this screen, so going back from the next activity does not return
                // here.
                finish();
            }
        });

        // The toast is created empty here; showToastMessage sets its text each time it is shown.
        myToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        // update our total punch stats from previous sessions
        SessionDetails.totalLifePunches = sharedpreferences.getInt(getString(R.string.total_punches), 0);
        SessionDetails.totalLifeKicks = sharedpreferences.getInt(getString(R.string.total_kicks), 0);
        SessionDetails.totalLifeTime = sharedpreferences.getInt(getString(R.string.total_time), 0);

    }

    /**
     * Checks the button for the level and commits the level. Any value outside 1 to 4 checks
     * radio1 but is stored as given.
     */
    void selectRadioGroupOption(int level) {
        switch (level) {
            case 1: mRadioGroupLevel.check(R.id.radio2); break;
            case 2: mRadioGroupLevel.check(R.id.radio3); break;
            case 3: mRadioGroupLevel.check(R.id.radio4); break;
            case 4: mRadioGroupLevel.check(R.id.radio5); break;
            default: mRadioGroupLevel.check(R.id.radio1); break;
        }
        editor.putInt(getString(R.string.level), level);
        editor.commit();
    }
    /**
     * Steps up only while the value is below 3600. For example 3595 becomes 3600, and after that
     * presses change nothing. At the cap, the toast appears only in demo mode. Nothing is written
     * to the preferences here.
     */
    private void incBreakTime()
    {
        if(breakTime<max_round_time) {
            breakTime = breakTime + round_time_increments;
            updateSetBreakTime(breakTime);
        }
        else if(SessionDetails.isDemoVersion)
        {
            showToastMessage(getString(R.string.demo_purchase_break_time));
        }
    }

    private void decBreakTime()
    {
        // The value must be above 5 to step down. For example 10 becomes 5, and at 5 further
        // presses do nothing, so the break never reaches 0.
        if(breakTime>round_time_increments) {
            breakTime = breakTime - round_time_increments;
            updateSetBreakTime(breakTime);
        }
    }
    /**
     * Formats seconds as two-digit minutes and seconds. For example 125 gives 2 and 5, shown as
     * "02:05", and 3600 shows as "60:00".
     */
    void updateSetBreakTime(int newBreakTime){
        int seconds = newBreakTime;
        int minutes = seconds / 60;
        seconds = seconds % 60;
        mTextViewBreakTime.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
    }

    /**
     * Same formatting as for break time, written to the round time view.
     */
    void updateSetRoundTime(int newRoundTime){
        int seconds = newRoundTime;
        int minutes = seconds / 60;
        seconds = seconds % 60;
        mTextViewRoundTime.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
    }
    /**
     * Same cap and demo toast as incBreakTime, applied to round time and its own message.
     */
    private void incRoundTime()
    {
        if(roundTime<max_round_time) {
            roundTime = roundTime + round_time_increments;
            updateSetRoundTime(roundTime);
        }
        else if(SessionDetails.isDemoVersion)
        {
            showToastMessage(getString(R.string.demo_purchase_round_time));
        }
    }

    /**
     * Floor of 5 seconds, as in decBreakTime.
     */
    private void decRoundTime()
    {
        if(roundTime>round_time_increments) {
            roundTime = roundTime - round_time_increments;
            updateSetRoundTime(roundTime);
        }
    }

    /**
     * Unlike the two time values, the round count is committed on every step, so each auto-repeat
     * step writes the preferences again.
     */
    private void incRounds()
    {
        if(numRounds<max_rounds) {
            numRounds++;
            mTextViewRounds.setText(numRounds.toString());
            editor.putInt(getString(R.string.rounds), numRounds);
            editor.commit();
        }
        else if(SessionDetails.isDemoVersion)
        {
            showToastMessage(getString(R.string.demo_purchase_rounds));
        }
    }

    /**
     * The round count never drops below 1. A press at 1 does nothing and shows no message.
     */
    private void decRounds()
    {
        if(numRounds>1) {
            numRounds--;
            mTextViewRounds.setText(numRounds.toString());
            editor.putInt(getString(R.string.rounds), numRounds);
            editor.commit();
        }
    }

    /**
     * Chooses the switch position from a stored string: empty or equal to strPos1 gives unchecked,
     * and any other string gives checked.
     */
    private void setupSwitch(Switch switchButton,String strSearchId,String currentValue,String strPos1){
        if(currentValue.equals(strPos1)|| currentValue.equals("")) { //Default configuration
            // The default is only queued on the shared editor here. It reaches the file with the
            // next commit made by any control.
            editor.putString(strSearchId, strPos1);
            switchButton.setChecked(false);
        }
        else{
            switchButton.setChecked(true);
        }
    }

    /**
     * Shows the selected side in white and the other side in light gray. For example, a checked
     * switch lights the label passed as mTextViewSwitchOn.
     */
    private void updateSwitchTextViews(Switch switchButton, TextView mTextViewSwitchOff, TextView mTextViewSwitchOn){
        if(switchButton.isChecked()) {
            mTextViewSwitchOff.setTextColor(getResources().getColor(R.color.lightgray));
            mTextViewSwitchOn.setTextColor(getResources().getColor(R.color.white));
        }
        else{
            mTextViewSwitchOff.setTextColor(getResources().getColor(R.color.white));
            mTextViewSwitchOn.setTextColor(getResources().getColor(R.color.lightgray));
        }
    }

    /**
     * Adds the items from menu_main to the toolbar set up in onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;

        int id = item.getItemId();

        // The settings item opens the help screen and finishes this one. Any other item goes to
        // the superclass handling and returns its result.
        if (id == R.id.action_settings) {
            Intent intent = new Intent(MainActivity.this, HelpActivity.class);
            startActivity(intent);
            finish();
            retval = true;
        }
        else {
            retval = super.onOptionsItemSelected(item);
        }

        return retval;
    }
    /**
     * While a plus button is held at a cap in demo mode, this is called about 20 times a second.
     * Because of the shared toast, each call updates one toast rather than making a new one.
     */
    private void showToastMessage(String message){
        myToast.setText(message);
        myToast.show();
    }
}
