package com.sellerio;

public final class R {
    private R() {}
}
