/*
 * Checks the second game, where eight pictures sit beside a letter and the two tagged "yes" must
 * be found. The first test fixes RandomGenerator's random source by reflection, starts
 * GameTwoActivity and plays one round. A wrong click animates the picture and plays a failure
 * sound, each right click hides its picture, and after a pause a new round shows every picture
 * again with the new letter's sound. The second test calls the generator directly fifty times to
 * check the board's makeup and that restoring reproduces it.
 */
package com.obrifen.abclearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.obrifen.abclearning.activity.GameTwoActivity;
import com.obrifen.abclearning.util.RandomGenerator;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameTwoTest extends TestSupport {

    /**
     * The eight picture views of the board.
     */
    private static final int[] PICTURES = {R.id.pic_1, R.id.pic_2, R.id.pic_3, R.id.pic_4, R.id.pic_5, R.id.pic_6,
        R.id.pic_7, R.id.pic_8};

    @Test
    public void findingBothPicturesStartsARoundWithTheNewLettersSound() throws Exception {
        // Seeded so that the first round's letter is index 13, the letter t.
        Field random = RandomGenerator.class.getDeclaredField("mRandom");
        random.setAccessible(true);
        random.set(RandomGenerator.getInstance(mApp), new Random(9));
        GameTwoActivity activity = start(GameTwoActivity.class).get();
        ImageView letter = activity.findViewById(R.id.upper_letter);
        assertEquals("game2_t", drawable(letter));
        assertEquals("t", lastSound());

        List<View> matches = new ArrayList<>();
        List<View> others = new ArrayList<>();
        for (int id : PICTURES) {
            View picture = activity.findViewById(id);
            (picture.getTag().equals("yes") ? matches : others).add(picture);
        }
        assertEquals(2, matches.size());
        others.get(0).performClick();
        assertNotNull(others.get(0).getAnimation());
        assertTrue(Arrays.asList("mymym", "on_click_wrong", "try_again").contains(lastSound()));
        for (View match : matches) {
            match.performClick();
            assertEquals(View.INVISIBLE, match.getVisibility());
            assertTrue(Arrays.asList("excellent", "amazing", "great_job", "well_done").contains(lastSound()));
        }

        // After 1200 ms the second match is still hidden, and 50 ms later every picture is visible
        // again. The next round therefore begins between those two points.
        idle(1200);
        assertEquals(View.INVISIBLE, matches.get(1).getVisibility());
        idle(50);
        for (int id : PICTURES) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // The new round's sound is the letter's name: drawable "game2_t" pairs with sound "t".
        assertEquals(drawable(letter).replace("game2_", ""), lastSound());
    }

    @Test
    public void boardHoldsTheLetterTwiceAndThreeOtherPicturesTwiceEach() {
        RandomGenerator generator = RandomGenerator.getInstance(mApp);
        ImageView letter = new ImageView(mApp);
        ImageView[] pictures = new ImageView[8];
        for (int i = 0; i < pictures.length; i++) {
            pictures[i] = new ImageView(mApp);
        }
        for (int round = 0; round < 50; round++) {
            generator.randomLetterGenerator(letter);
            generator.randomImagesGenerator(pictures);
            Map<String, Integer> counts = new HashMap<>();
            for (ImageView picture : pictures) {
                // Each picture's tag must agree with whether it shows the letter's drawable, so
                // "yes" marks exactly the letter's copies.
                assertEquals(drawable(picture).equals(drawable(letter)) ? "yes" : "no", picture.getTag());
                counts.merge(drawable(picture), 1, Integer::sum);
            }
            assertEquals(Integer.valueOf(2), counts.get(drawable(letter)));
            // The board must hold four distinct drawables with two copies each: the letter twice
            // plus three others twice, filling all eight views.
            assertEquals(Arrays.asList(2, 2, 2, 2), new ArrayList<>(counts.values()));

            // The board is captured as names before restoring, so restoreImagesGenerator must put
            // the same drawables back in the same slots.
            String board = Arrays.toString(Arrays.stream(pictures).map(this::drawable).toArray());
            generator.restoreImagesGenerator(pictures);
            assertEquals(board, Arrays.toString(Arrays.stream(pictures).map(this::drawable).toArray()));
        }
    }
}
