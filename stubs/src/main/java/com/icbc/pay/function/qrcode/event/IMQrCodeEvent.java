// Stand-in for the ICBC pay SDK's payment code event.
package com.icbc.pay.function.qrcode.event;

public class IMQrCodeEvent {
}
