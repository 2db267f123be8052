package com.cyletec.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyletec.gift.activity.AddFriendsActivity;
import com.cyletec.gift.activity.NewFriendsActivity;
import com.cyletec.gift.activity.Tab3Activity;
import com.cyletec.gift.activity.UsersDetailActivity;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FriendsTest extends AppTestBase {

	private StubServer.User me;

	@Before
	public void people() {
		me = server.createUser("小王", "13800000002", "abc123");
	}

	private static ListView populated(View list) {
		shadowOf((ListView) list).populateItems();
		return (ListView) list;
	}

	@Test
	public void friendsAreGroupedByTheirPinyinAndOpenTheirPage() {
		for (String name : new String[] { "王五", "Alice", "张三", "李四", "李雷" }) {
			server.befriend(me, server.createUser(name, "", "abc123"));
		}
		signIn(me);
		Tab3Activity a = Robolectric.buildActivity(Tab3Activity.class).setup().get();
		waitForRequests(1);
		ListView list = populated(a.findViewById(R.id.contact_listview));
		String[] order = new String[list.getAdapter().getCount()];
		for (int i = 0; i < order.length; i++) {
			order[i] = ((ModelUser) list.getAdapter().getItem(i)).getRealname();
		}
		assertEquals("[Alice, 李四, 李雷, 王五, 张三]", java.util.Arrays.toString(order));
		// one letter header above the first friend of each group
		assertNotNull(findText(list, "L"));
		assertEquals(null, findText(list.getChildAt(2), "L"));
		shadowOf(list).performItemClick(3);
		Intent page = next(a);
		assertEquals(UsersDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("王五", ((ModelUser) page.getSerializableExtra("data")).getRealname());
	}

	@Test
	public void noFriendsShowsTheEmptyView() {
		signIn(me);
		Tab3Activity a = Robolectric.buildActivity(Tab3Activity.class).setup().get();
		waitForRequests(1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tab3_null).getVisibility());
	}

	@Test
	public void newApplicationShowsTheRedDotUntilTheListIsOpened() {
		signIn(me);
		Tab3Activity a = Robolectric.buildActivity(Tab3Activity.class).setup().get();
		waitForRequests(1);
		a.sendBroadcast(new Intent("com.cyletec.gift.action.newapplyfriends").putExtra("count", 1));
		waitFor(() -> a.findViewById(R.id.img_new_f_notify).getVisibility() == View.VISIBLE);
		click(a, R.id.tab3_rel_1);
		assertEquals(NewFriendsActivity.class.getName(), next(a).getComponent().getClassName());
		assertEquals(View.GONE, a.findViewById(R.id.img_new_f_notify).getVisibility());
		click(a, R.id.btn_commit);
		assertEquals(AddFriendsActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void searchAndApplyThenAgreeMakesFriends() {
		StubServer.User li = server.createUser("李雷", "13800000003", "abc123");
		signIn(me);
		AddFriendsActivity add = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
		click(add, R.id.send_text);
		assertEquals(str(R.string.err_search_f_null), toast());
		type(add, R.id.edit_name, "韩梅梅");
		click(add, R.id.send_text);
		waitForRequests(1);
		assertEquals(str(R.string.search_result_null), toast());
		type(add, R.id.edit_name, "李雷");
		click(add, R.id.send_text);
		waitForRequests(2);
		ListView results = populated(add.findViewById(R.id.f_listview));
		assertEquals(1, results.getAdapter().getCount());
		results.getChildAt(0).findViewById(R.id.listItem_add).performClick();
		waitForRequests(3);
		assertEquals(str(R.string.apply_friends_sended), toast());

		signIn(li);
		NewFriendsActivity apply = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
		waitForRequests(4);
		ListView applications = populated(apply.findViewById(R.id.add_his_listview));
		assertNotNull(findText(applications, "小王"));
		applications.getChildAt(0).findViewById(R.id.listItem_add).performClick();
		waitForRequests(5);
		assertEquals(str(R.string.apply_add_f_suc), toast());
		assertTrue(server.areFriends(me.mid, li.mid));
		assertTrue(server.applications.isEmpty());
	}

	@Test
	public void twoApplicationsAgreedBeforeEitherAnswerAreBothRemoved() throws Exception {
		for (String name : new String[] { "李雷", "露西" }) {
			post("friend/applyAdd", "token", server.issueToken(server.createUser(name, "", "abc123")), "mid", "" + me.mid);
		}
		signIn(me);
		NewFriendsActivity a = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
		waitForRequests(3);
		ListView applications = populated(a.findViewById(R.id.add_his_listview));
		applications.getChildAt(0).findViewById(R.id.listItem_add).performClick();
		applications.getChildAt(1).findViewById(R.id.listItem_add).performClick();
		waitForRequests(5);
		assertEquals(0, applications.getAdapter().getCount());
	}

	@Test
	public void noApplicationsSaysSo() {
		signIn(me);
		Robolectric.buildActivity(NewFriendsActivity.class).setup();
		waitForRequests(1);
		assertEquals(str(R.string.user_apply_result_null), toast());
	}
}
