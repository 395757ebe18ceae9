/*
 * Declares an empty Driver bean with no fields or behaviour.
 */
package com.renrinix.driver.bean;

public class Driver {
}
