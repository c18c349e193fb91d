/*
 * Robolectric tests of the sync button: the app asks the backend what the default box is watching
 * and then opens a list of the airing and following events, opens one content card, or shows an
 * alert, depending on the answer. The first four tests go through the button and the backend.
 * syncOutcomes instead feeds TopBarFragmentActivity.SyncCallback with SyncItem and ErrorItem
 * values that syncItem and error build from JSON. Outcomes are read from the activity intents the
 * app starts, polled by started(), and from top.syncFragment.
 */
package pt.nos.flic.views.sync;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import pt.nos.flic.AppDriver;
import pt.nos.flic.customui.IFAlertActivity;
import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.frontend.ErrorItem;
import pt.nos.flic.domain.frontend.SyncItem;
import pt.nos.flic.domain.ifentities.IFFlowBag;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.views.base.TopBarFragmentActivity;
import pt.nos.flic.views.contentcard.ContentCardFragmentActivity;
import pt.nos.flic.views.templates.EpgTemplateLayout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyncFragmentTest {

	AppDriver app;
	/**
	 * Set by each test through signIn and read by the helpers.
	 */
	TopBarFragmentActivity top;

	@Before
	public void setUp() {
		app = AppDriver.start();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void aChannelBeingWatchedOpensTheSyncList() {
		top = app.signIn();
		assertTrue(top.syncButton.isEnabled());
		sync();

		SyncFragment sync = top.syncFragment;
		assertTrue(sync.isAdded());
		assertEquals("Atlântico TV", sync.channelNameTextView.getText().toString());
		// Three templates: the event airing now on the box's channel and the ones after it.
		assertEquals(3, sync.epgTemplateViews.size());
		// The airing event is looked up from the same clock, so the test holds no fixed event id.
		String airing = app.backend.eventAt("ch1", System.currentTimeMillis());
		assertEquals(airing, sync.syncItem.WatchingContentId);
		assertEquals(airing, sync.epgTemplateViews.get(0).content.Id);
		// Two header labels sit over the three cards; labels skips the cards' own texts.
		assertEquals(Arrays.asList("AGORA", "A SEGUIR"), labels(sync.syncContentsLayout));
		assertFalse(top.isSynchronizing);

		sync.epgTemplateViews.get(1).baseView.performClick();
		assertCardOpened(sync.epgTemplateViews.get(1).content.Id);

		sync.backLayout.performClick();
		AppDriver.idle();
		assertFalse(sync.isAdded());
	}

	@Test
	public void oneItemOpensItsContentCard() throws Exception {
		// With a content sent to the box, the answer holds only that one item, so its card opens
		// and no list fragment is made.
		app.backend.setTopBox("00AA11BB22C1").put("_watchingContent", "v1");
		top = app.signIn();
		sync();
		assertCardOpened("v1");
		assertNull(top.syncFragment);
	}

	@Test
	public void aDisplayErrorShowsItsMessage() throws Exception {
		// Without the channel key the box shows nothing; the expected text matches the DISPLAY
		// message that BackendStub.sync sends in that case.
		app.backend.setTopBox("00AA11BB22C1").remove("_watchingChannel");
		top = app.signIn();
		sync();
		assertAlert("A sua box não está a ver nenhum conteúdo.");
	}

	@Test
	public void withoutASetTopBoxTheNoEquipmentAlertShows() throws Exception {
		// With no boxes, the app fetches the box list and then shows the no-equipment alert.
		app.backend.data.put("setTopBoxes", new JSONArray());
		top = app.signIn();
		sync();
		assertTrue(app.backend.requests.contains("GET /core/Users/me/SetTopBoxes"));
		assertTrue(alertMessage().startsWith("Não foram encontrados equipamentos."));
		assertNull(top.syncFragment);
	}

	/** Rule: a shown DISPLAY message wins; one item opens its card, several the sync list; anything else is the generic alert. */
	@Test
	public void syncOutcomes() throws Exception {
		top = app.signIn();
		String generic = "Não foi possível efetuar o seu pedido.\r\nID: 03";

		top.SyncCallback(null, syncBag(), error("DISPLAY", "Box desligada."));
		assertAlert("Box desligada.");
		// A DISPLAY error whose message is the text "null" counts as having no message and falls
		// back to the generic alert.
		top.SyncCallback(null, syncBag(), error("DISPLAY", "null"));
		assertAlert(generic);
		top.SyncCallback(null, syncBag(), error("TECHNICAL", "Erro interno"));
		assertAlert(generic);
		// A SyncItem with no contents is neither one item nor several, so it also gets the generic
		// alert.
		top.SyncCallback(syncItem(), syncBag(), null);
		assertAlert(generic);

		top.SyncCallback(syncItem("e1"), syncBag(), null);
		assertCardOpened("e1");
		assertNull(top.syncFragment);

		top.SyncCallback(syncItem("e1", "e2"), syncBag(), null);
		AppDriver.idle();
		assertEquals(2, top.syncFragment.epgTemplateViews.size());
		// Several items build the list fragment and start no activity.
		assertNull(shadowOf(top).getNextStartedActivity());
	}

	void sync() {
		top.syncButton.performClick();
		AppDriver.idle();
	}

	/** Texts of the header labels laid over the cards. */
	static List<String> labels(ViewGroup group) {
		List<String> labels = new ArrayList<>();
		// Walks nested groups depth first, skipping EpgTemplateLayout so that card titles are not
		// taken for headers.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView)
				labels.add(((TextView) child).getText().toString());
			else if (child instanceof ViewGroup && !(child instanceof EpgTemplateLayout))
				labels.addAll(labels((ViewGroup) child));
		}
		return labels;
	}

	static IFFlowBag syncBag() {
		return new IFFlowBag(Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_SYNC);
	}

	static ErrorItem error(String type, String message) throws Exception {
		return new ErrorItem(new JSONObject().put("ErrorLevel", "WARN").put("ErrorCode", 404).put("ErrorType", type).put("ErrorMessage", message));
	}

	static SyncItem syncItem(String... ids) throws Exception {
		// Each event lasts one hour; the first starts half an hour ago, so it airs now, and each
		// next one starts where the last ended. With the clock at 10:00 the ids get 09:30-10:30,
		// 10:30-11:30 and so on, written in UTC. WatchingContentId is the first id, or an empty
		// string when no ids are given.
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		long hour = 3600000L, start = System.currentTimeMillis() - hour / 2;
		JSONArray contents = new JSONArray();
		for (String id : ids) {
			contents.put(new JSONObject().put("Id", id).put("Title", id).put("Type", "epg")
					.put("Channel", new JSONObject().put("Id", "ch1").put("Name", "Atlântico TV").put("Position", 1))
					.put("EpgEventData", new JSONObject().put("UtcDateTimeStart", utc.format(start)).put("UtcDateTimeEnd", utc.format(start + hour))));
			start += hour;
		}
		return new SyncItem(new JSONObject().put("IsConnected", true).put("WatchingChannelId", "ch1")
				.put("WatchingContentId", ids.length > 0 ? ids[0] : "").put("WatchingContentType", "epg").put("Contents", contents));
	}

	/** The activity the app started last, waiting a little longer for it on a loaded machine. */
	Intent started() {
		// getNextStartedActivity hands out each intent once; when none has come yet, up to five
		// more idle rounds run before null is returned.
		Intent next = shadowOf(top).getNextStartedActivity();
		for (int i = 0; next == null && i < 5; i++) {
			AppDriver.idle();
			next = shadowOf(top).getNextStartedActivity();
		}
		return next;
	}

	String alertMessage() {
		Intent alert = started();
		assertNotNull(alert);
		// An alert is an IFAlertActivity start whose text is in the "message" extra.
		assertEquals(IFAlertActivity.class.getName(), alert.getComponent().getClassName());
		return alert.getStringExtra("message");
	}

	void assertAlert(String message) {
		assertEquals(message, alertMessage());
	}

	void assertCardOpened(String contentId) {
		Intent card = started();
		assertEquals(ContentCardFragmentActivity.class.getName(), card.getComponent().getClassName());
		// The card receives its Content as the serializable extra "content".
		assertEquals(contentId, ((Content) card.getSerializableExtra("content")).Id);
	}
}
