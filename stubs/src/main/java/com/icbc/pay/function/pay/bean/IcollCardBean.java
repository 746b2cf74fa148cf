// Stand-in for the ICBC pay SDK's card list bean.
package com.icbc.pay.function.pay.bean;

public class IcollCardBean {
}
