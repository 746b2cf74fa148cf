// Stand-in for the ICBC pay SDK's payment code ready event.
package com.icbc.pay.function.qrcode.event;

public class IMInitSuccessEvent {
}
