// Stand-in for the ICBC pay SDK's event bus holder: one Otto bus for the process.
package com.icbc.pay.common.event;

import com.squareup.otto.Bus;

public class EventBus {
    private static final Bus BUS = new Bus();

    public static Bus get() {
        return BUS;
    }
}
