/*
 * Calls the helper classes the screens rely on directly, one per test, with chosen inputs. Each
 * test checks the returned value, the side effect or the thread the work ran on. Only the dialog
 * test needs a real activity to show in.
 */
package com.ixnovex.clickcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.SpannedString;

import com.google.firebase.components.Component;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTrace;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.text.StringHelper;
import app.threading.DefaultTaskExecutor;
import app.ui.DateAxisFormatter;
import app.ui.DateUtilsKt;
import app.ui.DismissDialogFragment;
import app.ui.RangeInputFilter;
import kotlin.Pair;
import tracing.components.TracingRegistrar;

public class LibraryPartsTest extends AppTest {
    @Test
    public void tracingRegistrarWrapsNamedFactoriesInATraceSection() {
        Component<String> named = Component.builder(String.class).name("named").factory(container -> "made").build();
        Component<Integer> unnamed = Component.of(7, Integer.class);
        List<Component<?>> processed = new TracingRegistrar().processRegistrar(() -> List.of(named, unnamed));
        // The wrapped factory still yields the original value. The trace shadow's record shows it
        // also opened a section named after the component.
        assertEquals("made", processed.get(0).getFactory().create(null));
        assertTrue(ShadowTrace.getPreviousSections().contains("named"));
        // A component without a name comes back as the same instance, not wrapped.
        assertSame(unnamed, processed.get(1));
    }

    @Test
    public void taskExecutorRunsOnTheMainLooperAndOneTaskAtATime() throws Exception {
        // Four threads give the serial executor real chances to run tasks in parallel, so
        // one-at-a-time order has to come from the executor itself.
        ExecutorService pool = Executors.newFixedThreadPool(4);
        DefaultTaskExecutor executor = new DefaultTaskExecutor(pool);
        List<Looper> ranOn = new ArrayList<>();
        executor.mainExecutor.execute(() -> ranOn.add(Looper.myLooper()));
        // Nothing has run yet, because the task was only posted to the main looper's queue.
        assertTrue(ranOn.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Looper.getMainLooper()), ranOn);

        AtomicInteger running = new AtomicInteger();
        AtomicInteger most = new AtomicInteger();
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(20);
        for (int i = 0; i < 20; i++) {
            int task = i;
            executor.serialExecutor.execute(() -> {
                // running counts tasks in flight and most keeps the peak; any overlap of two tasks
                // would leave most at 2 or more.
                most.accumulateAndGet(running.incrementAndGet(), Math::max);
                // Yielding widens the window in which an overlapping second task would be caught.
                for (int spin = 0; spin < 1000; spin++) Thread.yield();
                order.add(task);
                running.decrementAndGet();
                done.countDown();
            });
        }
        assertTrue(done.await(30, TimeUnit.SECONDS));
        pool.shutdown();
        assertEquals(1, most.get());
        // Tasks finished in submission order, 0 to 19.
        for (int i = 0; i < 20; i++) assertEquals(i, (int) order.get(i));
    }

    @Test
    public void keyComparatorOrdersPairsByTheirLongKeyNullsFirst() {
        KeyComparator<Object> keys = new KeyComparator<>();
        // A null key sorts before any key, and keys 5 and 3 compare as 5 > 3. The floats play no
        // part: equal keys give 0 despite 0 versus 9.
        assertTrue(keys.compare(new Pair<>(null, 1f), new Pair<>(3L, 1f)) < 0);
        assertTrue(keys.compare(new Pair<>(5L, 0f), new Pair<>(3L, 9f)) > 0);
        assertEquals(0, keys.compare(new Pair<>(3L, 0f), new Pair<>(3L, 9f)));
    }

    @Test
    public void dateAxisFormatterLabelsByTruncatedIndexAndBlanksTheRest() {
        DateAxisFormatter three = new DateAxisFormatter(new ArrayList<>(List.of("a", "b", "c")));
        // 2.7 labels as index 2, "c". 3 lies past the last label and -0.5 before the first, and
        // both give empty text. So does 0.5 when only index 0 exists.
        assertEquals("c", three.getFormattedValue(2.7f, null));
        assertEquals("", three.getFormattedValue(3f, null));
        assertEquals("", three.getFormattedValue(-0.5f, null));
        DateAxisFormatter one = new DateAxisFormatter(new ArrayList<>(List.of("x")));
        assertEquals("x", one.getFormattedValue(0f, null));
        assertEquals("", one.getFormattedValue(0.5f, null));
    }

    @Test
    public void rangeFilterKeepsOnlyTextThatReadsOneToTenThousand() {
        RangeInputFilter goals = new RangeInputFilter(1, 10000);
        SpannedString empty = new SpannedString("");
        // Returning null keeps the edit and "" drops it. The filter judges the text the field
        // would then hold. "0" typed after "100" gives 1000 (kept), and "1" after "10000" gives
        // 100001 (dropped). "9" replacing all of "5000" gives 9 (kept), and "0" replacing the
        // leading 1 of "1000" reads 0 (dropped).
        assertNull(goals.filter("1", 0, 1, empty, 0, 0));
        assertNull(goals.filter("10000", 0, 5, empty, 0, 0));
        assertNull(goals.filter("0", 0, 1, new SpannedString("100"), 3, 3));
        assertEquals("", goals.filter("0", 0, 1, empty, 0, 0));
        assertEquals("", goals.filter("1", 0, 1, new SpannedString("10000"), 5, 5));
        assertEquals("", goals.filter("x", 0, 1, empty, 0, 0));
        assertNull(goals.filter("9", 0, 1, new SpannedString("5000"), 0, 4));
        assertEquals("", goals.filter("0", 0, 1, new SpannedString("1000"), 0, 1));
    }

    @Test
    public void formattersAndJoinsGiveTheTextTheirCallersShow() {
        long millis = 1_700_000_000_000L;
        assertEquals(new SimpleDateFormat("yyyy/M/d", Locale.getDefault()).format(millis), DateUtilsKt.formatMillis(millis, "yyyy/M/d"));
        // The character goes between the two strings: "#1@2" + '#' + "3@4".
        assertEquals("#1@2#3@4", StringHelper.joinWithChar("#1@2", '#', "3@4"));
    }

    @Test
    public void dismissDialogClosesOnOk() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        DismissDialogFragment alert = new DismissDialogFragment();
        alert.show(screen.getSupportFragmentManager(), "alert");
        // The fragment transaction commits on the main looper, so the dialog exists only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog shown = (android.app.AlertDialog) alert.getDialog();
        assertTrue(shown.isShowing());
        ok(shown);
        assertFalse(shown.isShowing());
    }
}
