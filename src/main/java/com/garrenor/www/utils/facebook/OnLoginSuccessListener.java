package com.garrenor.www.utils.facebook;

import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * Outcome of a Facebook login started through FaceBookLoginManager.
 */
public interface OnLoginSuccessListener {
    void onError(FacebookException exception);

    void OnSuccess(LoginResult loginResult);

    void onCancel();
}
