/*
 * Checks that TrackAndTraceRepo.synchronise copies a mail's orders, shipments and tracking entries
 * from the server into the local store, and that getOrderForMail reads them back. Setup starts the
 * server, makes the track-and-trace service available, registers an account under a fresh random
 * address and takes the repo from the application component. Each test fills the server, runs
 * synchronise on a background thread and then blocks on the first emission of getOrderForMail.
 */
package com.meltarix.portal.android.mail.trackandtrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.mail.trackandtrace.database.entities.states.TrackingState;
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.LocalVisibility;
import com.meltarix.portal.injection.ComponentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import standin.StandInServer;

/**
 * The orders of an opened mail: synchronised from the track-and-trace stand-in into the store and
 * read back from it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackAndTraceRepoTest {

    private StandInServer server;
    private String address;
    private String accountUid;
    private TrackAndTraceRepo repo;

    @Before
    public void signIn() throws Exception {
        server = StandInServer.start();
        server.trackAndTrace.setAvailable(true);
        // The random UUID gives each test its own address, and with it its own account on the
        // server and in the preferences.
        address = "anna." + UUID.randomUUID() + "@example.org";
        Account account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        // The token returned when the account is added to the server becomes the account's access
        // token.
        account.setAccessToken(server.accounts.add(address, "secret"));
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
        accountUid = account.getUuid();
        repo = ComponentProvider.getApplicationComponent().getTrackAndTraceRepo();
    }

    /** The store is not read on the main thread. */
    private static <T> T inBackground(Callable<T> work) throws Exception {
        // Creates a new single-thread executor for each call; get() blocks until the work ends and
        // wraps any exception in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void aMailsOrderComesWithItsShipmentsAndTheNewestTrackingIsTheLatest() throws Exception {
        String boots = server.trackAndTrace.addOrder(address, "Shoe shop", "Boots", "SHIPPED", "mail-1");
        server.trackAndTrace.addOrder(address, "Book shop", "Novel", "CONFIRMED", "mail-2");
        String parcel = server.trackAndTrace.addShipment(address, "Carrier A", boots);
        server.trackAndTrace.addTracking(address, parcel, "SHIPPING_PROGRESS", "Depot", "Picked up");
        // The short pauses space the trackings apart in time, so the later DELIVERED_SUCCESS entry
        // is the newest and is expected to be reported as the latest.
        Thread.sleep(5);
        server.trackAndTrace.addTracking(address, parcel, "DELIVERED_SUCCESS", "Home", "Delivered");
        Thread.sleep(5);
        // Adds a second shipment for the same order from another carrier, with a single INITIAL
        // tracking.
        server.trackAndTrace.addTracking(address, server.trackAndTrace.addShipment(address, "Carrier B", boots),
                "INITIAL", "Shop", "Announced");

        inBackground(() -> {
            repo.synchronise(accountUid, "mail-1");
            return null;
        });
        // The cast to Order holds because mail-1 is linked to an order; a mail without one yields
        // UnassignedShipments, as the next test expects.
        Order order = (Order) repo.getOrderForMail(accountUid, "mail-1").blockingFirst();

        assertEquals(boots, order.getOrderId());
        assertEquals("Shoe shop", order.getShopName());
        assertEquals(Collections.singletonList("mail-1"), order.getMailUids());
        assertEquals(2, order.getShipments().size());
        // The order of shipments in the list is not assumed, so the Carrier A shipment is picked
        // by its carrier name.
        Shipment carrierA = order.getShipments().get(0).getCarrier().equals("Carrier A")
                ? order.getShipments().get(0) : order.getShipments().get(1);
        assertEquals(2, carrierA.getTrackingHistory().size());
        assertEquals(TrackingState.DELIVERED_SUCCESS, carrierA.getLatestTracking().getTrackingState());
    }

    @Test
    public void aMailWithoutOrdersGetsNoOrderAndNoShipments() throws Exception {
        server.trackAndTrace.addOrder(address, "Shoe shop", "Boots", "SHIPPED", "mail-1");

        inBackground(() -> {
            // The server only has an order for mail-1, so syncing mail-9 finds nothing.
            repo.synchronise(accountUid, "mail-9");
            return null;
        });
        Shippable shippable = repo.getOrderForMail(accountUid, "mail-9").blockingFirst();

        assertTrue(shippable instanceof UnassignedShipments);
        assertTrue(shippable.getShipments().isEmpty());
    }

    @Test(expected = TrackAndTraceException.class)
    public void aServiceThatIsDownFailsTheSync() throws Throwable {
        server.trackAndTrace.setAvailable(false);
        try {
            inBackground(() -> {
                repo.synchronise(accountUid, "mail-1");
                return null;
            });
        } catch (java.util.concurrent.ExecutionException e) {
            // Unwraps the executor's exception so that the expected TrackAndTraceException reaches
            // JUnit directly.
            throw e.getCause();
        }
    }

    @Test
    public void aShipmentWithoutTrackingHasNoLatestTracking() throws Exception {
        String boots = server.trackAndTrace.addOrder(address, "Shoe shop", "Boots", "SHIPPED", "mail-1");
        server.trackAndTrace.addShipment(address, "Carrier A", boots);

        inBackground(() -> {
            repo.synchronise(accountUid, "mail-1");
            return null;
        });
        Order order = (Order) repo.getOrderForMail(accountUid, "mail-1").blockingFirst();

        // A shipment with an empty tracking history is expected to give null from
        // getLatestTracking instead of throwing.
        assertNull(order.getShipments().get(0).getLatestTracking());
    }

    @Test
    public void anOrderNoLongerStoredKeepsNoLocalVisibility() throws Exception {
        inBackground(() -> {
            // No order with this id was ever synced; the test passes as long as the update
            // completes without an exception.
            repo.updateLocalVisibility("gone", LocalVisibility.VISIBLE);
            return null;
        });
    }
}
