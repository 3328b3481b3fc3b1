/*
 * Runs a drag-and-drop letter game: a filled circle shows a letter and plays its sound, and the
 * child drags it onto the matching one of three empty circles. nextExample picks a new letter, two
 * distinct wrong letters and a random slot. The touch listener snaps the circle onto
 * mRightImageView when the finger reaches it and starts the next round once the animation ends. On
 * first play, a hand animation shows the move and sets the tutorial preference, which the touch
 * listener requires before dragging works. The instance is retained, so the round fields survive
 * view re-creation and handleResumeGame redraws them.
 */
package com.obrifen.abclearning.fragment;

import android.animation.Animator;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.obrifen.abclearning.R;
import com.obrifen.abclearning.task.TaskFragment;
import com.obrifen.abclearning.util.MySoundManager;
import com.obrifen.abclearning.util.Preferences;

import java.util.Random;

public class GameOneFragment extends TaskFragment {

    /**
     * The three arrays are indexed alike: index i is the same letter in each (0 is a, 1 is n, 2 is
     * b, and so on), so mRightLetter and the wrong-letter indices pick a matching outline, filled
     * image and sound.
     */
    private static final int[] mEmptyField = {
            R.drawable.game1_empty_a,
            R.drawable.game1_empty_n,
            R.drawable.game1_empty_b,
            R.drawable.game1_empty_o,
            R.drawable.game1_empty_c,
            R.drawable.game1_empty_p,
            R.drawable.game1_empty_d,
            R.drawable.game1_empty_r,
            R.drawable.game1_empty_e,
            R.drawable.game1_empty_q,
            R.drawable.game1_empty_f,
            R.drawable.game1_empty_s,
            R.drawable.game1_empty_g,
            R.drawable.game1_empty_t,
            R.drawable.game1_empty_h,
            R.drawable.game1_empty_u,
            R.drawable.game1_empty_i,
            R.drawable.game1_empty_v,
            R.drawable.game1_empty_j,
            R.drawable.game1_empty_w,
            R.drawable.game1_empty_k,
            R.drawable.game1_empty_x,
            R.drawable.game1_empty_l,
            R.drawable.game1_empty_y,
            R.drawable.game1_empty_m,
            R.drawable.game1_empty_z
    };

    /**
     * Image for the draggable circle, chosen by mRightLetter.
     */
    private static final int[] mFilledField = {
            R.drawable.game1_a,
            R.drawable.game1_n,
            R.drawable.game1_b,
            R.drawable.game1_o,
            R.drawable.game1_c,
            R.drawable.game1_p,
            R.drawable.game1_d,
            R.drawable.game1_r,
            R.drawable.game1_e,
            R.drawable.game1_q,
            R.drawable.game1_f,
            R.drawable.game1_s,
            R.drawable.game1_g,
            R.drawable.game1_t,
            R.drawable.game1_h,
            R.drawable.game1_u,
            R.drawable.game1_i,
            R.drawable.game1_v,
            R.drawable.game1_j,
            R.drawable.game1_w,
            R.drawable.game1_k,
            R.drawable.game1_x,
            R.drawable.game1_l,
            R.drawable.game1_y,
            R.drawable.game1_m,
            R.drawable.game1_z
    };

    /**
     * Sound played when a round starts, chosen by mRightLetter.
     */
    private static final int[] mSoundResource = {
            R.raw.a,
            R.raw.n,
            R.raw.b,
            R.raw.o,
            R.raw.c,
            R.raw.p,
            R.raw.d,
            R.raw.r,
            R.raw.e,
            R.raw.q,
            R.raw.f,
            R.raw.s,
            R.raw.g,
            R.raw.t,
            R.raw.h,
            R.raw.u,
            R.raw.i,
            R.raw.v,
            R.raw.j,
            R.raw.w,
            R.raw.k,
            R.raw.x,
            R.raw.l,
            R.raw.y,
            R.raw.m,
            R.raw.z
    };

    private MySoundManager mSoundManager;

    private View mRootView;
    private ImageView mHomeButton;

    private ImageView mEmptyCircle1;
    private ImageView mEmptyCircle2;
    private ImageView mEmptyCircle3;
    private ImageView mFilledCircle;
    private ImageView mTutorialHand;

    /**
     * Guards tutorialAnimation so the hand animation starts once, even though the layout listener
     * fires on every layout pass.
     */
    private boolean mTutorialFinished;
    /**
     * False while the snap animation runs, so further moves cannot trigger a second correct
     * answer; nextExample and handleResumeGame set it back to true.
     */
    private boolean mIsTouchable;

