/*
 * Exercises the address flow of a booking order against the test backend. ChooseAddressActivity
 * lists the shop's address from merchant/info followed by the saved addresses. AddAddressActivity
 * and UpdateAddressActivity check and save a form, and area pickers walk province, city, district
 * and street. CityUtil.addressBean is a static cache of the area tree shared by these screens, so
 * it is cleared before each test, and form tests wait for it before choosing areas. Results are
 * checked on screens, in toasts and in the server's merchant/getMerchantAddress list, read back by
 * position.
 */
package com.soldalix.flowershop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soldalix.flowershop.AppTestBase;
import com.soldalix.flowershop.bean.AllAddressBean;
import com.soldalix.flowershop.bean.AllAddressListBean;
import com.soldalix.flowershop.bean.ChooseAddressLiatBean;
import com.soldalix.flowershop.common.GoodsMap;
import com.soldalix.flowershop.util.CityUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.Shop;

/** The delivery addresses of a booking order, their list, form and region pickers. */
public class DeliveryAddressTest extends AppTestBase {

    @Before
    public void clearAreaCache() {
        // Without this reset an area tree loaded by one test would stay in the static field and
        // change the next test's path; editWithCachedAreasKnowsTheDistrict fills it deliberately.
        CityUtil.addressBean = null;
    }

    /** The booking confirmation opens the list, the shop's address first; a tap returns the pick. */
    @Test
    public void bookingTakesThePickedAddress() throws Exception {
        signIn();
        // An empty goods list is enough here; the screen still fetches the shop info that fills
        // the contact.
        ReserveConfirmActivity confirm = launch(ReserveConfirmActivity.class, new Intent(app, ReserveConfirmActivity.class)
                .putExtra("goodsCheckedList", new ArrayList<GoodsMap>()));
        TextView contact = confirm.findViewById(R.id.common_confirm_contact);
        waitFor("shop info", () -> "张三".equals(contact.getText().toString()));
        confirm.findViewById(R.id.relative_personal_info).performClick();
        // The request is only peeked, so it stays queued for follow, and it is kept because
        // receiveResult must be given the same intent.
        Intent request = shadowOf(confirm).peekNextStartedActivityForResult().intent;
        ChooseAddressActivity choose = (ChooseAddressActivity) follow(confirm);
        ListView list = waitForList(choose);
        // Three rows: the shop's address at position 0 with its edit link hidden, then the two
        // seeded addresses.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("张三", ((ChooseAddressLiatBean) list.getAdapter().getItem(0)).getContact());
        assertEquals(View.GONE, row(choose, 0).findViewById(R.id.linear_edit).getVisibility());
        assertEquals("李四", ((ChooseAddressLiatBean) list.getAdapter().getItem(1)).getContact());

        // Tapping row 1 finishes the list with result code 10. Handing that result to the confirm
        // screen makes it show the picked contact and full address.
        list.performItemClick(null, 1, 1);
        assertTrue(choose.isFinishing());
        assertEquals(10, shadowOf(choose).getResultCode());
        shadowOf(confirm).receiveResult(request, 10, shadowOf(choose).getResultIntent());
        assertEquals("李四", contact.getText().toString());
        assertEquals("广东省广州市天河区石牌街道体育西路8号",
                ((TextView) confirm.findViewById(R.id.common_confirm_address)).getText().toString());
    }

