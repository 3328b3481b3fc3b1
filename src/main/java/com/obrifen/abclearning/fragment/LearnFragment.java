/*
 * Shows one alphabet card at a time from 26 letter drawables indexed by mLineNumber. Previous and
 * next arrows wrap around, a tap on the card replays its sound, and a presentation button toggles
 * automatic advancing. Every card change runs a load animation; its start callback posts the
 * card's sound 500 ms later. When presentation mode is on, its end callback posts
 * mEndAnimationRunnable 1000 ms later to move to the next card, which starts the same cycle again.
 * Sounds are found by mapping the current drawable id to a raw resource through mPicSoundHashMap.
 * The retained instance keeps mLineNumber across view recreation, and restoreGame shows that card
 * without animating.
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

import java.util.HashMap;
import java.util.Map;

public class LearnFragment extends TaskFragment {

    //Resources
    private static final int[][] mImageViewResource = new int[][]{
            {R.drawable.letter_a}, {R.drawable.letter_b}, {R.drawable.letter_c}, {R.drawable.letter_d},
            {R.drawable.letter_e}, {R.drawable.letter_f}, {R.drawable.letter_g}, {R.drawable.letter_h},
            {R.drawable.letter_i}, {R.drawable.letter_j}, {R.drawable.letter_k}, {R.drawable.letter_l},
            {R.drawable.letter_m}, {R.drawable.letter_n}, {R.drawable.letter_o}, {R.drawable.letter_p},
            {R.drawable.letter_q}, {R.drawable.letter_r}, {R.drawable.letter_s}, {R.drawable.letter_t},
            {R.drawable.letter_u}, {R.drawable.letter_v}, {R.drawable.letter_w}, {R.drawable.letter_x},
            {R.drawable.letter_y}, {R.drawable.letter_z}};
    //Views
    private View mRootView;
    private ImageView mHomeButton, mLeftArrow, mPresentationButton, mRightArrow, mAlphabetImageView;
    //Map
    private Map<Integer, Integer> mPicSoundHashMap;
    //Pics animation
    private Animation mAlphabetPicAnimation;
    //Helpers
    private int mLineNumber = 0;
    /**
     * True while presentation mode is on; only read when a card animation ends, so switching it
     * off stops advancing after the current card.
     */
    private boolean mAutoAnimationActiv = false;
    /**
     * Set between the card animation's start and end callbacks; while true, card taps are ignored
     * and the presentation button only changes the mode.
     */
    private boolean mAnimationIsRunning = false;
    /**
     * Becomes true on the first mainAnimation call and tells onActivityCreated to restore the
     * current card instead of animating it again.
     */
    private boolean mIsGameRunning;
    private final Handler mHandler = new Handler();
    /**
     * A separate handler for the auto-advance step; cancelRunningRunnable removes callbacks from
     * both handlers.
     */
    private final Handler mEndAnimationHandler = new Handler();
    //Runnable
    private final Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Reads mLineNumber when it runs, so the sound follows any page change made during the
            // 500 ms delay.
            soundSetup();
            mSoundManager.executeSound();
        }
    };
    private final Runnable mEndAnimationRunnable = () -> {
        // Advances one card, wrapping from the last to the first, and animates it; posted only
        // from onAnimationEnd in presentation mode, so the cycle repeats until the mode is
        // cleared.
        nextPage();
        mainAnimation();
    };
    //Classes
    private MySoundManager mSoundManager;
    private MyOnTouchListener mOnTouchEffect;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across activity recreation, keeping mLineNumber and the flags while the views
        // are rebuilt.
        setRetainInstance(true);
        mSoundManager = MySoundManager.getInstance(getActivity());
        mOnTouchEffect = MyOnTouchListener.getInstance(getActivity());
        mIsGameRunning = false;
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_learn, container, false);

        mHomeButton = mRootView.findViewById(R.id.home_button_imageview);
        mLeftArrow = mRootView.findViewById(R.id.left_arrow_imageview);
        mPresentationButton = mRootView.findViewById(R.id.presentation_button_imageview);
        mRightArrow = mRootView.findViewById(R.id.right_arrow_imageview);
        mAlphabetImageView = mRootView.findViewById(R.id.alphabet_imageview);
        setupPicSoundHashMap();
        return mRootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Make smaller touch effect
        mOnTouchEffect.makeSmallerObject(mHomeButton);
        mOnTouchEffect.makeSmallerObject(mLeftArrow);
        mOnTouchEffect.makeSmallerObject(mPresentationButton);
        mOnTouchEffect.makeSmallerObject(mRightArrow);

        // On first display the current card, the first one, is animated and voiced; after
        // recreation it is only redrawn.
        if (!mIsGameRunning) {
            mainAnimation();
        } else {
            restoreGame();
        }

        mHomeButton.setOnClickListener(v -> {
            // Drops the pending sound and auto-advance before the activity finishes.
            cancelRunningRunnable();
            mSoundManager.playTapSound(getActivity());
            if (getActivity() != null) {
                getActivity().finish();
            }
            getActivity().overridePendingTransition(R.anim.animation3, R.anim.animation4);
        });

        mLeftArrow.setOnClickListener(v -> {
            cancelRunningRunnable();
            mSoundManager.playTapSound(getActivity());
            // Manual navigation ends presentation mode, so the new card's animation end does not
            // schedule another advance.
            presentationOff();
            previousPage();
        });

        mPresentationButton.setOnClickListener(v -> {
            // Cancelling first drops any pending advance before the mode is flipped. If no card
            // animation is running, the next card is shown right away, even when the mode was just
            // switched off, and in presentation mode this starts the auto cycle. While an
            // animation runs, only the mode changes, and the end callback picks it up.
            cancelRunningRunnable();
            onOffPresentationSwitcher();
            if (!mAnimationIsRunning) {
                nextPage();
                mainAnimation();
            }
        });

        mRightArrow.setOnClickListener(v -> {
            cancelRunningRunnable();
            mSoundManager.playTapSound(getActivity());
            presentationOff();
            nextPage();
        });

        mAlphabetImageView.setOnClickListener(v -> {
            // Taps during the card animation are ignored.
            if (!mAnimationIsRunning) {
                playSoundAndAnimation(v);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any pending sound or advance is dropped and presentation mode ends, so returning to the
        // screen does not resume auto advancing.
        cancelRunningRunnable();
        mAutoAnimationActiv = false;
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

    private void restoreGame() {
        // mImageViewResource holds one drawable per row, so the card for mLineNumber is always in
        // column 0.
        mAlphabetImageView.setImageResource(mImageViewResource[mLineNumber][0]);
        // Clears flags left by an animation that was cut off when the old views were destroyed, so
        // card taps and the presentation button work on the restored card.
        mAnimationIsRunning = false;
        mAutoAnimationActiv = false;
    }

    /**
     * Maps each letter drawable id to its sound id. It is keyed by drawable so lookups use the
     * resource shown from mImageViewResource, and every drawable in that array has an entry.
     */
    private void setupPicSoundHashMap() {
        mPicSoundHashMap = new HashMap<>();
        mPicSoundHashMap.put(R.drawable.letter_a, R.raw.a);
        mPicSoundHashMap.put(R.drawable.letter_b, R.raw.b);
        mPicSoundHashMap.put(R.drawable.letter_c, R.raw.c);
        mPicSoundHashMap.put(R.drawable.letter_d, R.raw.d);
        mPicSoundHashMap.put(R.drawable.letter_e, R.raw.e);
        mPicSoundHashMap.put(R.drawable.letter_f, R.raw.f);
        mPicSoundHashMap.put(R.drawable.letter_g, R.raw.g);
        mPicSoundHashMap.put(R.drawable.letter_h, R.raw.h);
        mPicSoundHashMap.put(R.drawable.letter_i, R.raw.i);
        mPicSoundHashMap.put(R.drawable.letter_j, R.raw.j);
        mPicSoundHashMap.put(R.drawable.letter_k, R.raw.k);
        mPicSoundHashMap.put(R.drawable.letter_l, R.raw.l);
        mPicSoundHashMap.put(R.drawable.letter_m, R.raw.m);
        mPicSoundHashMap.put(R.drawable.letter_n, R.raw.n);
        mPicSoundHashMap.put(R.drawable.letter_o, R.raw.o);
        mPicSoundHashMap.put(R.drawable.letter_p, R.raw.p);
        mPicSoundHashMap.put(R.drawable.letter_r, R.raw.r);
        mPicSoundHashMap.put(R.drawable.letter_q, R.raw.q);
        mPicSoundHashMap.put(R.drawable.letter_s, R.raw.s);
        mPicSoundHashMap.put(R.drawable.letter_t, R.raw.t);
        mPicSoundHashMap.put(R.drawable.letter_u, R.raw.u);
        mPicSoundHashMap.put(R.drawable.letter_v, R.raw.v);
        mPicSoundHashMap.put(R.drawable.letter_w, R.raw.w);
        mPicSoundHashMap.put(R.drawable.letter_x, R.raw.x);
        mPicSoundHashMap.put(R.drawable.letter_y, R.raw.y);
        mPicSoundHashMap.put(R.drawable.letter_z, R.raw.z);
    }

    //Change picture for next picture
    private void nextPage() {
        // Wraps at the end: from index 25 (letter_z) the card goes to index 0 (letter_a);
        // otherwise it moves one step forward, e.g. 3 to 4.
        if (mLineNumber < 25) {
            mLineNumber++;
            mAlphabetImageView.setImageResource(mImageViewResource[mLineNumber][0]);
        } else {
            mAlphabetImageView.setImageResource(mImageViewResource[0][0]);
            mLineNumber = 0;
        }
        mainAnimation();
    }

    //Change picture for previous picture
    private void previousPage() {
        // Mirrors nextPage: from 0 it wraps to 25, otherwise it moves one step back.
        if (mLineNumber != 0) {
            mLineNumber--;
            mAlphabetImageView.setImageResource(mImageViewResource[mLineNumber][0]);
        } else {
            mAlphabetImageView.setImageResource(mImageViewResource[25][0]);
            mLineNumber = 25;
        }
        mainAnimation();
    }

    //Screen animation
    private void mainAnimation() {
        alphabetPicAnimation();
        mIsGameRunning = true;
    }

    //Card appearance animation
    private void alphabetPicAnimation() {
        // A fresh animation and listener are created for each card change, replacing the previous
        // one on the view.
        mAlphabetPicAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.circle_word_animation);
        //Animation listener
        mAlphabetPicAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mAnimationIsRunning = true;
                // The card's sound is set up and played 500 ms into the animation, through
                // mRunnable.
                mHandler.postDelayed(mRunnable, 500);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimationIsRunning = false;
                // In presentation mode the next card follows 1000 ms after this animation ends.
                if (mAutoAnimationActiv) {
                    mEndAnimationHandler.postDelayed(mEndAnimationRunnable, 1000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mAlphabetImageView.setAnimation(mAlphabetPicAnimation);
        mAlphabetImageView.startAnimation(mAlphabetPicAnimation);
    }

    private void soundSetup() {
        mSoundManager.setupSound(getActivity(),
                mPicSoundHashMap.get(mImageViewResource[mLineNumber][0]));
    }

    private void onOffPresentationSwitcher() {
        // Flips presentation mode on or off.
        if (!mAutoAnimationActiv) {
            mAutoAnimationActiv = true;
        } else {
            mAutoAnimationActiv = false;
        }
    }

    private void presentationOff() {
        mAutoAnimationActiv = false;
        mAnimationIsRunning = false;
    }

    //Click animation and sound of the current letter
    private void playSoundAndAnimation(final View v) {
        // Clearing first restarts the tap animation on repeated taps. The current card's sound
        // then plays at once through playSound, rather than through the setupSound and
        // executeSound pair used by mRunnable.
        Animation picClickAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.single_view_animation);
        v.clearAnimation();
        v.setAnimation(picClickAnimation);
        v.startAnimation(picClickAnimation);
        mSoundManager.playSound(getActivity(),
                mPicSoundHashMap.get(mImageViewResource[mLineNumber][0]));
    }

    private void cancelRunningRunnable() {
        // Removes both the delayed sound and the delayed auto-advance; each navigation button and
        // each of onResume, onPause and onDestroy calls this.
        mHandler.removeCallbacks(mRunnable);
        mEndAnimationHandler.removeCallbacks(mEndAnimationRunnable);
    }
}
