/*
 * Tests the shop-order detail screen against the stub server. Each test opens an order by its
 * number, waits for the detail, presses the action button whose label follows the order's status,
 * and checks the status stored in server().shop.shopOrders. Every completed action ends by
 * starting MainActivity with flag 8. Pictures live in Bimp's static bmp and drr lists and its max
 * count, which outlive each activity, so @Before empties them and the tests use Bimp.max to know
 * how many tiles have loaded. The pictures come from the camera, from a media-store pick served by
 * the nested provider, or from those already stored on the order.
 */
package com.soldalix.flowershop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldalix.flowershop.AppTestBase;
import com.soldalix.flowershop.R;
import com.soldalix.flowershop.util.Bimp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.BackendServer;
import stubserver.Shop;

public class StoreDetailsActivityTest extends AppTestBase {

    @Before
    public void clearPictures() throws Exception {
        // Bimp's fields are static, so pictures left by an earlier test would inflate max and drr
        // and break the counts asserted here.
        Bimp.bmp.clear();
        Bimp.drr.clear();
        Bimp.max = 0;
        // storage was granted before, as the screen asks for it on every start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn();
    }

    /** The detail screen of an order, opened as a list row opens it, once its reply is shown. */
    private StoreDetailsActivity open(String orderNo) {
        StoreDetailsActivity a = launch(StoreDetailsActivity.class,
                new Intent(app, StoreDetailsActivity.class).putExtra("orderNo", orderNo));
        // The order number is shown with a label in front of it, so endsWith is the check that
        // this order's reply has been drawn.
        waitFor("the order's detail", () -> text(a, R.id.store_orders_number).endsWith(orderNo));
        return a;
    }

    /**
     * Returns the stub's live order object, so a test sees status and pictures as the screen
     * changed them; an unknown number fails with the number as its message.
     */
    private Shop.ShopOrder order(String orderNo) {
        for (Shop.ShopOrder o : server().shop.shopOrders) {
            if (o.orderNo.equals(orderNo)) {
                return o;
            }
        }
        throw new AssertionError(orderNo);
    }

    /** The order's picture grid, beside its tip (the goods rows hold grids under the same id). */
    private static GridView pictures(StoreDetailsActivity a) {
        // Going up to the tip's parent limits findViewById to the order's own area, so it cannot
        // return the first goods row's grid.
        return ((View) a.findViewById(R.id.noScrollgridviewTips).getParent()).findViewById(R.id.noScrollgridview);
    }

    /** The screen went back to MainActivity's grab list (flag 8). */
    private static void leftToGrabList(StoreDetailsActivity a) {
        waitFor("the way back", () -> shadowOf(a).peekNextStartedActivity() != null);
        // peek waits without consuming; get then removes the intent, so a later call sees only
        // intents started after it.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8, next.getIntExtra("flag", 0));
    }

    @Test
    public void detailShowsTheOrderAndOpensTheGoodsPage() {
        // Order SO2024032401 starts at status 5: accepted, waiting for review pictures, with the
        // submit-for-review label.
        StoreDetailsActivity a = open("SO2024032401");
        assertEquals("状态: 已接单", text(a, R.id.store_orders_status));
        assertEquals("联系人: 赵六", text(a, R.id.buyOrderPerson));
        assertEquals("收货地址: 广州市天河区天河北路1号", text(a, R.id.theGoodsOrderAddress));
        assertEquals("备注: 请在下午送达", text(a, R.id.description));
        assertTrue(text(a, R.id.checkesInfo).contains("图片不清晰，请重新上传"));
        assertEquals("合计: 128.0元", text(a, R.id.totalPrice));
        assertEquals("提交审核", text(a, R.id.optionsBtn));
        assertEquals("(请上传需要审核的商品图片！)", text(a, R.id.noScrollgridviewTips));

        // No pictures picked: the review is not sent and the button can be pressed again.
        a.findViewById(R.id.optionsBtn).performClick();
        waitForToast("请上传需要审核的商品图片！");
        assertTrue(a.findViewById(R.id.optionsBtn).isEnabled());
        // Status stays 5, which shows the review was not sent.
        assertEquals(5, order("SO2024032401").status);

        ListView goods = a.findViewById(R.id.orderDetailsList);
        // Row 0's goods-details view starts OthersH5Activity with the goods page for id 4, and
        // follow opens it under the goods-detail title.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.goodsDetails).performClick();
        Intent page = shadowOf(a).peekNextStartedActivity();
        assertTrue(page.getStringExtra("url").endsWith("h5/goodsDetail?id=4"));
        OthersH5Activity h5 = (OthersH5Activity) follow(a);
        assertEquals("商品详情", ((TextView) h5.findViewById(R.id.h5_title_name)).getText().toString());
    }

