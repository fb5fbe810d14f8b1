/*
 * Robolectric tests for ad view wiring. Each test builds a TaskRunner or TaskRunnable from a case
 * number, an argument and a target, calls run() directly on the test thread, and then checks
 * views, visibility and recorded callbacks. The shared listener appends every callback it receives
 * to got, so several tests assert on the exact order of entries in got.
 */
package com.velmetra.libs;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import com.velmetra.libs.adlayout.AdContainer;
import com.velmetra.libs.adview.*;
import com.velmetra.libs.deviceid.OaidAdapter;
import com.velmetra.libs.futures.TaskRunner;
import com.velmetra.libs.image.ImageTarget;
import com.velmetra.libs.imageload.BitmapResult;
import com.velmetra.libs.loading.LoadRequest;
import com.velmetra.libs.overlay.AdBadgeOverlay;
import com.velmetra.libs.structures.Node;
import com.velmetra.libs.tasks.TaskRunnable;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AdsViewTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<Object> got = new ArrayList<>();
    /**
     * Records setLoaded as a Boolean, notifyChanged as the string "changed" and attach as the
     * container itself, so one list captures the whole callback sequence.
     */
    private final AdViewListener listener = new AdViewListener() {
        public void setLoaded(boolean loaded) { got.add(loaded); }
        public void notifyChanged() { got.add("changed"); }
        public void attach(ViewGroup container) { got.add(container); }
    };

    /**
     * Every call returns a new 1x1 bitmap, which lets assertSame tell the foreground bitmap from
     * the background bitmap.
     */
    private static Bitmap bmp() {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    }

    /**
     * Unwraps the bitmap behind a view's drawable; any drawable that is not a BitmapDrawable
     * throws ClassCastException and fails the test.
     */
    private static Bitmap bmp(Drawable d) {
        return ((BitmapDrawable) d).getBitmap();
    }

    @Test
    public void imageAd() {
        ImageAdHolder holder = new ImageAdHolder();
        holder.context = ctx;
        holder.listener = listener;
        OaidAdapter ad = new OaidAdapter();
        ad.payload = new Node(0);
        ad.payload.next = holder;
        ImageView view = new ImageView(ctx);
        ad.payload.value = view;
        ad.target = bmp();
        Bitmap bg = bmp();
        // With an ImageView payload, the run sets ad.target as the image and bg as the background,
        // and the listener records true and then "changed".
        new TaskRunner(11, bg, ad).run();
        assertSame(ad.target, bmp(view.getDrawable()));
        assertSame(bg, bmp(view.getBackground()));
        // A second run against a non-ImageView payload records false and then "changed", which
        // gives the four-entry list asserted below.
        ad.payload.value = new TextView(ctx); // not an ImageView
        new TaskRunner(11, null, ad).run();
        assertEquals(List.of(true, "changed", false, "changed"), got);
    }

    @Test
    public void splashImage() {
        SplashAdView splash = new SplashAdView(ctx);
        splash.skipView = new View(ctx);
        splash.controller = new AdController();
        // The render listener receives an error code, so got ends as [80101] only because of the
        // failing second run.
        splash.renderListener = got::add;
        ImageBinding bind = new ImageBinding();
        bind.adView = splash;
        bind.imageView = new ImageView(ctx);
        BitmapResult res = new BitmapResult();
        res.request = new LoadRequest();
        res.request.target = bind;
        res.bitmap = bmp();
        Bitmap bg = bmp();
        new TaskRunnable(7, bg, res).run();
        assertSame(res.bitmap, bmp(bind.imageView.getDrawable()));
        assertSame(bg, bmp(bind.imageView.getBackground()));
        assertEquals(View.GONE, splash.skipView.getVisibility());
        assertEquals(View.VISIBLE, splash.getVisibility());
        // Because setImageBitmap throws here, the second run takes the failure path, and the
        // exception message lands in controller.failure.
        bind.imageView = new ImageView(ctx) {
            public void setImageBitmap(Bitmap b) { throw new RuntimeException("boom"); }
        };
        new TaskRunnable(7, null, res).run();
        assertEquals(List.of(80101), got);
        assertEquals("boom", splash.controller.failure);
    }

    @Test
    public void loadQueue() throws Exception {
        AdController open = new AdController(), shut = new AdController();
        shut.closed = true;
        // The task bodies may run off the test thread, so the list must be thread-safe and a latch
        // is needed to wait for them. A body that ran on the main looper would record -1 and break
        // the equality check.
        List<Integer> ran = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(2);
        for (int i = 0; i < 3; i++) {
            int n = i;
            AdLoadTask task = new AdLoadTask(null, () -> {
                ran.add(Looper.getMainLooper().isCurrentThread() ? -1 : n);
                done.countDown();
            });
            // Task 1 is paired with the closed controller, so only tasks 0 and 2 should run, which
            // matches the latch count of 2. The asserted list [0, 2] also requires them to run in
            // submission order.
            new TaskRunnable(8, task, new AdLoadTask(i == 1 ? shut : open, null)).run();
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of(0, 2), ran);
    }

    @Test
    public void targetBitmap() {
        ImageTarget target = new ImageTarget();
        new TaskRunnable(12, bmp(), target).run(); // no view: ignored
        ImageView view = new ImageView(ctx);
        target.view = view;
        Bitmap b = bmp();
        new TaskRunnable(12, b, target).run();
        assertSame(b, bmp(view.getDrawable()));
    }

    @Test
    public void badge() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        AdBadgeOverlay ov = new AdBadgeOverlay();
        // Running twice with the same activity checks that the overlay replaces its badge: the
        // first badge is detached and the new one is a direct child of the decor view.
        new TaskRunnable(17, act, ov).run();
        View first = ov.badgeView;
        new TaskRunnable(17, act, ov).run();
        assertNull(first.getParent());
        assertSame(act.getWindow().getDecorView(), ov.badgeView.getParent());
        assertEquals("互动广告", ov.labelView.getText().toString());
        // The >= check requires the top margin to be at least the 16dp value returned by dpToPx,
        // while still allowing a larger offset.
        int top = ((FrameLayout.LayoutParams) ov.badgeView.getLayoutParams()).topMargin;
        assertTrue(top >= AdBadgeOverlay.dpToPx(ov, act, 16));
    }

    @Test
    public void viewsDetached() {
        LinearLayout layout = new LinearLayout(ctx);
        TextView text = new TextView(ctx);
        new FrameLayout(ctx).addView(layout);
        new FrameLayout(ctx).addView(text);
        // With a null case argument, the runner detaches both views from their FrameLayout
        // parents.
        new TaskRunner(null, layout, text).run();
        assertNull(layout.getParent());
        assertNull(text.getParent());
    }

    @Test
    public void containerAttached() {
        AdContainer ads = new AdContainer();
        ads.listener = listener;
        FrameLayout container = new FrameLayout(ctx);
        // Case 99 passes the container to the listener's attach, so got ends up holding exactly
        // that container.
        new TaskRunner(99, container, ads).run();
        assertEquals(List.of(container), got);
    }
}