    /**
     * Integer.MIN_VALUE means the circle's home position is not recorded yet; the first accepted
     * touch stores the circle's x and y, and new rounds move the circle back there.
     */
    private int mStartPositionX;
    private int mStartPositionY;
    private int mRightLetter;
    private int mWrongLetter1;
    private int mWrongLetter2;
    /**
     * Slot 0, 1 or 2 holding the right letter, mapping to mEmptyCircle1, 2 or 3.
     */
    private int mRightAnswerPosition;
    private ImageView mRightImageView;

    /**
     * Kept across view re-creation by setRetainInstance, so onActivityCreated restores the current
     * round instead of starting a new one.
     */
    private boolean mIsGameStarted;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the round fields when the activity is recreated; only the
        // views are rebuilt.
        setRetainInstance(true);

        mSoundManager = MySoundManager.getInstance(getActivity());

        mIsGameStarted = false;
        mStartPositionX = Integer.MIN_VALUE;
        mStartPositionY = Integer.MIN_VALUE;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_game_1, container, false);

        mHomeButton = mRootView.findViewById(R.id.home_button_imageview);

        mEmptyCircle1 = mRootView.findViewById(R.id.empty_circle_one);
        mEmptyCircle2 = mRootView.findViewById(R.id.empty_circle_two);
        mEmptyCircle3 = mRootView.findViewById(R.id.empty_circle_three);
        mFilledCircle = mRootView.findViewById(R.id.filled_circle_imageview);
        mTutorialHand = mRootView.findViewById(R.id.tutorial_hand);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The home button shrinks while pressed; that touch handler returns false, so the click
        // listener below still runs.
        onTouchEffect(mHomeButton);

        mFilledCircle.setOnTouchListener(mMyOnTouchListener);

        mHomeButton.setOnClickListener((View view) -> {
            mSoundManager.playTapSound(getActivity());
            if (getActivity() != null)
                getActivity().finish();
            getActivity().overridePendingTransition(R.anim.animation7, R.anim.animation8);
        });

        mTutorialFinished = false;
        mIsTouchable = true;

        // Reset because the views are new; the home position is captured again on the next
        // accepted touch.
        mStartPositionX = Integer.MIN_VALUE;
        mStartPositionY = Integer.MIN_VALUE;

        Preferences preferences = new Preferences(getActivity());
        // There are three cases: a round already in progress is redrawn, the first game ever plays
        // a fixed tutorial round, and otherwise a random round starts.
        if (mIsGameStarted)
            handleResumeGame();
        else if (!preferences.getTutorialGame1()) {
            // Fixed tutorial round: right letter index 0 (a) in the middle slot, wrong letters
            // index 8 (e) and index 3 (o). The middle slot is mEmptyCircle2, which
            // tutorialAnimation aims the hand at.
            mRightImageView = mEmptyCircle2;
            mRightLetter = 0;
            mWrongLetter1 = 8;
            mWrongLetter2 = 3;
            mRightAnswerPosition = 1;
            mSoundManager.playSound(getActivity(), mSoundResource[mRightLetter]);
            // Tutorial not seen yet, so show it first
            tutorialAnimation();
            mIsGameStarted = true;
        } else {
            mTutorialHand.setVisibility(View.GONE);
            nextExample();
            mIsGameStarted = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Redraws the stored round on the rebuilt views without picking new letters or replaying the
     * sound; the slot switch matches the one in nextExample.
     */
    private void handleResumeGame() {
        mIsTouchable = true;
        mTutorialHand.setVisibility(View.GONE);

        mFilledCircle.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mFilledField[mRightLetter], null));

        if (mStartPositionX != Integer.MIN_VALUE && mStartPositionY != Integer.MIN_VALUE) {
            mFilledCircle.setX(mStartPositionX);
            mFilledCircle.setY(mStartPositionY);
        }

        switch (mRightAnswerPosition) {
            case 0:
                mEmptyCircle1.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mRightLetter], null));
                mEmptyCircle2.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongLetter1], null));
                mEmptyCircle3.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongLetter2], null));
                mRightImageView = mEmptyCircle1;
                break;
            case 1:
                mEmptyCircle2.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mRightLetter], null));
                mEmptyCircle1.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongLetter1], null));
                mEmptyCircle3.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongLetter2], null));
                mRightImageView = mEmptyCircle2;
                break;
            case 2:
                mEmptyCircle3.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mRightLetter], null));
                mEmptyCircle1.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongLetter1], null));
                mEmptyCircle2.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongLetter2], null));
                mRightImageView = mEmptyCircle3;
                break;
        }

    }

    private void nextExample() {
        if (mStartPositionX != Integer.MIN_VALUE && mStartPositionY != Integer.MIN_VALUE) {
            mFilledCircle.setX(mStartPositionX);
            mFilledCircle.setY(mStartPositionY);
        }

        // The range is inclusive, so any of the three slots can hold the right answer.
        mRightAnswerPosition = generateFromRange(0, 2);

        int newRandLetter = 0;
        boolean sameLetter = true;
        // Draws again until the letter differs from the last round's, so no letter repeats twice
        // in a row. On a fresh fragment mRightLetter is still 0, so the first random round never
        // picks index 0.
        while (sameLetter) {
            newRandLetter = generateFromRange(0, mEmptyField.length - 1);
            if (mRightLetter != newRandLetter) {
                mRightLetter = newRandLetter;
                sameLetter = false;
            }
        }

        boolean gameReady = false;
        // -1 marks a slot not yet picked. Each slot is drawn again until it differs from the right
        // letter and from the other slot.
        mWrongLetter1 = -1;
        mWrongLetter2 = -1;

        // The sound plays as soon as the right letter is fixed, before the wrong letters are
        // drawn.
        mSoundManager.playSound(getActivity(), mSoundResource[mRightLetter]);
        while (!gameReady) {
            if (mWrongLetter1 == -1) {
                mWrongLetter1 = generateFromRange(0, mEmptyField.length - 1);
                if (mWrongLetter1 == mRightLetter || mWrongLetter1 == mWrongLetter2)
                    mWrongLetter1 = -1;
            }

            if (mWrongLetter2 == -1) {
                mWrongLetter2 = generateFromRange(0, mEmptyField.length - 1);
                if (mWrongLetter2 == mRightLetter || mWrongLetter2 == mWrongLetter1)
                    mWrongLetter2 = -1;
            }

            if (mWrongLetter1 != -1 && mWrongLetter2 != -1)
                gameReady = true;
        }

        mFilledCircle.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mFilledField[mRightLetter], null));

        // The right letter goes to the chosen slot, wrong letter 1 fills the first remaining slot
        // in order, and wrong letter 2 fills the other. For example, position 2 puts the right
        // letter in circle 3, wrong 1 in circle 1 and wrong 2 in circle 2.
        switch (mRightAnswerPosition) {
            case 0:
                mEmptyCircle1.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mRightLetter], null));
                mEmptyCircle2.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongLetter1], null));
                mEmptyCircle3.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongLetter2], null));
                mRightImageView = mEmptyCircle1;
                break;
            case 1:
                mEmptyCircle2.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mRightLetter], null));
                mEmptyCircle1.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongLetter1], null));
                mEmptyCircle3.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongLetter2], null));
                mRightImageView = mEmptyCircle2;
                break;
            case 2:
                mEmptyCircle3.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mRightLetter], null));
                mEmptyCircle1.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongLetter1], null));
                mEmptyCircle2.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongLetter2], null));
                mRightImageView = mEmptyCircle3;
                break;
        }
        // Touch is enabled again only after the new round is fully drawn.
        mIsTouchable = true;

    }

    /**
     * Returns a uniform int from min to max, both inclusive, swapping reversed bounds. For
     * example, (0, 25) gives nextInt(26) + 0, so 0 to 25, which covers every index of the letter
     * arrays.
     */
    private int generateFromRange(int min, int max) {
        Random rand = new Random();
        if (min > max) {
            int temp = max;
            max = min;
            min = temp;
        }
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Handles dragging of the filled circle. It returns true for every event, so all events are
     * consumed, and it ignores them outside the circle's rectangle, while touch is locked, or
     * before the tutorial is stored as seen.
     */
    private final View.OnTouchListener mMyOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            // Rectangle from the view's x, y and size, tested against the raw touch point.
            Rect touchRect = new Rect(
                    (int) (v.getX()),
                    (int) (v.getY()),
                    (int) (v.getWidth() + v.getX()),
                    (int) (v.getHeight() + v.getY())
            );
            if (!touchRect.contains(x, y))
                return true;

            if (!mIsTouchable)
                return true;

            Preferences preferences = new Preferences(getActivity());
            // Dragging stays blocked until tutorialAnimation has stored the tutorial as seen.
            if (!preferences.getTutorialGame1())
                return true;

            if (mStartPositionX == Integer.MIN_VALUE || mStartPositionY == Integer.MIN_VALUE) {
                mStartPositionX = (int) v.getX();
                mStartPositionY = (int) v.getY();
            }

            int[] imageLocationArray = new int[2];
            // The target is the right circle's location in the window, read again on every event.
            mRightImageView.getLocationInWindow(imageLocationArray);
            int targetX = imageLocationArray[0];
            int targetY = imageLocationArray[1];

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // The hit test uses strict inequalities, so a pointer exactly on the target's
                    // edge keeps dragging.
                    if (targetX < x && (targetX + mRightImageView.getWidth()) > x && targetY < y
                            && (targetY + mRightImageView.getHeight()) > y) {

                        mSoundManager.onCorrectAnswerClickedGame1Sound(getActivity());
                        mIsTouchable = false;
                        // Snaps the circle onto the target over 350 ms; nextExample runs only when
                        // the animation ends, through runTaskCallback.
                        mFilledCircle.animate()
                                .x(targetX)
                                .y(targetY)
                                .setDuration(350)
                                .setInterpolator(new DecelerateInterpolator())
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        runTaskCallback(GameOneFragment.this::nextExample);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                });
                    } else {
                        // Centers the circle on the pointer: with width 200 and raw x 500, x
                        // becomes 400.
                        v.setX(x - (v.getWidth() / 2));
                        v.setY(y - (v.getHeight() / 2));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    return true;

            }
            return true;
        }
    };

    /**
     * Gives a view press feedback: it scales to 95% on down, and returns to full size on up or
     * when a move leaves its on-screen rectangle.
     */
    private void onTouchEffect(View view) {
        view.setOnTouchListener((View v, MotionEvent event) -> {
            Rect rect = new Rect();
            int[] location = new int[2];
            v.getDrawingRect(rect);
            v.getLocationInWindow(location);
            // The drawing rect is local, so it is shifted by the window location to compare with
            // the raw touch coordinates.
            rect.offset(location[0], location[1]);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setScaleX(0.95f);
                v.setScaleY(0.95f);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (v.getScaleX() < 1) {
                    v.setScaleX(1);
                    v.setScaleY(1);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (!rect.contains((int) event.getRawX(), (int) event.getRawY()) &&
                        v.getScaleX() < 1) {
                    v.setScaleX(1);
                    v.setScaleY(1);
                }
            }
            // Returning false lets the view's own click handling run after this.
            return false;
        });
    }

    /**
     * Plays the tutorial once layout has produced real sizes: the hand moves up from the filled
     * circle's height to the middle empty circle's, then fades out, and the tutorial is stored as
     * seen.
     */
    private void tutorialAnimation() {
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            runTaskCallback(() -> {
                if (!mTutorialFinished) {
                    // Layout can report zero sizes at first, so the animation waits for a pass
                    // where both circles are measured.
                    if (mEmptyCircle2.getWidth() != 0 && mEmptyCircle2.getHeight() != 0 && mFilledCircle.getWidth() != 0
                            && mFilledCircle.getHeight() != 0) {
                        mTutorialFinished = true;

                        int[] circleLocationArray = new int[2];
                        mEmptyCircle2.getLocationInWindow(circleLocationArray);
                        float circleY = circleLocationArray[1];

                        int[] filledCircleLocationArray = new int[2];
                        mFilledCircle.getLocationInWindow(filledCircleLocationArray);
                        float filledCircleY = filledCircleLocationArray[1];

                        // Vertical gap in window pixels. For example, the filled circle at 1400
                        // and the empty circle at 600 give 800, and translationY(-800) moves the
                        // hand 800 up after a 1 s delay over 2 s.
                        float distance = filledCircleY - circleY;
                        mTutorialHand.animate()
                                .translationY(-distance)
                                .setDuration(2000)
                                .setStartDelay(1000)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        runTaskCallback(() -> {
                                            mTutorialHand.animate()
                                                    .alpha(0f)
                                                    .setStartDelay(100)
                                                    .setDuration(500)
                                                    .setListener(null);
                                            Preferences preferences = new Preferences(getActivity());
                                            // Only after this does the touch listener accept
                                            // drags, so the tutorial round becomes playable.
                                            preferences.setTutorialGame1(true);
                                        });
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }
                                });
                    }
                }
            });
        });
    }
}