    /** The form's checks, then province → city → district and street, saved on the server. */
    @Test
    public void addAddress() throws Exception {
        signIn();
        ChooseAddressActivity choose = openList();
        choose.findViewById(R.id.add_address_btn).performClick();
        // Built through a controller rather than launched, so pick can hand the last picker's
        // intent back to this same form instance.
        ActivityController<AddAddressActivity> form = Robolectric.buildActivity(AddAddressActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup();
        AddAddressActivity add = form.get();
        // The pickers list nothing until the area tree is loaded.
        waitFor("areas", () -> CityUtil.addressBean != null);

        // Street before province, city and district is refused with a toast and no picker starts.
        add.findViewById(R.id.relative_street).performClick();
        assertEquals("请先选择省市区", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());
        // Each save shows the toast of the first check it fails, in order: contact, phone, area,
        // then detail. The ten-digit 1390000000 fails the phone check and the eleven-digit
        // 13900000003 passes.
        save(add, "请填写收货人");
        ((TextView) add.findViewById(R.id.add_address_name)).setText("赵六");
        ((TextView) add.findViewById(R.id.add_address_phone)).setText("1390000000");
        save(add, "请填写合法手机号");
        ((TextView) add.findViewById(R.id.add_address_phone)).setText("13900000003");
        save(add, "请先选择所在地区");

        add.findViewById(R.id.relative_area).performClick();
        // The area picker walks three lists in turn; the street picker below walks one, under the
        // district already chosen.
        pick(add, form, "广东省", "广州市", "天河区");
        assertEquals("广东省广州市天河区", ((TextView) add.findViewById(R.id.add_address_area)).getText().toString());
        save(add, "请填写详细地址");
        add.findViewById(R.id.relative_street).performClick();
        pick(add, form, "五山街道");
        ((TextView) add.findViewById(R.id.add_address_detail)).setText("五山路1号");
        add.findViewById(R.id.add_address_btn).performClick();
        waitForToast("成功添加新地址！");
        assertTrue(add.isFinishing());

        // Saved as the third address, after the two seeded ones; the ids show the picked names
        // were turned into area ids.
        JSONObject a = address(3, "赵六");
        assertEquals("13900000003", a.getString("mobile"));
        assertEquals("440100", a.getString("cityId"));
        assertEquals("440106", a.getString("districtId"));
        assertEquals("440106002", a.getString("streetId"));
        assertEquals("五山路1号", a.getString("address"));
    }

    /** The shop's address and five saved ones are the most the list takes. */
    @Test
    public void sixAddressesAtMost() throws Exception {
        signIn();
        // Three more saved addresses on top of the two seeded ones make five, and with the shop's
        // row six, so add is refused and nothing starts.
        for (int i = 0; i < 3; i++) {
            call("merchant/addMerchantAddress", new JSONObject().put("contact", "客" + i).put("mobile", "13900000010")
                    .put("provinceId", "330000").put("cityId", "330100").put("districtId", "330106").put("address", "x"));
        }
        ChooseAddressActivity choose = openList();
        choose.findViewById(R.id.add_address_btn).performClick();
        assertEquals("最多只能拥有6个收货地址哦！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(choose).getNextStartedActivity());
    }

    /** The edit link opens the address filled in; a change is saved on the server. */
    @Test
    public void editAddress() throws Exception {
        signIn();
        ChooseAddressActivity choose = openList();
        // Row 2 is the second saved address, since row 0 is the shop's; its form opens filled with
        // that address's contact and area names.
        row(choose, 2).findViewById(R.id.linear_edit).performClick();
        UpdateAddressActivity edit = (UpdateAddressActivity) follow(choose);
        TextView name = edit.findViewById(R.id.add_address_name);
        assertEquals("王五", name.getText().toString());
        assertEquals("北京市北京市朝阳区", ((TextView) edit.findViewById(R.id.add_address_area)).getText().toString());
        // The save needs the area tree; only the contact changes, so the district and detail read
        // back unchanged.
        waitFor("areas", () -> CityUtil.addressBean != null);
        name.setText("赵六");
        edit.findViewById(R.id.add_address_btn).performClick();
        waitForToast("修改成功");
        assertTrue(edit.isFinishing());

        JSONObject a = address(2, "赵六");
        assertEquals("110105", a.getString("districtId"));
        assertEquals("建国路88号", a.getString("address"));
    }

    /** Editing with the areas already cached: the address's ids still come from its names. */
    @Test
    public void editWithCachedAreasKnowsTheDistrict() throws Exception {
        signIn();
        // Fills the cache from merchant/geAreas before any screen opens, so the form starts with
        // the tree already present.
        CityUtil.addressBean = new Gson().fromJson(call("merchant/geAreas", null).getJSONObject("data").toString(),
                AllAddressListBean.class);
        ChooseAddressActivity choose = openList();
        row(choose, 1).findViewById(R.id.linear_edit).performClick();
        ActivityController<UpdateAddressActivity> form = Robolectric.buildActivity(UpdateAddressActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup();
        UpdateAddressActivity edit = form.get();
        // Only the street is picked; province, city and district ids must come from the address's
        // stored names.
        edit.findViewById(R.id.relative_street).performClick();
        pick(edit, form, "五山街道");
        edit.findViewById(R.id.add_address_btn).performClick();
        waitForToast("修改成功");

        JSONObject a = address(1, "李四");
        assertEquals("440000", a.getString("provinceId"));
        assertEquals("440100", a.getString("cityId"));
        assertEquals("440106", a.getString("districtId"));
        assertEquals("440106002", a.getString("streetId"));
    }

    /** The district is looked up in the address's city, though another city has a district of that name. */
    @Test
    public void editFindsTheDistrictInItsCity() throws Exception {
        signIn();
        // A second district with the same name under a different parent city; the save must still
        // resolve the district inside the address's own city, 440100.
        Shop.Area other = new Shop.Area();
        other.id = "440399";
        other.name = "天河区";
        other.parentId = "440300";
        server().shop.areas.districtList.add(other);
        ChooseAddressActivity choose = openList();
        row(choose, 1).findViewById(R.id.linear_edit).performClick();
        UpdateAddressActivity edit = (UpdateAddressActivity) follow(choose);
        waitFor("areas", () -> CityUtil.addressBean != null);
        edit.findViewById(R.id.add_address_btn).performClick();
        waitForToast("修改成功");
        assertEquals("440106", address(1, "李四").getString("districtId"));
    }

    /** Delete asks first, then the server no longer has the address. */
    @Test
    public void deleteAddress() throws Exception {
        signIn();
        ChooseAddressActivity choose = openList();
        // The delete link asks in a dialog; only the positive button removes the address, leaving
        // the seeded one with id 1.
        row(choose, 2).findViewById(R.id.linear_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除该条地址么？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功！");
        JSONArray left = addresses();
        assertEquals(1, left.length());
        assertEquals("1", left.getJSONObject(0).getString("id"));
    }

    /** The list as ReserveConfirmActivity opens it, with the shop's address from merchant/info. */
    private ChooseAddressActivity openList() throws Exception {
        JSONObject u = call("merchant/info", null).getJSONObject("data");
        // Passed as the shopAddress extra; the list puts it in row 0, and the tests count rows
        // from it.
        ChooseAddressLiatBean shop = new ChooseAddressLiatBean(u.getString("contact"), u.getString("mobile"),
                u.getString("fullAddress"), u.getString("provinceName"), u.getString("cityName"),
                u.getString("districtName"), u.getString("streetName"), u.getString("address"));
        ChooseAddressActivity choose = launch(ChooseAddressActivity.class,
                new Intent(app, ChooseAddressActivity.class).putExtra("shopAddress", shop));
        waitForList(choose);
        return choose;
    }

    /**
     * Waits until the adapter is set, so counts and rows read afterward come from the loaded list.
     */
    private static ListView waitForList(ChooseAddressActivity choose) {
        ListView list = choose.findViewById(R.id.choose_address_listview);
        waitFor("address list", () -> list.getAdapter() != null);
        return list;
    }

    /**
     * Builds a row view straight from the adapter with no recycled view, so its links can be
     * clicked without laying out the list.
     */
    private static View row(ChooseAddressActivity choose, int position) {
        ListView list = choose.findViewById(R.id.choose_address_listview);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The toast is read at once with no wait, so this fits only refusals the form shows before any
     * server call.
     */
    private static void save(Activity form, String toast) {
        form.findViewById(R.id.add_address_btn).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Walks the pickers the form opened, tapping the named rows, and hands the last pick back to the form. */
    private static void pick(Activity screen, ActivityController<?> form, String... names) {
        // For each name, follow opens the picker the previous screen started, then the row with
        // that name is tapped; a name not in the list walks past the end and fails in getItem.
        for (String name : names) {
            screen = follow(screen);
            ListView list = screen.findViewById(R.id.add_area_listview);
            int i = 0;
            while (!name.equals(((AllAddressBean) list.getAdapter().getItem(i)).getName())) {
                i++;
            }
            list.performItemClick(null, i, i);
        }
        // The last picker's started intent carries the pick, and it reaches the form as a new
        // intent.
        form.newIntent(shadowOf(screen).getNextStartedActivity());
    }

    private JSONArray addresses() throws Exception {
        return call("merchant/getMerchantAddress", null).getJSONObject("data").getJSONArray("merchantAddressList");
    }

    /** The server's address at that place in the list, checked by its contact. */
    private JSONObject address(int index, String contact) throws Exception {
        // index is 1-based: 1 is the first saved address.
        JSONObject a = addresses().getJSONObject(index - 1);
        assertEquals(contact, a.getString("contact"));
        return a;
    }
}
