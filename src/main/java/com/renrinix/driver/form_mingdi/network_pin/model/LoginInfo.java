package com.renrinix.driver.form_mingdi.network_pin.model;

/** Answer type of an ApiServiceMingdi call that no screen makes. */
public class LoginInfo {
}
