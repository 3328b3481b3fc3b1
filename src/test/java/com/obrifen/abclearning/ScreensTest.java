/*
 * Checks the learn screen, the first game and the back transitions. The learn test steps through
 * cards with the arrows, wrapping at both ends, and lets presentation mode advance on its own. The
 * game one tests drag the filled circle with synthetic touch events and read the circle drawables
 * as a short string of letters. The last test presses back on each screen and checks its closing
 * animation.
 */
package com.obrifen.abclearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.obrifen.abclearning.activity.GameOneActivity;
import com.obrifen.abclearning.activity.GameTwoActivity;
import com.obrifen.abclearning.activity.LearnActivity;
import com.obrifen.abclearning.util.Preferences;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ScreensTest extends TestSupport {

    @Test
    public void learnStepsThroughTheCardsWrapsAndPlaysThem() {
        LearnActivity activity = start(LearnActivity.class).get();
        ImageView card = activity.findViewById(R.id.alphabet_imageview);
        // The first card's sound is expected only after a second of looper time has passed.
        idle(1000);
        assertEquals("letter_a", drawable(card));
        assertEquals("a", lastSound());

        activity.findViewById(R.id.left_arrow_imageview).performClick();
        // Left from the first card wraps to z, and right from z wraps back to a.
        assertEquals("letter_z", drawable(card));
        activity.findViewById(R.id.right_arrow_imageview).performClick();
        assertEquals("letter_a", drawable(card));
        activity.findViewById(R.id.right_arrow_imageview).performClick();
        assertEquals("letter_b", drawable(card));
        idle(1000);
        card.performClick();
        assertEquals("b", lastSound());

        activity.findViewById(R.id.presentation_button_imageview).performClick();
        assertEquals("letter_c", drawable(card));
        // Presentation mode moves to the next card as soon as its button is pressed, then advances
        // by itself. After 2500 ms the card has gone from c to d and its sound has played.
        idle(2500);
        assertEquals("letter_d", drawable(card));
        assertEquals("d", lastSound());

        activity.findViewById(R.id.home_button_imageview).performClick();
        assertTrue(activity.isFinishing());
    }

    private String circles(Activity activity) {
        StringBuilder round = new StringBuilder();
        for (int id : new int[] {R.id.filled_circle_imageview, R.id.empty_circle_one, R.id.empty_circle_two,
            R.id.empty_circle_three}) {
            // Each name loses its "game1_" or "game1_empty_" prefix, so the filled circle followed
            // by the three empty ones reads as a string such as "aeao".
            round.append(drawable(activity.findViewById(id)).replaceAll("game1_(empty_)?", ""));
        }
        return round.toString();
    }

    /** Drags the filled circle in small steps from its centre to the centre of the target. */
    private static void drag(Activity activity, int targetId) {
        View circle = activity.findViewById(R.id.filled_circle_imageview);
        View target = activity.findViewById(targetId);
        int[] from = new int[2];
        int[] to = new int[2];
        circle.getLocationInWindow(from);
        target.getLocationInWindow(to);
        float x = from[0] + circle.getWidth() / 2f;
        float y = from[1] + circle.getHeight() / 2f;
        // The offsets run from circle centre to target centre in window coordinates, so each
        // view's position in its parent does not matter.
        float dx = to[0] + target.getWidth() / 2f - x;
        float dy = to[1] + target.getHeight() / 2f - y;
        circle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each of the twenty moves covers a twentieth of the offset, ending on the target centre
        // before the up event.
        for (int i = 1; i <= 20; i++) {
            circle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx * i / 20, y + dy * i / 20, 0));
        }
        circle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Lets work posted after the drop run before the caller asserts.
        idle(400);
    }

    @Test
    public void gameOnePlaysTheTutorialThenMatchesCirclesByDragging() {
        ActivityController<GameOneActivity> controller = start(GameOneActivity.class);
        GameOneActivity activity = controller.get();
        // In the tutorial round the filled circle is "a", and only the second empty circle matches
        // it.
        assertEquals("aeao", circles(activity));
        assertEquals("a", lastSound());
        int[] target = new int[2];
        int[] filled = new int[2];
        activity.findViewById(R.id.empty_circle_two).getLocationInWindow(target);
        activity.findViewById(R.id.filled_circle_imageview).getLocationInWindow(filled);
        // The tutorial hand is shifted down by the vertical distance from the filled circle to its
        // target, within half a pixel, and the tutorial flag is stored as true.
        assertEquals(target[1] - filled[1], activity.findViewById(R.id.tutorial_hand).getTranslationY(), 0.5f);
        assertTrue(new Preferences(mApp).getTutorialGame1());

        drag(activity, R.id.empty_circle_two);
        assertTrue(played().contains("on_click_sound"));
        String round = circles(activity);
        String letter = round.substring(0, 1);
        // The next round must use a new letter that appears exactly once among the empty circles.
        assertTrue(!letter.equals("a") && round.indexOf(letter, 1) > 0 && round.indexOf(letter, 1) == round.lastIndexOf(letter));
        assertEquals(letter, lastSound());

        GameOneActivity rebuilt = controller.recreate().get();
        idle(0);
        // The round's circles must come back unchanged after the activity is recreated.
        assertEquals(round, circles(rebuilt));
    }

    @Test
    public void gameOneIgnoresDragsWhileLockedAndOverWrongCircles() {
        GameOneActivity activity = start(GameOneActivity.class).get();
        // With the tutorial flag false, the drag must leave the circle at its starting y position.
        new Preferences(mApp).setTutorialGame1(false);
        float y = activity.findViewById(R.id.filled_circle_imageview).getY();
        drag(activity, R.id.empty_circle_two);
        assertEquals(y, activity.findViewById(R.id.filled_circle_imageview).getY(), 0f);

        new Preferences(mApp).setTutorialGame1(true);
        // Dropping on a circle that does not match leaves the tutorial round and its sound as they
        // were.
        drag(activity, R.id.empty_circle_one);
        assertEquals("aeao", circles(activity));
        assertEquals("a", lastSound());
    }

    @Test
    public void backClosesEachScreenWithItsTransition() {
        // Pairs each screen with the enter animation it must request when back finishes it.
        Object[][] screens = {{LearnActivity.class, R.anim.animation3}, {GameOneActivity.class, R.anim.animation7},
            {GameTwoActivity.class, R.anim.animation5}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            FragmentActivity activity = start((Class<FragmentActivity>) screen[0]).get();
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            assertEquals(screen[1], shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        }
    }
}
