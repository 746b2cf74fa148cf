package com.garrenor.www;

import static org.junit.Assert.*;

import com.garrenor.server.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** HomeActivity opens, as the manifest joins it with App, with its first tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get(); // the one server the Kotlin screens' addresses can point at
    }

    @Test
    public void opensOnTheHomeTab() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        android.support.v4.app.Fragment first = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(first instanceof com.garrenor.www.activity.car.HomeFragment);
        assertTrue(first.isVisible());
    }

    @Test
    public void navigatorStartsAScreenWithItsExtrasAsText() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("goodsId", 42);
        com.garrenor.www.helper.ActivityNavigator.INSTANCE.startActivity(activity, com.garrenor.www.activity.goods.GoodsActivity.class, params);
        android.content.Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(com.garrenor.www.activity.goods.GoodsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("42", started.getStringExtra("goodsId")); // GoodsActivity reads it with getString
    }
}
