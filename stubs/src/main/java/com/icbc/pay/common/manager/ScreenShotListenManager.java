// Stand-in for the ICBC pay SDK's screenshot watcher: only its listener type.
package com.icbc.pay.common.manager;

public class ScreenShotListenManager {
    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }
}
