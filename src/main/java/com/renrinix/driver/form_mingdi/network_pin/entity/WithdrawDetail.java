package com.renrinix.driver.form_mingdi.network_pin.entity;

/** Answer type of an ApiServiceMingdi call that no screen makes. */
public class WithdrawDetail {
}