    @Test
    public void grabbingMovesTheOrderToDelivery() throws Exception {
        StoreDetailsActivity a = open("SO2024032501");
        // Order SO2024032501 is still open to grab; after a successful grab it appears in page 1
        // of the list of orders with status type 2, 15 per page.
        assertEquals("抢 单", text(a, R.id.optionsBtn));
        a.findViewById(R.id.optionsBtn).performClick();
        waitForToast("成功");
        leftToGrabList(a);
        JSONObject toDeliver = call("shopOrder/list", new JSONObject().put("pageIndex", 1).put("pageSize", 15)
                .put("orderStatusType", 2));
        assertTrue(toDeliver.getJSONArray("data").toString().contains("SO2024032501"));
    }

    /** A photo taken through 拍照 is shown in the grid and sent for review. */
    @Test
    public void aPhotoTakenWithTheCameraSendsTheOrderToReview() throws Exception {
        StoreDetailsActivity a = open("SO2024032401");
        GridView grid = pictures(a);
        // The last tile is the add tile, so count minus one taps it and opens the camera-or-album
        // dialog.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes its JPEG where it was told to, then answers RESULT_OK.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file goes in the app's external Pictures directory under the URI's last path
        // segment, which is where this test takes the output URI to point.
        try (OutputStream out = new FileOutputStream(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo.getLastPathSegment()))) {
            // A 40 × 30 bitmap saved as JPEG at quality 90 gives a non-empty file, so the upload
            // check below sees bytes.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // One picture plus the add tile makes a grid count of 2.
        waitFor("the photo in the grid", () -> Bimp.max == 1 && grid.getAdapter().getCount() == 2);
        a.findViewById(R.id.optionsBtn).performClick();
        waitForToast("成功");
        leftToGrabList(a);
        // The review moves the order from status 5 to 6, and the first picture's path must key a
        // non-empty upload on the stub.
        assertEquals(6, order("SO2024032401").status);
        assertTrue(server().shop.uploads.get(order("SO2024032401").pics.get(0).picPath).length > 0);
    }

    /** An order's three stored pictures give three tiles and "+", however often it is opened. */
    @Test
    public void storedPicturesAreShownOnceEach() throws Exception {
        // The order holds one stored picture, as the later tests' max == 1 waits show; two more
        // make three, and with the add tile that makes four tiles.
        for (String path : new String[]{"img/shop2.png", "img/shop3.png"}) {
            Shop.Pic pic = new Shop.Pic();
            pic.picPath = path;
            order("SO2024032301").pics.add(pic);
        }
        // Opening four times with back in between checks that a reopened screen does not add its
        // pictures again to the static Bimp lists.
        for (int i = 0; i < 4; i++) {
            StoreDetailsActivity a = open("SO2024032301");
            GridView grid = pictures(a);
            waitFor("the order's pictures in the grid", () -> Bimp.max == 3);
            Thread.sleep(300); // a second loader would have added its tiles by now
            assertEquals(3, Bimp.drr.size());
            assertEquals(4, grid.getAdapter().getCount());
            a.findViewById(R.id.back).performClick();
        }
    }

