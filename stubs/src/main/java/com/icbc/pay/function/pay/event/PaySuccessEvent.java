// Stand-in for the ICBC pay SDK's payment success event.
package com.icbc.pay.function.pay.event;

public class PaySuccessEvent {
}
