// Part of the analytics SDK stand-in (see UMConfigure): which report fields are collected; all but those in
// disallowed.
package com.umeng.commonsdk.config;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class FieldManager {
    public static final Set<String> disallowed = new CopyOnWriteArraySet<>();

    public static boolean allow(String field) {
        return !disallowed.contains(field);
    }
}
