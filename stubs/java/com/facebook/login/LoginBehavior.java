// Stand-in for the Facebook SDK's LoginBehavior (not served by any registry here).
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
