package com.renrafen.lib.update.impl.channel.inapp;

import com.renrafen.lib.update.IUpdateChannel;

/** Offers the update inside the app. */
public class InAppChannel implements IUpdateChannel {
    @Override
    public String getName() {
        return "in_app";
    }

    @Override
    public String toString() {
        return getName();
    }
}
