// Stand-in for BlueConic's client (tracking service, not served here): its plugin interface.
package com.blueconic;

public interface BlueConicClient {
    interface Plugin {
        void onLoad();
    }
}
