/*
 * Runs TrackAndTraceV2NetworkCommunicator end to end for a freshly signed-in account, obtained
 * through MailCommunicatorProvider and createTrackAndTraceV2NetworkCommunicator. Orders, shipments
 * and tracking events are seeded into StandInServer's track-and-trace store for the account's
 * address. The tests then check order listing, the filtering of hidden orders and paging. They
 * also check the archive and restore round trip, tracking history and the 404 answers for unknown
 * ids. The signIn setup builds the account and communicator before each test, so the tests share
 * no orders.
 */
package com.meltarix.portal.network.modulecommunicators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.trackandtrace.network.responses.OrdersWithShipmentsListResponse;
import com.meltarix.portal.android.mail.trackandtrace.network.responses.OrdersWithShipmentsResponse;
import com.meltarix.portal.android.mail.trackandtrace.network.responses.TrackingHistoryResponse;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.network.MailCommunicatorProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import okhttp3.OkHttpClient;
import retrofit2.Response;
import standin.StandInServer;

/**
 * An account's track-and-trace calls go through MailCommunicatorProvider and MailCommunicator's
 * track-and-trace communicator to the track-and-trace stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackAndTraceV2NetworkCommunicatorTest {

    private StandInServer server;
    private String address;
    /**
     * Built through the account's MailCommunicator, so its requests carry the account's issued
     * token.
     */
    private TrackAndTraceV2NetworkCommunicator communicator;

    @Before
    public void signIn() throws Exception {
        server = StandInServer.start();
        // The random UUID keeps each test's orders under their own address.
        address = "anna." + UUID.randomUUID() + "@example.org";
        Account account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        account.setAccessToken(server.accounts.add(address, "secret"));
        Preferences preferences = ComponentProvider.getApplicationComponent().getPreferences();
        preferences.addNewAccount(account);
        communicator = new MailCommunicatorProvider(RuntimeEnvironment.getApplication(), preferences,
                new OkHttpClient()).getMailCommunicator(account.getUuid()).createTrackAndTraceV2NetworkCommunicator();
    }

    @Test
    public void ordersWithShipmentsComeBackAndHiddenOnesAreFilteredOut() throws Exception {
        // The trailing argument links the order to a mail id, which comes back in getMailIds;
        // books is added without one.
        String shoes = server.trackAndTrace.addOrder(address, "Shoe shop", "Boots", "SHIPPED", "mail-1");
        String books = server.trackAndTrace.addOrder(address, "Book shop", "Novel", "CONFIRMED");
        // Adds a shipment for the shoes order; its id and order link are read back from the order.
        String parcel = server.trackAndTrace.addShipment(address, "Carrier A", shoes);

        List<OrdersWithShipmentsResponse> orders =
                communicator.requestOrders(Collections.singletonList("VISIBLE")).body().getContent();
        // books, added after shoes, comes first in the list.
        assertEquals(Arrays.asList(books, shoes), Arrays.asList(orders.get(0).getId(), orders.get(1).getId()));
        OrdersWithShipmentsResponse shoeOrder = orders.get(1);
        assertEquals("Shoe shop", shoeOrder.getShop());
        assertEquals("Boots", shoeOrder.getDescription());
        assertEquals(Collections.singletonList("mail-1"), shoeOrder.getMailIds());
        assertEquals(parcel, shoeOrder.getShipments().get(0).getId());
        assertEquals(Collections.singletonList(shoes), shoeOrder.getShipments().get(0).getOrderIds());
        // Mapping the response to a database entity keeps the description.
        assertEquals("Boots", shoeOrder.mapToDatabaseEntity("account").getDescription());

        // Archiving changes the order's visibility on the server to ARCHIVED, so it drops out of
        // the VISIBLE filter.
        assertEquals(204, communicator.archiveOrder(books).code());
        assertEquals("ARCHIVED", server.trackAndTrace.visibility(address, books));
        // One page of ten with only shoes left visible, so there is no next link.
        OrdersWithShipmentsListResponse page = communicator
                .requestShoppingListItems(Collections.singletonList("VISIBLE"), 1, 10).body();
        assertEquals(1, page.getContent().size());
        assertNull(page.getLinks().getNext());
        // Restoring makes books visible again; asking for both visibilities then returns both
        // orders.
        assertEquals(204, communicator.restoreOrder(books).code());
        assertEquals(2, communicator.requestOrders(Arrays.asList("VISIBLE", "ARCHIVED")).body().getContent().size());
    }

    @Test
    public void aShipmentsTrackingHistoryIsRead() throws Exception {
        String order = server.trackAndTrace.addOrder(address, "Shoe shop", "Boots", "SHIPPED");
        String parcel = server.trackAndTrace.addShipment(address, "Carrier A", order);
        // One tracking event for the shipment, so its history is present.
        server.trackAndTrace.addTracking(address, parcel, "SHIPPING_PROGRESS", "Depot", "Picked up");

        Response<TrackingHistoryResponse> history = communicator.requestTrackingHistory(parcel);
        assertEquals(200, history.code());
        assertNotNull(history.body());
    }

    @Test
    public void unknownShipmentsAndOrdersAreAnsweredNotFound() throws Exception {
        // An unknown shipment is answered as a 404 Response and not as an exception, and archiving
        // an unknown order gets 404 the same way.
        Response<TrackingHistoryResponse> history = communicator.requestTrackingHistory("no-such-shipment");
        assertFalse(history.isSuccessful());
        assertEquals(404, history.code());
        assertEquals(404, communicator.archiveOrder("no-such-order").code());
    }
}
