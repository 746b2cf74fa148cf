// Stand-in for the ICBC pay SDK's user status: real-name check not turned on (0).
package com.icbc.pay.common.manager;

public class UserStatusManager {
    public static int realNameFlg;
}
