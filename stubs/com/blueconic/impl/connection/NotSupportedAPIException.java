// Stand-in for BlueConic's exception for an API the server no longer supports (tracking service).
package com.blueconic.impl.connection;

import com.blueconic.impl.BlueConicException;

public final class NotSupportedAPIException extends BlueConicException {
    public NotSupportedAPIException(String message) {
        super(message);
    }
}
