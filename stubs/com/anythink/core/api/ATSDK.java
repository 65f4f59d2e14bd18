// Stand-in for TopOn (anythink)'s ATSDK: the app only checks that the class is there.
package com.anythink.core.api;

public class ATSDK {
}
