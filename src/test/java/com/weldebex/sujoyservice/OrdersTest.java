/*
 * Covers the order screens end to end against the seeded backend. The tests list new orders with
 * and without a location, and accept, complete and deny through the row dialog. They also cover
 * answers that arrive after the user has left, and the history list. Each answer sends the app
 * back to Home, which the helpers wait for.
 */
package com.weldebex.sujoyservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.weldebex.sujoyservice.Fragments.Home_fragment;
import com.weldebex.sujoyservice.Fragments.OrderList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** New orders and accept, my tasks with complete and deny, and history. */
public class OrdersTest extends AppTest {

    /** Opens a screen from Home and waits for its list to be answered. */
    void open(int id) throws InterruptedException {
        click(id);
        // The wait ends when the screen's progress bar is gone, which the test takes to mean the
        // list answer was handled.
        await(() -> activity.findViewById(R.id.progresss).getVisibility() == View.GONE);
    }

    /** Taps the row and the dialog's button. */
    static void tap(View row, int button) {
        row.performClick();
        // Uses the most recent dialog, which is the one the row click opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    /** Taps the row and the dialog's button, then waits to be back at Home. */
    void answer(View row, int button) throws InterruptedException {
        tap(row, button);
        await(() -> shown() instanceof Home_fragment);
    }

    @Test
    public void newOrdersShowPendingOrdersWithDistance() throws Exception {
        // Location is granted and a GPS fix set before the engineer starts, so LocationTrack finds
        // a last known location when the list is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.57);
        here.setLongitude(88.36);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        startAs("9000000001");
        open(R.id.new_orders);
        assertEquals(2, rows().size());
        View row = rows().get(0);
        // order_id shows the item name, mode shows the customer's phone and item shows the
        // address.
        assertEquals("Ceiling fan repair", text(row, R.id.order_id));
        assertEquals("9830000001", text(row, R.id.mode));
        assertEquals("5 Hazra Road, Kolkata", text(row, R.id.item));
        assertEquals("Pending", text(row, R.id.status));
        // The distance is shown in kilometres with two decimals.
        assertEquals("0.49 km", text(row, R.id.distance));
        assertEquals("2026-12-01", text(row, R.id.tvOrderDate));
        assertEquals("10:15:00", text(row, R.id.tvOrderTime));
        assertEquals("Pending", text(rows().get(1), R.id.status));
        assertEquals("6.26 km", text(rows().get(1), R.id.distance));
    }

    @Test
    public void newOrdersWithoutLocationOrPendingOrders() throws Exception {
        // No permission is granted here, so there is no location; the distance view stays empty
        // while the rows still load.
        startAs("9000000001");
        open(R.id.new_orders);
        assertEquals(2, rows().size());
        assertEquals("", text(rows().get(0), R.id.distance));

        // The restart drops the seed lines that begin with order, a tab, then 1 or 2 and a tab, so
        // no pending order is left.
        startBackend(line -> !line.matches("order\t[12]\t.*"));
        // start() without startAs still opens Home, because the flag stored by this test's first
        // start remains.
        start();
        open(R.id.new_orders);
        assertEquals(0, rows().size());
        // With no rows, the "hide" view is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hide).getVisibility());
    }

    @Test
    public void acceptedOrderLeavesTheNewOrders() throws Exception {
        startAs("9000000001");
        open(R.id.new_orders);
        answer(rows().get(0), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Order Accepted", ShadowToast.getTextOfLatestToast());
        // The accepted order no longer appears among the new orders for the same engineer.
        open(R.id.new_orders);
        assertEquals(1, rows().size());
        assertEquals("Washing machine service", text(rows().get(0), R.id.order_id));
        // Back pops the new-orders screen off the stack to Home before my tasks is opened.
        activity.onBackPressed();
        open(R.id.my_tasks);
        assertEquals("Ceiling fan repair", text(rows().get(0), R.id.order_id));
    }

    @Test
    public void acceptOrDenyFailingOrAnsweredAfterLeaving() throws Exception {
        startAs("9000000002");
        open(R.id.new_orders);
        // The backend is paused, so the accept's answer comes only after Back has left the list;
        // the app must then stay on Home.
        holdBackend();
        tap(rows().get(0), AlertDialog.BUTTON_POSITIVE);
        activity.onBackPressed();
        releaseBackend();
        assertTrue(shown() instanceof Home_fragment);

        open(R.id.my_tasks);
        holdBackend();
        // The same holds for a deny sent from my tasks.
        tap(rows().get(0), AlertDialog.BUTTON_NEGATIVE);
        activity.onBackPressed();
        releaseBackend();
        assertTrue(shown() instanceof Home_fragment);

        open(R.id.new_orders);
        // With the backend gone the accept fails, a toast reports it and the list stays shown.
        stopBackend();
        tap(rows().get(0), AlertDialog.BUTTON_POSITIVE);
        await(() -> "Order Not Accepted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown() instanceof OrderList);
    }

    @Test
    public void myTasksShowTheEngineersOrders() throws Exception {
        startAs("9000000002");
        open(R.id.my_tasks);
        // Task rows keep their distance view hidden.
        assertEquals(4, rows().size());
        View row = rows().get(0);
        assertEquals("Geyser installation", text(row, R.id.order_id));
        assertEquals("9830000003", text(row, R.id.mode));
        assertEquals("7 Ballygunge Place, Kolkata", text(row, R.id.item));
        assertEquals("Accepted", text(row, R.id.status));
        assertEquals(View.GONE, row.findViewById(R.id.distance).getVisibility());
        assertEquals("Completed", text(rows().get(2), R.id.status));
    }

    @Test
    public void completeAndDenyAreStored() throws Exception {
        startAs("9000000002");
        open(R.id.my_tasks);
        // The neutral button completes an order, and the negative one denies it.
        answer(rows().get(0), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Order Completed", ShadowToast.getTextOfLatestToast());
        open(R.id.my_tasks);
        answer(rows().get(1), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Order Denied", ShadowToast.getTextOfLatestToast());
        // Reopening reads the stored statuses back from the backend, with the rows in the same
        // order.
        open(R.id.my_tasks);
        assertEquals("Completed", text(rows().get(0), R.id.status));
        assertEquals("Deny", text(rows().get(1), R.id.status));

        // only accepted orders can be answered
        ShadowAlertDialog.reset();
        // After reset() the latest dialog is null, so the assertion shows that clicking the
        // completed row opened none.
        rows().get(0).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void historyShowsCompletedOrders() throws Exception {
        startAs("9000000002");
        open(R.id.history);
        assertEquals(2, rows().size());
        View row = rows().get(0);
        assertEquals("ORD1005", text(row, R.id.order_id));
        assertEquals("Tap replacement", text(row, R.id.item));
        assertEquals("9830000005", text(row, R.id.phone));
        assertEquals("Rs.250", text(row, R.id.price));
        assertEquals("Cash on Delivery", text(row, R.id.mode));
        // date shows the full created_date, while the two other views hold its date part and its
        // time part.
        assertEquals("2026-11-20 16:45:00", text(row, R.id.date));
        assertEquals("2026-11-20", text(row, R.id.tvHistoryDate));
        assertEquals("16:45:00", text(row, R.id.tvHistoryTime));
        assertEquals("Online Payment", text(rows().get(1), R.id.mode));

        // startAs builds a second activity, as an engineer with no completed orders, whose history
        // is empty.
        startAs("9000000001");
        open(R.id.history);
        assertEquals(0, rows().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hide).getVisibility());
    }
}
