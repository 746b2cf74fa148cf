// Stand-in for the ICBC pay SDK's message content bean.
package com.icbc.pay.function.enucion.entity;

public class MessContent {
}
