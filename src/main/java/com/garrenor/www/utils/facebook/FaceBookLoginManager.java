/*
 * Keeps one CallbackManager and one listener in a process-wide instance. initFaceBook must run
 * before faceBookLogin and setOnActivityResult, because both use the CallbackManager it creates.
 * Calling init again replaces both. faceBookLogin registers a callback that forwards success,
 * cancel and error to the listener, then starts a login asking for public_profile. The SDK reaches
 * that callback only when the activity passes its onActivityResult arguments to
 * setOnActivityResult.
 */
package com.garrenor.www.utils.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Facebook login through the SDK's LoginManager. The host activity hands its results (request code
 * 64206) back through setOnActivityResult. The SDK is first touched when a login starts.
 */
public class FaceBookLoginManager {

    private static FaceBookLoginManager instance;
    private CallbackManager callbackManager;
    private OnLoginSuccessListener listener;

    public static synchronized FaceBookLoginManager getInstance() {
        if (instance == null) {
            instance = new FaceBookLoginManager();
        }
        return instance;
    }

    public void initFaceBook(Activity activity, OnLoginSuccessListener listener) {
        this.listener = listener;
        // A new CallbackManager on each init, and the next login registers its callback on this
        // one.
        callbackManager = CallbackManager.Factory.create();
    }

    public void faceBookLogin(Activity activity) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The listener is the one the latest initFaceBook stored, and it must be non-null
                // when a result arrives.
                listener.OnSuccess(loginResult);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                listener.onError(error);
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
