/*
 * Checks that the activity navigator starts the requested screen and passes each extra as text,
 * here an integer goods id that arrives as the string GoodsActivity expects.
 */
package com.garrenor.www;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The navigator, as HomeActivity (under App) uses it. Its tabs: HomeShellTest. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        // Readies the test server before the home screen is built.
        TestServer.get();
    }

    @Test
    public void navigatorStartsAScreenWithItsExtrasAsText() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        // Put in as an Integer, so the extra below shows the conversion to text.
        params.put("goodsId", 42);
        com.garrenor.www.helper.ActivityNavigator.INSTANCE.startActivity(activity, com.garrenor.www.activity.goods.GoodsActivity.class, params);
        android.content.Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(com.garrenor.www.activity.goods.GoodsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("42", started.getStringExtra("goodsId")); // GoodsActivity reads it with getString
    }
}
