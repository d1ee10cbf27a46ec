// Stand-in for the Cocos engine's CocosJavascriptJavaBridge: there is no JS engine, so evalString
// prints each script as "[game] <script>" and keeps it, so a run or a test sees what the game hears.
package com.cocos.lib;

import java.util.ArrayList;
import java.util.List;

public class CocosJavascriptJavaBridge {

    private static final List<String> EVALUATED = new ArrayList<>();

    /**
     * This stub accepts any thread; the engine's evalString expects the game thread, which is
     * reached through runOnGameThread.
     */
    public static void evalString(String script) {
        synchronized (EVALUATED) {
            EVALUATED.add(script);
        }
        System.out.println("[game] " + script);
    }

    /** The scripts given to evalString so far, oldest first (a copy). */
    public static List<String> evaluated() {
        synchronized (EVALUATED) {
            return new ArrayList<>(EVALUATED);
        }
    }

    /** Forgets the scripts recorded so far. */
    public static void clearEvaluated() {
        synchronized (EVALUATED) {
            EVALUATED.clear();
        }
    }
}
