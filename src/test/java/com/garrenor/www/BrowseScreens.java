package com.garrenor.www;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garrenor.www.helper.ApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Lays lists out at a fixed size (the test window is not drawn), scrolls them, and reads what they show. */
final class BrowseScreens {

    /** Drops the process-wide search history an earlier test's app opened, so this test's app opens its own. */
    static void forgetSearchHistory() throws ReflectiveOperationException {
        java.lang.reflect.Field history = com.garrenor.www.database.SearchHistory.class.getDeclaredField("instance");
        history.setAccessible(true);
        history.set(null, null);
    }

    static void lay(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, height);
    }

    /** Scrolls a short window of the list to its end, as a user's swipe does. */
    static void scrollToEnd(RecyclerView list) {
        lay(list, 100);
        list.scrollBy(0, 100000);
    }

    /** The goods names the list shows, in order. */
    static List<String> names(RecyclerView list) {
        lay(list, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.item_goods_name);
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next screen the activity started: its class must be the one given. */
    static Intent opened(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** What the server now answers at the app's URL, asked the way the app asks (signed, with its token). */
    static String served(String url) {
        CompletableFuture<String> body = new CompletableFuture<>();
        ApiClient.INSTANCE.enableToken().get(url, null, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                body.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                body.complete(response.body().string());
            }
        });
        try {
            return body.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
