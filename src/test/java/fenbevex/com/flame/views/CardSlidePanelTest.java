/*
 * Runs the real card panel of fragment_card under Robolectric, with six users in the shared
 * CardStore, and records every vanish the listener reports. setUp inflates the layout, fills the
 * store, installs the listener and idles the main looper so the panel is laid out. Each test then
 * drags with synthetic touch events or clicks a button. settle steps the drag animation frame by
 * frame until it stops. The asserts then read the recorded uid and type pairs and the store's
 * current user.
 */
package fenbevex.com.flame.views;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.stores.CardStore;
import fenbevex.com.flame.views.cardswitch.CardSlidePanel;
import fenbevex.com.flame.views.cardswitch.ICardSwitchListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The card stack of fragment_card: a card dragged past the edge, or sent off by a like or dislike
 * button, is reported to the listener with its vanish type (0 dislike, 1 like).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CardSlidePanelTest {

    private CardSlidePanel panel;
    private CardStore cardStore;
    /** uid and type of each vanish, in order. */
    private final List<long[]> vanishes = new ArrayList<>();

    @Before
    public void setUp() {
        // setupActivity brings the activity up to resumed, so the content views get attached and
        // measured.
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        View root = LayoutInflater.from(activity).inflate(R.layout.fragment_card, null);
        activity.setContentView(root);
        // The card layout is made visible in place of the radar layout, so the panel can get a
        // nonzero size.
        root.findViewById(R.id.layout_radar).setVisibility(View.GONE);
        root.findViewById(R.id.layout_card).setVisibility(View.VISIBLE);
        panel = (CardSlidePanel) root.findViewById(R.id.image_slide_panel);

        cardStore = BaseApp.getAppModel().getCardStore();
        // The store comes from the app model and lives as long as the process, so it is emptied
        // before each test. That leaves users 1 to 6, with uid 1 as the top card.
        cardStore.getDataList().clear();
        for (long uid = 1; uid <= 6; uid++) {
            UserModel user = new UserModel();
            user.setUid(uid);
            user.setIsOnline(true);
            user.setUname("user" + uid);
            user.setSex(2);
            user.setAge(25);
            user.setAvatar_big("avatar/" + uid + ".jpg");
            cardStore.getDataList().add(user);
        }
        // Called only once the list holds all six users.
        cardStore.updateViews();
        panel.setCardSwitchListener(new ICardSwitchListener() {
            public void onShow(int position) {
            }

            public void onCardVanish(int position, int type) {
                // position indexes the store's list, so the uid is read from it; the type is
                // stored beside it as a long.
                vanishes.add(new long[]{cardStore.getDataList().get(position).getUid(), type});
            }

            public void onDataEmpty() {
            }

            public void onDataAboutToEmpty(int dataRemainSize) {
            }

            public void onButtonClick(int type) {
            }

            public void onClick(int position) {
            }
        });
        // Idling runs the pending layout. The width check makes sure the panel was measured,
        // because the gestures take their touch points from the card's bounds.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.getWidth() > 0);
    }

    private void drag(int dx, long millis) {
        gesture(panel, dx, millis);
        settle();
    }

    /** A finger drags the top card by dx pixels in ten steps over the given time and lets it go. */
    public static void gesture(CardSlidePanel panel, int dx, long millis) {
        // The top card is entry 0 of the panel's view list. The touch lands at its horizontal
        // centre, a quarter of the way down.
        View card = panel.getViewList().get(0);
        float x = card.getLeft() + card.getWidth() / 2f;
        float y = card.getTop() + card.getHeight() / 4f;
        // All events share the down time t, and each move comes millis/10 later than the last. For
        // example, dx 320 over 1000 ms moves 32 px every 100 ms, so millis sets the speed seen at
        // release.
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * millis / 10, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
        }
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** Runs the slide to its end, as the frames of the screen would. */
    private void settle() {
        // At most 100 frames of 16 ms each, about 1.6 s. Each frame advances the looper clock and
        // then calls computeScroll. The cap ends the loop even if the helper never leaves
        // STATE_SETTLING.
        for (int i = 0; i < 100 && panel.mDragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            panel.computeScroll();
        }
        // A last idle runs whatever the end of the slide posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cardDraggedPastRightEdgeIsLiked() {
        // Slowly, so only the 300 px distance sends it off.
        drag(320, 1000);

        assertEquals(1, vanishes.size());
        assertEquals(1L, vanishes.get(0)[0]);
        assertEquals(1L, vanishes.get(0)[1]);
        // The next user is on top now.
        assertEquals(Long.valueOf(2), cardStore.getCurrentData().getUid());
    }

    @Test
    public void cardDraggedPastLeftEdgeIsDisliked() {
        drag(-320, 1000);

        assertEquals(1, vanishes.size());
        assertEquals(1L, vanishes.get(0)[0]);
        assertEquals(0L, vanishes.get(0)[1]);
    }

    @Test
    public void shortSlowDragReturnsTheCard() {
        // 100 px over a second is both short of the distance and slow, so no vanish is reported
        // and uid 1 stays on top.
        drag(100, 1000);

        assertEquals(0, vanishes.size());
        assertEquals(Long.valueOf(1), cardStore.getCurrentData().getUid());
    }

    @Test
    public void shortFlingSendsTheCardOff() {
        // 150 px in 50 ms is about 3000 px/s. That is under the 300 px distance, so the speed
        // alone sends the card off as a like.
        drag(150, 50);

        assertEquals(1, vanishes.size());
        assertEquals(1L, vanishes.get(0)[1]);
    }

    @Test
    public void dislikeButtonSendsTheCardLeft() {
        // The button is clicked directly with no touch events, so settle alone runs the card's
        // slide.
        panel.leftBtn.performClick();
        settle();

        assertEquals(1, vanishes.size());
        assertEquals(0L, vanishes.get(0)[1]);
    }

    @Test
    public void likeButtonSendsTheCardRightAndUnlocksTheButtons() {
        panel.rightBtn.performClick();
        settle();
        // The profile's like button replays through the panel once the card is back.
        panel.clickLikeOrDisLikeButton("BUTTON_TYPE_LIKE");
        settle();

        // Two likes in order, uid 1 and then uid 2, show that the panel took the second like after
        // the first card had gone.
        assertEquals(2, vanishes.size());
        assertEquals(1L, vanishes.get(0)[0]);
        assertEquals(1L, vanishes.get(0)[1]);
        assertEquals(2L, vanishes.get(1)[0]);
        assertEquals(1L, vanishes.get(1)[1]);
    }
}
