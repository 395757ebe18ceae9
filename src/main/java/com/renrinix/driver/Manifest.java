/*
 * Holds a custom permission name as a constant inside a nested permission class.
 */
package com.renrinix.driver;

/**
 * 对APP内安全权限的声明
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.renrinix.driver.permission.JPUSH_MESSAGE";
    }
}
