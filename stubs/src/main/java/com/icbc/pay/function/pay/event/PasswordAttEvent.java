// Stand-in for the ICBC pay SDK's password attestation event.
package com.icbc.pay.function.pay.event;

public class PasswordAttEvent {
}
