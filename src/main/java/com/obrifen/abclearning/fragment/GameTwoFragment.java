/*
 * Runs a letter-to-picture matching round: a random letter is shown with eight pictures, the
 * letter's sound plays, and the child taps the pictures whose view tag equals the letter's tag.
 * Each correct tap hides that picture and records it in mVisibleImageViews. After the second
 * correct tap, mRunnable is posted; 1250 ms later it shows all pictures again, draws a new letter
 * and picture set through RandomGenerator and plays the new sound. Because the instance is
 * retained, the started flag and the visibility array outlive the views, so onActivityCreated
 * either re-applies the generator's current round and re-hides found pictures, or starts the first
 * round.
 */
package com.obrifen.abclearning.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.obrifen.abclearning.R;
import com.obrifen.abclearning.listener.MyOnTouchListener;
import com.obrifen.abclearning.task.TaskFragment;
import com.obrifen.abclearning.util.MySoundManager;
import com.obrifen.abclearning.util.RandomGenerator;

import java.util.Arrays;

public class GameTwoFragment extends TaskFragment {
    //Resources
    private static final int[] mSoundResource = new int[]{
            R.raw.a, R.raw.n, R.raw.b, R.raw.o, R.raw.c, R.raw.p, R.raw.d, R.raw.r, R.raw.e, R.raw.q, R.raw.f, R.raw.s,
            R.raw.g, R.raw.t, R.raw.h, R.raw.u, R.raw.i, R.raw.v, R.raw.j, R.raw.w, R.raw.k, R.raw.x, R.raw.l, R.raw.y,
            R.raw.m, R.raw.z};
    //Helpers
    private final Handler mHandler = new Handler();
    /**
     * Correct taps in the current round; the value 2 marks the round as finished and is checked by
     * both the click listener and mRunnable.
     */
    private int mRightAnswers = 0;
    /**
     * Letter index read from RandomGenerator.getActualLetter, used only to pick the sound from
     * mSoundResource.
     */
    private int mActualLetter;
    private boolean mIsGameStarted;
    /**
     * One entry per picture, in the same order as mPicField, false once that picture was found;
     * kept across view recreation so found pictures stay hidden.
     */
    private boolean[] mVisibleImageViews;
    //Classes
    private MySoundManager mSoundManager;
    private RandomGenerator mRandomGenerator;
    private MyOnTouchListener mOnTouchEffect;
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The guard makes the runnable do nothing unless a round is complete, so onResume can
            // post it unconditionally: it only advances a finished round whose pending change was
            // cancelled by onPause.
            if (mRightAnswers == 2) {
                // Reset before generating so taps on the new pictures count from zero.
                mRightAnswers = 0;
                resetVisibility();
                randomGenerator();
                // The sound is looked up by position in mSoundResource, so the generator's letter
                // index has to follow that array's entry order.
                mSoundManager.playSound(getActivity(), mSoundResource[mActualLetter]);
            }
        }
    };
    //Views
    private View mRootView;
    private ImageView mUpperLetter;
    private ImageView mPic1, mPic2, mPic3, mPic4, mPic5, mPic6, mPic7, mPic8;
    private ImageView[] mPicField;
    private ImageView mHomeButton;
    private final View.OnClickListener mOnPicsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // A tap counts as correct when the tapped picture's tag equals the shown letter's tag.
            if (mUpperLetter.getTag().equals(v.getTag())) {
                v.setVisibility(View.INVISIBLE);
                // Finds the tapped view's index by identity so its hidden state can be restored
                // after the views are rebuilt.
                for (int i = 0; i < mPicField.length; i++) {
                    if (mPicField[i] == v) {
                        mVisibleImageViews[i] = false;
                    }
                }
                mRightAnswers++;
                mSoundManager.onCorrectAnswerClickedSound(getActivity());
                // The second correct tap ends the round; mRunnable starts the next one after 1250
                // ms.
                if (mRightAnswers == 2) {
                    mHandler.postDelayed(mRunnable, 1250L);
                }
            } else {
                // Once the round is complete, wrong taps during the delay before the next round
                // are ignored, with no shake or sound.
                if (mRightAnswers != 2) {
                    startShakingAnimation(v);
                    mSoundManager.onWrongAnswerClickedSound(getActivity());
                } else {
                    return;
                }
            }
        }
    };


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the round state, across activity recreation; only the
        // views are rebuilt.
        setRetainInstance(true);
        mSoundManager = MySoundManager.getInstance(getActivity());
        mOnTouchEffect = MyOnTouchListener.getInstance(getActivity());
        mRandomGenerator = RandomGenerator.getInstance(getActivity());
        mIsGameStarted = false;
        // Eight flags, one per picture; all start visible.
        mVisibleImageViews = new boolean[8];
        Arrays.fill(mVisibleImageViews, true);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_game_2, container, false);

        mHomeButton = mRootView.findViewById(
                R.id.home_button_imageview);
        mUpperLetter = mRootView.findViewById(R.id.upper_letter);
        mPic1 = mRootView.findViewById(R.id.pic_1);
        mPic2 = mRootView.findViewById(R.id.pic_2);
        mPic3 = mRootView.findViewById(R.id.pic_3);
        mPic4 = mRootView.findViewById(R.id.pic_4);
        mPic5 = mRootView.findViewById(R.id.pic_5);
        mPic6 = mRootView.findViewById(R.id.pic_6);
        mPic7 = mRootView.findViewById(R.id.pic_7);
        mPic8 = mRootView.findViewById(R.id.pic_8);

        // Fixed order pic_1 to pic_8; mVisibleImageViews uses the same indices.
        mPicField = new ImageView[]{mPic1, mPic2, mPic3, mPic4, mPic5, mPic6, mPic7, mPic8};

        return mRootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Make smaller touch effect
        mOnTouchEffect.makeSmallerObject(mHomeButton);

        // After recreation the generator's stored round is re-applied to the new views instead of
        // drawing a new one, then each picture gets the visibility recorded before.
        if (mIsGameStarted) {
            restoreGame();
            for (int i = 0; i < mPicField.length; i++) {
                if (mVisibleImageViews[i]) {
                    mPicField[i].setVisibility(View.VISIBLE);
                } else {
                    mPicField[i].setVisibility(View.INVISIBLE);
                }
            }
        } else {
            randomGenerator();
            mSoundManager.playSound(getActivity(), mSoundResource[mActualLetter]);
            // Set only after the first round is drawn, so later view recreations take the restore
            // branch.
            mIsGameStarted = true;
        }

        mHomeButton.setOnClickListener(v -> {
            // Drops a pending round change before the activity finishes.
            cancelRunningRunnable();
            if (getActivity() != null) {
                getActivity().finish();
            }
            mSoundManager.playTapSound(getActivity());
            getActivity().overridePendingTransition(R.anim.animation5, R.anim.animation6);
        });

        mPic1.setOnClickListener(mOnPicsClickListener);
        mPic2.setOnClickListener(mOnPicsClickListener);
        mPic3.setOnClickListener(mOnPicsClickListener);
        mPic4.setOnClickListener(mOnPicsClickListener);
        mPic5.setOnClickListener(mOnPicsClickListener);
        mPic6.setOnClickListener(mOnPicsClickListener);
        mPic7.setOnClickListener(mOnPicsClickListener);
        mPic8.setOnClickListener(mOnPicsClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-posts the round change that onPause cancelled; mRunnable acts only if two correct
        // answers were reached.
        mHandler.postDelayed(mRunnable, 1250L);
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelRunningRunnable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRunningRunnable();
    }

    /**
     * Draws a new letter and picture set into the views, then reads the letter index the generator
     * now holds.
     */
    private void randomGenerator() {
        mRandomGenerator.randomLetterGenerator(mUpperLetter);
        mRandomGenerator.randomImagesGenerator(mPicField);
        mActualLetter = mRandomGenerator.getActualLetter();
    }

    private void restoreGame() {
        mRandomGenerator.restoreLetterGenerator(mUpperLetter);
        mRandomGenerator.restoreImagesGenerator(mPicField);
        mActualLetter = mRandomGenerator.getActualLetter();
    }


    private void resetVisibility() {
        Arrays.fill(mVisibleImageViews, true);
        // The fixed count 8 matches the sizes of mPicField and mVisibleImageViews.
        for (int i = 0; i < 8; i++) {
            mPicField[i].setVisibility(View.VISIBLE);
        }
    }

    //Shaking animation for wrong answer
    private void startShakingAnimation(final View v) {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shaking_animation);
        // Clearing first lets a repeated wrong tap restart the shake from the beginning.
        v.clearAnimation();
        v.setAnimation(shake);
        v.startAnimation(shake);
    }

    private void cancelRunningRunnable() {
        // Removes any pending mRunnable; called on pause, on destroy and when leaving through the
        // home button.
        mHandler.removeCallbacks(mRunnable);
    }
}
