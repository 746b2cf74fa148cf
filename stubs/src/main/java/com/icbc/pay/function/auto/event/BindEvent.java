// Stand-in for the ICBC pay SDK's card bound event.
package com.icbc.pay.function.auto.event;

public class BindEvent {
}
