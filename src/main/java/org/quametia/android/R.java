package org.quametia.android;

public final class R {

    // can't instantiate this class.
    private R() {}

}
