package com.garrenor.www;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrenor.www.helper.ApiClient;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the user centre's screens: taps, dialogs, toasts, and the camera, gallery and contacts a device would answer. */
final class UserScreens {

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Starts the screen the activity asked for, with the intent it sent. */
    static Activity follow(Activity from, Class<? extends Activity> expected) {
        return Robolectric.buildActivity(expected, next(from, expected)).setup().get();
    }

    /** The intent with which the activity asked for that screen. */
    static Intent next(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(expected.getName()))) {
            next = shadowOf(from).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError(expected.getSimpleName() + " not opened");
        return next;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) throws InterruptedException {
        JavaScreens.click(a.findViewById(id));
    }

    /** Taps the view showing this text in the dialog on top. */
    static void tap(String label) throws InterruptedException {
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        if (view == null) throw new AssertionError("no " + label + " in the dialog");
        JavaScreens.click(view);
    }

    static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void awaitToast(Activity a, int string) throws InterruptedException {
        String text = a.getString(string);
        JavaScreens.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lays the view tree out on a phone-sized screen, as a frame would. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    /** A noisy photo of some hundred KB, as a camera or gallery gives. */
    static File photo(File file) throws IOException {
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 400; x++) for (int y = 0; y < 400; y++) image.setRGB(x, y, random.nextInt());
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The camera: writes its photo where the request's EXTRA_OUTPUT points (the app's FileProvider or a file), and answers OK. */
    static File takePhoto(Activity a) throws Exception {
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = "file".equals(out.getScheme()) ? new File(out.getPath())
                : new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length()));
        photo(file);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent());
        return file;
    }

    /** The gallery: hands back a picked photo. */
    static File pickPhoto(Activity a) throws Exception {
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        File file = photo(new File(a.getCacheDir(), "picked.png"));
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return file;
    }

    /** The path of one of the app's addresses, for ShopServer.answer. */
    static String path(String url) {
        return java.net.URI.create(url).getPath();
    }

    /** A request through the app's own client, as the user's earlier visits sent it (following, viewing goods). */
    static void call(String method, String url, Map<String, Object> params) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.body().string();
                done.countDown();
            }
        };
        ApiClient api = ApiClient.INSTANCE.enableToken();
        if (method.equals("POST")) api.post(url, params, null, callback);
        else api.get(url, params, null, callback);
        done.await();
    }
}
