/*
 * Tests run under Robolectric and cover three parts of the Unity bridge. First, a native view kept
 * in the ObjectManager is placed, hidden and removed over the activity's content view through
 * NativeUIViewBridge and its string id. Second, UnityMessageFactory builds callback and API
 * messages as JSON. Third, VirtualStoreJsonHelper turns product packages into JSON whose objectId
 * fields resolve back through the same ObjectManager to the original objects. The ObjectManager
 * singleton is shared by all tests, while the bridge's static container is cleared before each
 * one.
 */
package galnofen.unity.androidbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import galnofen.android.GalnofenException;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.virtualstore.Product;
import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.ProductPackageBundle;
import galnofen.unity.androidbridge.core.ObjectManager;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.ui.NativeUIViewBridge;
import galnofen.unity.androidbridge.virtualstore.util.VirtualStoreJsonHelper;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
	/**
	 * The same singleton the bridge and the JSON helper resolve ids against, which is why
	 * assertSame on getObject can prove identity.
	 */
	final ObjectManager objects = ObjectManager.getInstance();
	final Product gems = new Product("gems", "Gems", "Shiny", Product.Type.CONSUMABLE, "c", Uri.parse("https://example.com/gems.png"));
	Activity activity;

	@Before
	public void startUnity() throws Exception {
		// setup() takes the activity through create, start and resume, so its android.R.id.content
		// view exists when the bridge attaches its container there.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		// Each test plays a new Unity activity: the bridge's container of the last one goes with it.
		Field container = NativeUIViewBridge.class.getDeclaredField("viewContainer");
		// The field is private and static, so it must be made accessible, and set takes a null
		// receiver; the null value makes the next show build a fresh container.
		container.setAccessible(true);
		container.set(null, null);
	}

	@Test
	public void aRetainedViewIsShownHiddenAndRemovedOverTheActivity() {
		View view = new View(activity);
		view.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
		String id = objects.retainObject(view);

		// The two numbers are offsets from the container's left and bottom edges, as the
		// assertions below show.
		NativeUIViewBridge.show(id, 10, 20);
		// Runs the pending main-thread work, including layout, so getLeft, getBottom and getWidth
		// report real positions rather than zero.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup container = (ViewGroup) view.getParent();
		assertSame(activity.findViewById(android.R.id.content), container.getParent());
		assertEquals(10, view.getLeft());
		// For example, a container 470 pixels high puts the bottom edge at 450.
		assertEquals(container.getHeight() - 20, view.getBottom());
		assertEquals(100, view.getWidth());

		// hide acts without idling the looper: the view turns INVISIBLE but stays in the same
		// container.
		NativeUIViewBridge.hide(id);
		assertEquals(View.INVISIBLE, view.getVisibility());
		assertSame(container, view.getParent());

		NativeUIViewBridge.show(id, NativeUIViewBridge.UIPosition.TOP_CENTER);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, view.getVisibility());
		// Showing an id that is already placed repositions the view instead of adding it to the
		// container a second time.
		assertEquals(1, container.getChildCount());
		assertEquals(0, view.getTop());
		// Centred horizontally: a container 480 wide with the view 100 wide gives a left edge of
		// 190.
		assertEquals((container.getWidth() - 100) / 2, view.getLeft());

		NativeUIViewBridge.remove(id);
		assertNull(view.getParent());
	}

	@Test
	public void aViewWithoutLayoutParamsIsShownAtAPositionWrappingItsContent() {
		View view = new View(activity);
		NativeUIViewBridge.show(objects.retainObject(view), NativeUIViewBridge.UIPosition.BOTTOM_CENTER);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, lp.width);
		// getRule gives 0 for a rule that is not set, so a non-zero value means the rule was
		// added.
		assertNotEquals(0, lp.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		assertNotEquals(0, lp.getRule(RelativeLayout.CENTER_HORIZONTAL));
	}

	@Test
	public void messagesCarryTheirKeysParamsAndExceptionMessages() throws Exception {
		JSONObject callback = UnityMessageFactory.createCallbackMessage("ads", "BannerHandler", "onBannerAdLoad",
				"BannerAdCallback", Collections.<String, Object>singletonMap("objectId", "7"));
		JSONObject api = UnityMessageFactory.createApiMessage("loadTakeover", "onTakeoverFail", new JSONObject("{'event': 'bonus'}"),
				Arrays.<GalnofenException>asList(new TakeoverException("no fill"), new TakeoverException("not shown")));

		// Comparing whole strings also pins the order of the keys, which holds because Android's
		// org.json keeps keys in insertion order.
		assertEquals("{\"type\":\"callback\",\"objectGroupId\":\"ads\",\"method\":\"onBannerAdLoad\",\"interface\":\"BannerAdCallback\","
				+ "\"handler\":\"BannerHandler\",\"params\":{\"objectId\":\"7\"}}", callback.toString());
		assertEquals("{\"type\":\"api\",\"apiMethod\":\"loadTakeover\",\"method\":\"onTakeoverFail\",\"apiPayload\":{\"event\":\"bonus\"},"
				+ "\"exceptions\":[\"no fill\",\"not shown\"]}", api.toString());
	}

	@Test
	public void aCallbackWithoutParamsHasEmptyParamsAndAnApiMessageWithoutExceptionsHasNone() throws Exception {
		// A null params map still yields an empty params object, while null exceptions leave the
		// key out altogether.
		assertEquals(0, UnityMessageFactory.createCallbackMessage("ads", "h", "m", "i", null).getJSONObject("params").length());
		assertFalse(UnityMessageFactory.createApiMessage("loadTakeover", "m", null, null).has("exceptions"));
	}

	@Test
	public void productPackagesBecomeJsonWhoseObjectIdsResolveToThem() throws Exception {
		Object storeInfo = new Object();
		ProductPackage pack = new ProductPackage("pack-1", "Pack", "Gems", 1.99, "c", 30, true, 3, 1, "shop", null,
				Arrays.asList(new ProductPackageBundle(gems, 5)), storeInfo, false);

		// The list overload returns a JSONArray, and the single-package overload used in the next
		// test returns a JSONObject.
		JSONObject json = VirtualStoreJsonHelper.toJson(Arrays.asList(pack)).getJSONObject(0);
		assertSame(pack, objects.getObject(json.getString("objectId")));
		assertEquals("pack-1", json.getString("packageId"));
		// A delta of 0 demands the exact double.
		assertEquals(1.99, json.getDouble("price"), 0);
		// Even a plain Object passed as store info is retained and given its own objectId.
		assertSame(storeInfo, objects.getObject(json.getJSONObject("appStoreInfo").getString("objectId")));
		JSONObject bundle = json.getJSONArray("productPackageBundles").getJSONObject(0);
		assertEquals(5, bundle.getInt("quantity"));
		JSONObject product = bundle.getJSONObject("product");
		assertSame(gems, objects.getObject(product.getString("objectId")));
		assertEquals("CONSUMABLE", product.getString("productType"));
		assertEquals("https://example.com/gems.png", product.getString("image"));
	}

	@Test
	public void aBundleWhoseProductFailsIsDroppedAndAPackageWithoutBundlesIsWhole() throws Exception {
		// The bundle with a null product is dropped without failing the whole package, leaving one
		// of the two bundles.
		ProductPackage pack = new ProductPackage("pack-1", "Pack", "Gems", 1.99, "c", 0, true, 0, 1, "shop", null,
				Arrays.asList(new ProductPackageBundle(null, 1), new ProductPackageBundle(gems, 2)), null, false);
		ProductPackage empty = new ProductPackage("pack-2", "Empty", "", 0, "c", 0, true, 0, 2, "shop", null, null, null, true);

		JSONObject json = VirtualStoreJsonHelper.toJson(pack);
		assertEquals(1, json.getJSONArray("productPackageBundles").length());
		// isNull holds for an explicit JSON null as well as for a missing key, so either outcome
		// passes.
		assertTrue(json.isNull("appStoreInfo"));
		JSONObject emptyJson = VirtualStoreJsonHelper.toJson(empty);
		assertEquals(0, emptyJson.getJSONArray("productPackageBundles").length());
		assertTrue(emptyJson.getBoolean("virtualQuantity"));
	}
}
