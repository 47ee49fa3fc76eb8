package com.renrafen.lib.update;

/** A way of offering an update to the user (in-app dialog, store page ...). */
public interface IUpdateChannel {
    String getName();
}
