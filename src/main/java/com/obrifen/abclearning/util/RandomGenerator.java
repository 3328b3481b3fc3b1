/*
 * Picks a target letter image and fills eight image slots. Two slots show the target, and the
 * other six show three distractor letters in pairs; each slot is tagged "yes" for the target and
 * "no" otherwise. The shared singleton keeps the target index, the shuffled slot order and the
 * distractor choice, so the restore methods can redraw the same layout. Call randomLetterGenerator
 * before randomImagesGenerator so the distractors are chosen to differ from the current target.
 */
package com.obrifen.abclearning.util;

import android.content.Context;
import android.widget.ImageView;

import com.obrifen.abclearning.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomGenerator {

    private static RandomGenerator _instance;

    private Random mRandom = new Random();
    private String mLetterName = null;
    /**
     * Index into mResourcesField of the current target; it stays 0 until randomLetterGenerator
     * runs.
     */
    private int mActualLetter = 0;
    /**
     * A permutation of slot indices. The first two entries get the target, and each later pair
     * gets one distractor.
     */
    private List<Integer> mPicList;
    /**
     * Three distinct distractor indices from 0 to 9, none equal to mActualLetter.
     */
    private List<Integer> mRowList;

    /**
     * Distractors come only from indices 0 to 9 of this array, while the target may be any of its
     * 26 entries.
     */
    private static final int[] mResourcesField = new int[]{
            R.drawable.game2_a,
            R.drawable.game2_n,
            R.drawable.game2_b,
            R.drawable.game2_o,
            R.drawable.game2_c,
            R.drawable.game2_p,
            R.drawable.game2_d,
            R.drawable.game2_r,
            R.drawable.game2_e,
            R.drawable.game2_q,
            R.drawable.game2_f,
            R.drawable.game2_s,
            R.drawable.game2_g,
            R.drawable.game2_t,
            R.drawable.game2_h,
            R.drawable.game2_u,
            R.drawable.game2_i,
            R.drawable.game2_v,
            R.drawable.game2_j,
            R.drawable.game2_w,
            R.drawable.game2_k,
            R.drawable.game2_x,
            R.drawable.game2_l,
            R.drawable.game2_y,
            R.drawable.game2_m,
            R.drawable.game2_z
    };

    public static synchronized RandomGenerator getInstance(Context context) {
        if (_instance == null) {
            _instance = new RandomGenerator(context);
        }
        return _instance;
    }

    private RandomGenerator(Context context) {

    }

    public void randomLetterGenerator(ImageView mImageView) {
        // The bound is the array length, so the index covers all 26 letter images.
        mActualLetter = mRandom.nextInt(mResourcesField.length);
        mImageView.setImageResource(mResourcesField[mActualLetter]);
        mImageView.setTag("yes");
    }

    /**
     * Redraws the last picked letter without choosing a new one.
     */
    public void restoreLetterGenerator(ImageView mImageView) {
        mImageView.setImageResource(mResourcesField[mActualLetter]);
        mImageView.setTag("yes");
    }

    public void randomImagesGenerator(ImageView[] mImages) {
        mPicList = new ArrayList<>();
        // Builds a permutation by retrying each draw until it is unused. With eight views, the
        // last slot has a 1 in 8 chance per draw, so it may take many tries.
        for (int i = 0; i < mImages.length; i++) {
            Integer picNr;
            do {
                picNr = mRandom.nextInt(mImages.length);
            } while (mPicList.contains(picNr));
            mPicList.add(picNr);
        }
        mRowList = new ArrayList<>();
        // Picks three distinct indices from 0 to 9, skipping the target. For example, target 4
        // with draws 4, 7, 7, 2, 9 gives [7, 2, 9]. A target of 10 or above can never collide, so
        // only repeats are skipped.
        for (int i = 0; i < 3; i++) {
            Integer rowNr;
            do {
                rowNr = mRandom.nextInt(10);
            } while (mRowList.contains(rowNr) || rowNr == mActualLetter);
            mRowList.add(rowNr);
        }

        // Needs at least eight views; any extra views keep their old images and tags. For example,
        // mPicList [3, 0, 6, ...] puts the target in slots 3 and 0.
        mImages[mPicList.get(0)].setImageResource(mResourcesField[mActualLetter]);
        mImages[mPicList.get(0)].setTag("yes");
        mImages[mPicList.get(1)].setImageResource(mResourcesField[mActualLetter]);
        mImages[mPicList.get(1)].setTag("yes");
        mImages[mPicList.get(2)].setImageResource(mResourcesField[mRowList.get(0)]);
        mImages[mPicList.get(2)].setTag("no");
        mImages[mPicList.get(3)].setImageResource(mResourcesField[mRowList.get(0)]);
        mImages[mPicList.get(3)].setTag("no");
        mImages[mPicList.get(4)].setImageResource(mResourcesField[mRowList.get(1)]);
        mImages[mPicList.get(4)].setTag("no");
        mImages[mPicList.get(5)].setImageResource(mResourcesField[mRowList.get(1)]);
        mImages[mPicList.get(5)].setTag("no");
        mImages[mPicList.get(6)].setImageResource(mResourcesField[mRowList.get(2)]);
        mImages[mPicList.get(6)].setTag("no");
        mImages[mPicList.get(7)].setImageResource(mResourcesField[mRowList.get(2)]);
        mImages[mPicList.get(7)].setTag("no");
    }

    public void restoreImagesGenerator(ImageView[] mImages) {
        // New orders are built only when none are stored, so a restore keeps the earlier layout.
        // Before any generation, it behaves like randomImagesGenerator.
        if (mPicList == null || mPicList.size() == 0) {
            mPicList = new ArrayList<>();
            for (int i = 0; i < mImages.length; i++) {
                Integer picNr;
                do {
                    picNr = mRandom.nextInt(mImages.length);
                } while (mPicList.contains(picNr));
                mPicList.add(picNr);
            }
        }
        if (mRowList == null || mRowList.size() == 0) {
            mRowList = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                Integer rowNr;
                do {
                    rowNr = mRandom.nextInt(10);
                } while (mRowList.contains(rowNr) || rowNr == mActualLetter);
                mRowList.add(rowNr);
            }
        }

        mImages[mPicList.get(0)].setImageResource(mResourcesField[mActualLetter]);
        mImages[mPicList.get(0)].setTag("yes");
        mImages[mPicList.get(1)].setImageResource(mResourcesField[mActualLetter]);
        mImages[mPicList.get(1)].setTag("yes");
        mImages[mPicList.get(2)].setImageResource(mResourcesField[mRowList.get(0)]);
        mImages[mPicList.get(2)].setTag("no");
        mImages[mPicList.get(3)].setImageResource(mResourcesField[mRowList.get(0)]);
        mImages[mPicList.get(3)].setTag("no");
        mImages[mPicList.get(4)].setImageResource(mResourcesField[mRowList.get(1)]);
        mImages[mPicList.get(4)].setTag("no");
        mImages[mPicList.get(5)].setImageResource(mResourcesField[mRowList.get(1)]);
        mImages[mPicList.get(5)].setTag("no");
        mImages[mPicList.get(6)].setImageResource(mResourcesField[mRowList.get(2)]);
        mImages[mPicList.get(6)].setTag("no");
        mImages[mPicList.get(7)].setImageResource(mResourcesField[mRowList.get(2)]);
        mImages[mPicList.get(7)].setTag("no");
    }

    /**
     * Returns the target's index into the letter array, which is the value randomLetterGenerator
     * last picked.
     */
    public int getActualLetter() {
        return mActualLetter;
    }
}
