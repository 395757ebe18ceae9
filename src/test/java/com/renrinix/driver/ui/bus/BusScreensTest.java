/*
 * Robolectric tests that drive the bus screens as signed-in driver "2": the booking calendar,
 * history paging and date filtering, QR ticket scanning and boarding, the driver picture editor,
 * and order detail deletion. Each test builds an activity, acts on its views, then passes a
 * Callable built by the helpers here to Screens.await, which idles the main looper until the
 * answer has been applied. Rows are read through Screens.row, which lays the whole list out first.
 * Results are checked both on screen and in the records of StandIn.server().store(), which some
 * tests edit directly to steer the next response.
 */
package com.renrinix.driver.ui.bus;

import static com.renrinix.driver.ui.bus.Screens.await;
import static com.renrinix.driver.ui.bus.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.dralalia.xldutils.activitys.BaseActivity;
import com.dralalia.xldutils.activitys.SelectPhotoDialog;
import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.TimeUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.DriverImage;
import com.renrinix.driver.bean.Ticket;
import com.renrinix.driver.network.HttpManager;
import com.renrinix.driver.network.StandIn;
import com.renrinix.driver.ui.carpool.CarPoolOrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BusScreensTest {

    /**
     * Runs before each test so every screen finds the user id, role and login flag that
     * Screens.signIn writes to SharedPreferences.
     */
    @Before
    public void signIn() {
        Screens.signIn("2", 4);
    }

    /**
     * The cast throws if the id names a view that is not a TextView, and a missing id gives a
     * NullPointerException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Condition for await; getItemCount is read again on each poll, so it turns true once the
     * adapter has received the posted response.
     */
    private static Callable<Boolean> count(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        };
    }

    /**
     * Written as text.equals(...) so that, before any toast has been shown and the latest toast
     * text is null, the condition is false instead of throwing.
     */
    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /**
     * Opens the picker behind the view id, sets the date and confirms it; month is zero-based as
     * in DatePickerDialog, so (2024, 2, 9) selects 9 March and the field then reads "2024-03-09".
     */
    private static void pickDate(Activity activity, int id, int year, int month, int day) {
        activity.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the confirm click posted, so the field shows the date before the
        // caller reads it or searches.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCalendarPutsDaysUnderTheirWeekdaysAndADayReturnsItsPosition() throws Exception {
        BusCalendarActivity activity = Robolectric.buildActivity(BusCalendarActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.mRecyclerView);
        // Calendar.DAY_OF_WEEK counts Sunday as 1, so this is the number of blank cells before
        // today: on a Wednesday (4) there are 3, and the grid then holds 3 + 16 = 19 cells.
        int pads = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        await(count(grid, pads + 16));
        // The first real cell, at adapter position pads, shows today in MMDD form.
        assertEquals(TimeUtils.getCurrentTimeMMDD(Calendar.getInstance().getTime()), text(row(grid, pads), R.id.tv_time));
        // A blank cell exists only when today is not Sunday, and clicking it must leave the screen
        // open.
        if (pads > 0) {
            row(grid, 0).performClick();
            assertFalse(activity.isFinishing());
        }
        // The cell three past today returns position 3, which is counted from today, so the blank
        // cells are not part of the result.
        row(grid, pads + 3).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void historyPagesAndFiltersByDate() throws Exception {
        BusHistoryOrdersActivity activity = Robolectric.buildActivity(BusHistoryOrdersActivity.class).setup().get();
        final RecyclerView list = Screens.list(activity);
        // The counts in this test include a trailing footer row, as row 21 of 22 below shows.
        await(count(list, 21));
        assertEquals("广州南站⇀佛山西站", text(row(list, 0), R.id.tv_title));
        assertEquals("删除订单", text(row(list, 0), R.id.tv_action0));

        // Page 2 fails once (the server can't read a day it holds), then is asked for again.
        JsonArray days = StandIn.server().store().list("busShiftDays");
        // The empty record is appended at the end, so the page already shown is unaffected and
        // only the next page request reaches it.
        days.add(new JsonObject());
        activity.loadMore();
        await(toast("网络连接失败，请稍后重试"));
        // Removing the last element puts the store back to what it held before, so the retry reads
        // the same data as the first page.
        days.remove(days.size() - 1);
        activity.loadMore();
        // The retry must add exactly one row, which shows that the failed request neither added
        // rows nor skipped its page.
        await(count(list, 22));
        assertEquals(22, list.getAdapter().getItemCount());
        // A third loadMore finds nothing more: the count stays at 22 and only the footer text
        // changes.
        activity.loadMore();
        final TextView footer = (TextView) row(list, 21);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return footer.getText().toString().equals("没有更多了");
            }
        });
        assertEquals(22, list.getAdapter().getItemCount());

        // Months are zero-based here, so the range is 9 to 10 March 2024.
        pickDate(activity, R.id.tv_startTime, 2024, 2, 9);
        pickDate(activity, R.id.tv_endTime, 2024, 2, 10);
        assertEquals("2024-03-09", text(activity.getWindow().getDecorView(), R.id.tv_startTime));
        activity.findViewById(R.id.search).performClick();
        await(count(list, 5));
    }

    @Test
    public void aScannedTicketIsShownAndItsPassengersBoardOnce() throws Exception {
        QRTicketActivity reader = Robolectric.buildActivity(QRTicketActivity.class).setup().get();
        QRCodeReaderView view = reader.findViewById(R.id.qrdecoderview);
        // Two codes are decoded in a row; the result checked below must be the first one.
        view.decode("T2030062001");
        view.decode("T2030061502");
        assertTrue(reader.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
        String orderNum = shadowOf(reader).getResultIntent().getStringExtra("result");
        assertEquals("T2030062001", orderNum);

        // The bus home verifies the scanned ticket and opens its details.
        Ticket ticket = verify(orderNum);
        TitleActivity detail = Robolectric.buildActivity(ScanTicketDetailActivity.class,
                new Intent().putExtra("data", ticket)).setup().get();
        assertEquals("佛山西站", text(detail.getWindow().getDecorView(), R.id.tv_start_station));
        assertEquals("2030-06-20", text(detail.getWindow().getDecorView(), R.id.tv_time));
        // The tip stays hidden while the ticket has not yet boarded.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_tips).getVisibility());
        detail.findViewById(R.id.tv_action).performClick();
        await(finishing(detail));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(StandIn.server().store().find("busTickets", "orderNum", orderNum).get("boarded").getAsBoolean());

        // Scanned again: shown with the tip, and boarding is refused.
        detail = Robolectric.buildActivity(ScanTicketDetailActivity.class, new Intent().putExtra("data", verify(orderNum))).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_tips).getVisibility());
        detail.findViewById(R.id.tv_action).performClick();
        // Waits for any toast and only then checks its text, so a wrong message fails on the
        // assertion instead of running out the await loop.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("该车票已检过", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        // Without a ticket the screen closes.
        assertTrue(Robolectric.buildActivity(ScanTicketDetailActivity.class).setup().get().isFinishing());
    }

    private static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /**
     * Calls HttpManager.driverScanVerify for driver "2" with a bare BaseActivity as the
     * subscriber's context; the AtomicReference carries the Ticket out of onSuccess, and await
     * idles the looper until it is set. If no success arrives within await's 500 polls of 10 ms,
     * this returns null.
     */
    private static Ticket verify(String orderNum) throws Exception {
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final AtomicReference<Ticket> ticket = new AtomicReference<>();
        HttpManager.driverScanVerify("2", orderNum).subscribe(new ResultDataSubscriber<Ticket>(home) {
            @Override
            public void onSuccess(String msg, Ticket data) {
                ticket.set(data);
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ticket.get() != null;
            }
        });
        return ticket.get();
    }

    @Test
    public void picturesAreAddedUpToNineUploadedRemovedAndSubmitted() throws Exception {
        ArrayList<DriverImage> images = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            DriverImage image = new DriverImage();
            image.setImgUrl("resources/start/driver.png");
            images.add(image);
        }
        final EditDriverImagesActivity activity = Robolectric.buildActivity(EditDriverImagesActivity.class,
                new Intent().putParcelableArrayListExtra("images", images)).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.mRecyclerView);
        // Nine pictures plus the add tile make 10 items, with the add tile last at position 9.
        assertEquals(10, grid.getAdapter().getItemCount());
        // A view that showed a picture, bound again for the add tile, shows none.
        RecyclerView.ViewHolder recycled = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(0));
        grid.getAdapter().bindViewHolder(recycled, 0);
        grid.getAdapter().bindViewHolder(recycled, 9);
        DraweeController tile = ((SimpleDraweeView) recycled.itemView.findViewById(R.id.image)).getController();
        assertFalse(tile.isSameImageRequest(((SimpleDraweeView) row(grid, 0).findViewById(R.id.image)).getController()));
        // With nine pictures, the add tile only toasts the limit and starts no picker.
        row(grid, 9).findViewById(R.id.action_add).performClick();
        assertEquals("最多上传9张图片！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Removing needs the confirm dialog; afterwards the grid has 8 pictures, and the add tile
        // moves to position 8.
        row(grid, 0).findViewById(R.id.action_close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, grid.getAdapter().getItemCount());
        row(grid, 8).findViewById(R.id.action_add).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPhotoDialog.class.getName(), pick.getComponent().getClassName());

        // A temp file of 4096 zero bytes serves as the picked photo, and its path returns in the
        // "path" extra of the picker result.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[4096]);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        assertEquals(10, grid.getAdapter().getItemCount());
        // Still uploading: submitting is refused.
        activity.getRightButton(0).performClick();
        assertEquals("有图片未上传完成或成功，请等待或重新上传后再提交！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The progress bar of the new picture at row 8 is hidden once its upload has finished.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(grid, 8).findViewById(R.id.progress_bar).getVisibility() == View.GONE;
            }
        });
        activity.getRightButton(0).performClick();
        await(finishing(activity));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The stored list holds 9 URLs, and the last one lies under the server's upload path; the
        // assertion message prints the actual URL when it does not.
        JsonArray stored = StandIn.server().store().find("busDrivers", "id", "2").getAsJsonArray("images");
        assertEquals(9, stored.size());
        assertTrue(stored.get(8).getAsString(), stored.get(8).getAsString().startsWith(StandIn.server().baseUrl() + "resources/upload/"));
    }

    @Test
    public void orderDetailsOpenWithTheirDataAndDelete() throws Exception {
        final BusOrderDetailActivity bus = Robolectric.buildActivity(BusOrderDetailActivity.class,
                new Intent().putExtra("orderNum", "T2030061503")).setup().get();
        // Waits until the latest dialog, the one shown while the order loads, is no longer
        // showing.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals("订单详情", bus.getTitle().toString());
        // Expected texts, paired by index with the field ids below; each field is a ViewGroup
        // whose second child holds the value.
        String[] rows = {"待发车", "孙丽", "深圳北站", "1人", "1件", "2030-06-15 09:00", TimeUtils.getTimeYYYYMMDDHHmm(1907748000000L),
                "T2030061503", TimeUtils.getTimeYYYYMMDDHHmm(1907000200000L), "¥35.00"};
        int[] ids = {R.id.ttlv_state, R.id.ttlv_contact_people, R.id.ttlv_start_address, R.id.ttlv_people_count, R.id.ttlv_luggage_count,
                R.id.ttlv_start_time, R.id.ttlv_end_time, R.id.ttlv_order_number, R.id.ttlv_order_time, R.id.ttlv_order_money};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(rows[i], ((TextView) ((ViewGroup) bus.findViewById(ids[i])).getChildAt(1)).getText().toString());
        }

        // The confirm dialog is only available after the main looper runs, hence the idle before
        // reading the latest dialog.
        bus.findViewById(R.id.action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(finishing(bus));
        assertEquals(Activity.RESULT_OK, shadowOf(bus).getResultCode());
        assertNull(StandIn.server().store().find("busTickets", "orderNum", "T2030061503"));
        // The carpool detail screen, built with no extras, sets the same title.
        assertEquals("订单详情", Robolectric.buildActivity(CarPoolOrderDetailActivity.class).setup().get().getTitle().toString());
    }
}
