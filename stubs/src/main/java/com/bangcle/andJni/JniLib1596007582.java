// Stand-in for Bangcle's native dispatcher of the ICBC SDK's hidden method bodies: runs none of them, answers defaults.
package com.bangcle.andJni;

public class JniLib1596007582 {
    public static void cV(Object... args) {
    }

    public static boolean cZ(Object... args) {
        return false;
    }

    public static Object cL(Object... args) {
        return null;
    }

    public static char cC(Object... args) {
        return 0;
    }

    public static byte cB(Object... args) {
        return 0;
    }
}
