/*
 * A predicate that decides whether an arbitrary object passes a filter.
 */
package com.lanbelor.ads.utils;

public interface ObjectFilter {
    boolean apply(Object object);
}
