package com.lannotor.androidApp.driverapp.libs.interfaces;

/**
 * A piece of work handed to a dialog button.
 */
public interface Closure {
    void exec();
}
