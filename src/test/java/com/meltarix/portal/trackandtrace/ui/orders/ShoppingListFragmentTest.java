/*
 * Drives the "My orders" screen of HostActivity against StandInServer's track-and-trace service.
 * The tests cover order and shipment rendering, the carrier link, a failing load with its retry
 * row, pull-to-refresh, and swipe-to-hide with its snackbar undo. Hiding and unhiding reach the
 * server only when a per-account Evernote job runs. fireJobAlarm runs such a job by firing its
 * AlarmManager alarm and driving the job library's exact-alarm service to its end. The tests reach
 * the swipe callback and refresh listener through reflection.
 */
package com.meltarix.portal.trackandtrace.ui.orders;

import static com.meltarix.portal.Waits.await;
import static com.meltarix.portal.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.v14.PlatformAlarmServiceExact;
import com.meltarix.portal.account.Account;
import com.meltarix.portal.trackandtrace.command.job.HidePendingOrdersJob;
import com.meltarix.portal.trackandtrace.command.job.UnhidePendingOrdersJob;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.HostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import de.web.mobile.android.mail.R;
import standin.StandInServer;

/**
 * "My orders", opened from the mail tab's menu: the orders of the track-and-trace stand-in, paged
 * from the store that the list fills.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListFragmentTest {

    private StandInServer server;
    private String address;

    @Before
    public void signIn() throws Exception {
        server = StandInServer.start();
        // The track-and-trace service answers by default. Tests switch it off to make loads and
        // refreshes fail.
        server.trackAndTrace.setAvailable(true);
        address = "anna." + UUID.randomUUID() + "@example.org";
        // The account's context, loaded when the host starts, sets the flag below from the server.
        server.mail.mailbox(address).setContextValue("trackAndTraceV2IsActive", "true");
        Account account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        account.setAccessToken(server.accounts.add(address, "secret"));
        // The local flag is set as well, so the screen shows the list rather than onboarding.
        account.setIsTrackAndTraceActive(true);
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
    }

    /**
     * Collects non-empty texts depth-first in child order, so index order follows on-screen order.
     * A view that is not VISIBLE contributes nothing, and neither do its children, even if they
     * are visible themselves.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Idling the main looper commits the fragment change before its view is read. requireView
     * throws if the fragment has no view.
     */
    private static View myOrders(HostActivity host) {
        shadowOf(host).clickMenuItem(R.id.menu_my_orders);
        ShadowLooper.idleMainLooper();
        return host.getCurrentMainFragment().requireView();
    }

    @Test
    public void theOrdersListShowsEachOrdersShipmentStatusAndOpensTheCarriersPage() throws Exception {
        String shoes = server.trackAndTrace.addOrder(address, "Shoe shop", "Boots", "SHIPPED", "mail-1");
        // The shipment is attached to the order id that addOrder returned, and its trackings are
        // attached to the shipment id.
        String parcel = server.trackAndTrace.addShipment(address, "Carrier A", shoes);
        server.trackAndTrace.addTracking(address, parcel, "SHIPPING_PROGRESS", "Depot", "Picked up");
        // The pauses space the additions so each gets a later time than the one before. The
        // delivery tracking is then the newest, and the Book shop order is newer than the Shoe
        // shop order.
        Thread.sleep(5);
        server.trackAndTrace.addTracking(address, parcel, "DELIVERY_PROGRESS", "Town", "On the van",
                "https://carrier.example/track/1");
        Thread.sleep(5);
        server.trackAndTrace.addOrder(address, "Book shop", "Novel", "CONFIRMED");

        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        View screen = myOrders(host);
        // Waits until the shipment status text shows, which marks the rows as loaded.
        await(() -> texts(screen).contains("Going to plan"));

        List<String> shown = texts(screen);
        // The newer order must come first, so Book shop's index is below Shoe shop's.
        assertTrue(shown.indexOf("Book shop") < shown.indexOf("Shoe shop"));
        assertTrue(shown.contains("Boots"));
        assertTrue(shown.contains("Carrier A"));
        RecyclerView list = screen.findViewById(R.id.shopping_list);
        // The stage bar of the newest tracking, DELIVERY_PROGRESS, is at progress 3.
        assertEquals(3, ((ProgressBar) list.findViewById(R.id.shipment_stage)).getProgress());

        // The carrier link opens the newest tracking's URL as an ACTION_VIEW intent.
        list.findViewById(R.id.carrier_link).performClick();
        Intent carrierPage = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, carrierPage.getAction());
        assertEquals("https://carrier.example/track/1", carrierPage.getDataString());

    }

    @Test
    public void aFailedLoadShowsTheRetryRowAndARefreshThatFailsStopsLoading() throws Exception {
        server.trackAndTrace.addOrder(address, "Shoe shop", "Boots", "SHIPPED");
        // Orders exist on the server, but the service fails, so the first load must show the retry
        // row and no order.
        server.trackAndTrace.setAvailable(false);

        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        View screen = myOrders(host);
        await(() -> screen.findViewById(R.id.network_state_retry) != null
                && screen.findViewById(R.id.network_state_retry).isShown());
        assertFalse(texts(screen).contains("Shoe shop"));

        server.trackAndTrace.setAvailable(true);
        screen.findViewById(R.id.network_state_retry).performClick();
        await(() -> texts(screen).contains("Shoe shop"));
        // After a successful retry the row is either removed or hidden, so both outcomes pass.
        assertTrue(screen.findViewById(R.id.network_state_retry) == null
                || !screen.findViewById(R.id.network_state_retry).isShown());

        server.trackAndTrace.addOrder(address, "Book shop", "Novel", "CONFIRMED");
        SwipeRefreshLayout swipeRefresh = screen.findViewById(R.id.shopping_swipe_refresh);
        // Calls the listener the fragment set, as a pull would, without simulating touch gestures.
        SwipeRefreshLayout.OnRefreshListener pullToRefresh = (SwipeRefreshLayout.OnRefreshListener)
                getField(swipeRefresh, "mListener");
        pullToRefresh.onRefresh();
        await(() -> texts(screen).contains("Book shop") && !swipeRefresh.isRefreshing());

        server.trackAndTrace.setAvailable(false);
        pullToRefresh.onRefresh();
        ShadowLooper.idleMainLooper();
        // When a refresh fails, the spinner must still stop.
        await(() -> !swipeRefresh.isRefreshing());
    }

    /**
     * Fires the alarm of the account's job of the tag prefix.
     */
    private static void fireAlarm(String tagPrefix) {
        // Job tags are per account: the tag prefix followed by the default account's id.
        Account account = ComponentProvider.getApplicationComponent().getPreferences().getDefaultAccount();
        fireJobAlarm(tagPrefix + account.getId());
    }

    /**
     * Fires the alarm of the job of the tag as the system does once it is due: its pending intent
     * reaches the job library's receiver, and the service that the receiver starts runs the job and
     * stops when it is done.
     */
    public static void fireJobAlarm(String tag) {
        Application application = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(application.getSystemService(AlarmManager.class));
        // Waits until a job request with this tag exists and an alarm is scheduled for it. The
        // alarm's PendingIntent request code equals the job id. The alarm is returned once found.
        ShadowAlarmManager.ScheduledAlarm alarm = waitFor(() -> JobManager.instance().getAllJobRequestsForTag(tag)
                .stream().flatMap(request -> alarms.getScheduledAlarms().stream()
                        .filter(scheduled -> shadowOf(scheduled.operation).getRequestCode() == request.getJobId()))
                .findFirst().orElse(null));
        // Firing the alarm broadcasts to the job library's receiver, and idling the looper lets
        // that receiver start its service.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        // Depends on the alarm service being the next started service not yet taken. The service
        // is built from that intent, created and started with flags 0 and start id 1.
        Service service = Robolectric.buildService(PlatformAlarmServiceExact.class,
                shadowOf(application).getNextStartedService()).create().startCommand(0, 1).get();
        // The service stops itself once the job has run, so the server's state is final after
        // this.
        await(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aSwipedOrderIsHiddenThenArchivedAndUndoRestoresIt() throws Exception {
        String boots = server.trackAndTrace.addOrder(address, "Shoe shop", "Boots", "SHIPPED");
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        View screen = myOrders(host);
        await(() -> texts(screen).contains("Shoe shop"));

        RecyclerView list = screen.findViewById(R.id.shopping_list);
        // The list's first item decoration is the ItemTouchHelper, and its private callback is
        // read from that class.
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) getField(ItemTouchHelper.class,
                list.getItemDecorationAt(0), "mCallback");
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.START);
        await(() -> !texts(screen).contains("Shoe shop"));

        // A refresh before the job ran keeps the order hidden here.
        ((SwipeRefreshLayout.OnRefreshListener) getField(SwipeRefreshLayout.class,
                screen.findViewById(R.id.shopping_swipe_refresh), "mListener")).onRefresh();
        // Gives the refresh time to finish, then lets its results reach the main thread.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertFalse(texts(screen).contains("Shoe shop"));
        // Only the job archives on the server, so before it runs the order is still VISIBLE there.
        assertEquals("VISIBLE", server.trackAndTrace.visibility(address, boots));

        fireAlarm(HidePendingOrdersJob.TAG);
        assertEquals("ARCHIVED", server.trackAndTrace.visibility(address, boots));
        ShadowLooper.idleMainLooper();
        assertFalse(texts(screen).contains("Shoe shop"));

        // The snackbar's undo action is found on the host window. The unhide job run next brings
        // the order back to VISIBLE.
        host.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        fireAlarm(UnhidePendingOrdersJob.TAG);
        assertEquals("VISIBLE", server.trackAndTrace.visibility(address, boots));
        await(() -> texts(screen).contains("Shoe shop"));
    }

    @Test
    public void twoQuickSwipesArchiveBothOrders() throws Exception {
        String boots = server.trackAndTrace.addOrder(address, "Shoe shop", "Boots", "SHIPPED");
        String novel = server.trackAndTrace.addOrder(address, "Book shop", "Novel", "CONFIRMED");
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        View screen = myOrders(host);
        await(() -> texts(screen).containsAll(List.of("Shoe shop", "Book shop")));
        RecyclerView list = screen.findViewById(R.id.shopping_list);
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) getField(ItemTouchHelper.class,
                list.getItemDecorationAt(0), "mCallback");
        String tag = HidePendingOrdersJob.TAG
                + ComponentProvider.getApplicationComponent().getPreferences().getDefaultAccount().getId();

        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.START);
        // After the first swipe exactly one of the two shops is shown (the != of the two contains)
        // and a hide job exists.
        await(() -> texts(screen).contains("Shoe shop") != texts(screen).contains("Book shop")
                && !JobManager.instance().getAllJobRequestsForTag(tag).isEmpty());
        ShadowLooper.idleMainLooper();
        // Position 0 again, because the first row is gone and the other order has moved up into
        // it.
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.START);
        await(() -> !texts(screen).contains("Shoe shop") && !texts(screen).contains("Book shop"));
        // The account's one pending job, due five seconds on, now holds both orders.
        await(() -> JobManager.instance().getAllJobRequestsForTag(tag).stream()
                .anyMatch(r -> r.getExtras().getStringArray("ORDER_IDS").length == 2));
        fireAlarm(HidePendingOrdersJob.TAG);
        assertEquals("ARCHIVED", server.trackAndTrace.visibility(address, boots));
        // One job run archives both orders, since they share the pending job.
        assertEquals("ARCHIVED", server.trackAndTrace.visibility(address, novel));
    }

    /**
     * getDeclaredField does not search superclasses, so type must be the class that declares the
     * field.
     */
    private static Object getField(Class<?> type, Object object, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /**
     * Always reads the field from SwipeRefreshLayout, whatever the object's runtime class.
     */
    private static Object getField(Object object, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = SwipeRefreshLayout.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}
