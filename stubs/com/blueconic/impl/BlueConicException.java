// Stand-in for BlueConic's exception (tracking service).
package com.blueconic.impl;

public class BlueConicException extends Exception {
    public BlueConicException(String message) {
        super(message);
    }
}