    @Test
    public void shippingThenConfirmingDeliveryChangesTheOrder() {
        // Order SO2024032301 goes from ship to status 7, then from confirm-delivery to 8; a fresh
        // screen is opened between the two to show the new label.
        StoreDetailsActivity a = open("SO2024032301");
        waitFor("the order's picture in the grid", () -> Bimp.max == 1);
        assertEquals("发 货", text(a, R.id.optionsBtn));
        a.findViewById(R.id.optionsBtn).performClick();
        waitFor("shipped", () -> order("SO2024032301").status == 7);
        leftToGrabList(a);

        a = open("SO2024032301");
        waitFor("the order's picture in the grid", () -> Bimp.max == 1);
        assertEquals("确认送达", text(a, R.id.optionsBtn));
        a.findViewById(R.id.optionsBtn).performClick();
        waitFor("delivered", () -> order("SO2024032301").status == 8);
        leftToGrabList(a);
    }

    /** The device's media store as InteractionPicActivity reads it: one picture, saved without an extension. */
    public static class OnePicture extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI and the selection and returns one row of two values, id and an
         * extensionless path; MatrixCursor.addRow throws unless the caller asks for exactly two
         * columns.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{"1", "/storage/emulated/0/Pictures/flower"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** A picked picture whose copy cannot be saved keeps its tile, and the grid loader moves on. */
    @Test
    public void aPickedPictureThatCannotBeSavedStillGetsItsTile() {
        // Registers the provider under "media", the authority of MediaStore's content URIs, so the
        // picker's query reaches it.
        Robolectric.buildContentProvider(OnePicture.class).create("media");
        // Built with a controller, not launch, so the test can pause and stop the screen around
        // the picker and restart it as a real return would.
        ActivityController<StoreDetailsActivity> c = Robolectric.buildActivity(StoreDetailsActivity.class,
                new Intent(app, StoreDetailsActivity.class).putExtra("orderNo", "SO2024032401")).setup();
        StoreDetailsActivity a = c.get();
        waitFor("the order's detail", () -> text(a, R.id.store_orders_number).endsWith("SO2024032401"));
        GridView grid = pictures(a);
        grid.performItemClick(null, grid.getCount() - 1, 0);
        // The dialog is laid out before its tap, so Butter Knife's click guard is released again.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        // The detail screen is stopped while the picker shows, as it would be in the background.
        c.pause().stop();
        Activity picker = follow(a);
        ((GridView) picker.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.interaction_pic_finish).performClick();
        c.restart().resume();
        // After restart and resume the picked picture still gets its tile: one tile plus the add
        // tile makes a count of 2.
        waitFor("the picture's tile in the grid", () -> Bimp.max == 1 && grid.getAdapter().getCount() == 2);
        a.findViewById(R.id.back).performClick();
    }

    /** After a refused grab or a failed ship request the button can be pressed again. */
    @Test
    public void aRefusedGrabAndAFailedShipLeaveTheButtonUsable() {
        // The grab request answers 500 with a message, which must appear as the toast;
        // updateStatus is broken for the second order's ship press.
        server().on("shopOrder/getOrder", c -> BackendServer.fail(500, "订单已被抢"));
        breakPath("shopOrder/updateStatus");
        StoreDetailsActivity a = open("SO2024032501");
        a.findViewById(R.id.optionsBtn).performClick();
        waitForToast("订单已被抢");
        assertTrue(a.findViewById(R.id.optionsBtn).isEnabled());
        a.findViewById(R.id.back).performClick();

        // The second order's button is ship, which goes through the broken updateStatus and must
        // become pressable again.
        StoreDetailsActivity b = open("SO2024032301");
        waitFor("the order's picture in the grid", () -> Bimp.max == 1);
        b.findViewById(R.id.optionsBtn).performClick();
        waitFor("the button again", () -> b.findViewById(R.id.optionsBtn).isEnabled());
    }

    /** Without the order's detail, a tap on the empty action bar does nothing. */
    @Test
    public void theActionBarWaitsForTheDetail() {
        // The detail reply is broken and never arrives, so the test presses at once instead of
        // waiting, and the empty button must stay enabled.
        breakPath("shopOrder/detail");
        StoreDetailsActivity a = launch(StoreDetailsActivity.class,
                new Intent(app, StoreDetailsActivity.class).putExtra("orderNo", "SO2024032401"));
        a.findViewById(R.id.optionsBtn).performClick();
        assertTrue(a.findViewById(R.id.optionsBtn).isEnabled());
    }
}
